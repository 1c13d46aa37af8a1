/*
 * The bar is its own click and check listener and forwards each event to the callback, dropping it
 * while none is set; its children are, in order, the spinner, Play and the checkbox.
 */
package com.dorrobex.engine.ui.widget.video.control;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

// The video control bar: a loading spinner, a Play button and a Full screen toggle.
public class LoadingView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private final ProgressBar spinner;
	private ControlCallback callback;

	public LoadingView(Context context) {
		super(context);
		// Black at alpha 0x99, about 60% opaque.
		setBackgroundColor(0x99000000);
		spinner = new ProgressBar(context);
		addView(spinner);
		Button play = new Button(context);
		play.setText("Play");
		play.setOnClickListener(this);
		addView(play);
		CheckBox fullscreen = new CheckBox(context);
		fullscreen.setText("Full screen");
		fullscreen.setOnCheckedChangeListener(this);
		addView(fullscreen);
	}

	public void setCallback(ControlCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View play) {
		if (callback != null) {
			callback.onPlayRequest();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton fullscreen, boolean checked) {
		if (callback != null) {
			callback.onFullscreenChange(checked);
		}
	}

	/**
	 * Always shows the bar; the flag only decides the spinner, so show(false) leaves just the two
	 * buttons.
	 */
	public void show(boolean loading) {
		spinner.setVisibility(loading ? VISIBLE : GONE);
		setVisibility(VISIBLE);
	}

	/**
	 * GONE, so the bar takes no space in layout.
	 */
	public void hide() {
		setVisibility(GONE);
	}
}
