package com.dorrobex.engine.image;

import android.graphics.drawable.Drawable;

// A target that ignores a failed load.
public abstract class ImageLoadCallback implements ImageLoad.Target {

	/**
	 * Subclasses need only onLoaded; a failure calls nothing.
	 */
	@Override
	public void onFailed(Drawable drawable) {
	}
}
