/*
 * Guards image load callbacks with a keyed view tag. Constructing a target stamps its value on the
 * view, and results reach onShow or onHide only while the tag still matches, so a target
 * superseded by a newer one on the same view is ignored. Subclasses override the two empty hooks.
 */
package com.dorrobex.image.target;

import android.graphics.drawable.Drawable;
import android.support.v4.R;
import android.view.View;

import com.dorrobex.engine.image.ImageLoad;

public class ViewTagTarget<T extends View> implements ImageLoad.Target {
	private final T targetView;
	private final String tagValue;

	public ViewTagTarget(T targetView, String tagValue) {
		this.targetView = targetView;
		this.tagValue = tagValue;
		applyTag();
	}

	private void applyTag() {
		targetView.setTag(R.dimen.compat_button_padding_vertical_material, tagValue);
	}

	private boolean isTagMatching() {
		final Object tag = targetView.getTag(R.dimen.compat_button_padding_vertical_material);
		// A missing tag or a null value also counts as a match.
		return tag == null || tagValue == null || tagValue.equals(tag);
	}

	@Override
	public void onLoaded(Drawable drawable) {
		if (isTagMatching()) {
			onShow(targetView, drawable);
		}
	}

	@Override
	public void onFailed(Drawable drawable) {
		if (isTagMatching()) {
			onHide(targetView, drawable);
		}
	}
	
	protected void onShow(T image, Drawable drawable){}
	
	protected void onHide(T image, Drawable drawable){}

}
