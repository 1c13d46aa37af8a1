/*
 * setPositionType must come before setLeft and setBottom, which act only when it is already 2;
 * setAlignSelf replaces the whole gravity, so calling it last drops their LEFT and BOTTOM bits.
 */
package com.dorrobex.engine.ui.widget.layout.style;

import android.view.Gravity;
import android.widget.FrameLayout;

// "100%" fills, "auto" wraps; offsets place an absolute (2) child; align-self 2 centres.
public class StyleLayoutParams extends FrameLayout.LayoutParams {
	private int positionType;

	public StyleLayoutParams(int width, int height) {
		super(width, height, Gravity.NO_GRAVITY);
	}

	public void setWidth(String width) {
		// Any other value, a pixel string or null included, becomes MATCH_PARENT.
		this.width = "auto".equals(width) ? WRAP_CONTENT : MATCH_PARENT;
	}

	public void setHeight(String height) {
		this.height = "auto".equals(height) ? WRAP_CONTENT : MATCH_PARENT;
	}

	public void setHeightPx(float height) {
		// Rounds to the nearest pixel: 10.5 gives 11.
		this.height = Math.round(height);
	}

	public void setPositionType(int positionType) {
		this.positionType = positionType;
	}

	public void setLeft(int left) {
		if (positionType == 2) {
			leftMargin = left;
			gravity |= Gravity.LEFT;
		}
	}

	public void setBottom(int bottom) {
		if (positionType == 2) {
			bottomMargin = bottom;
			gravity |= Gravity.BOTTOM;
		}
	}

	public void setAlignSelf(int alignSelf) {
		gravity = alignSelf == 2 ? Gravity.CENTER : Gravity.NO_GRAVITY;
	}
}
