/*
 * Wraps an Android Context and gives it one ImageLoad, created with the context, that views built
 * on it can share.
 */
package com.dorrobex.engine;

import android.content.Context;
import android.content.ContextWrapper;

import com.dorrobex.engine.image.ImageLoad;

public class EngineContext extends ContextWrapper {
	private final ImageLoad imageLoader = new ImageLoad();

	public EngineContext(Context base) {
		super(base);
	}

	public ImageLoad getImageLoader() {
		return imageLoader;
	}
}
