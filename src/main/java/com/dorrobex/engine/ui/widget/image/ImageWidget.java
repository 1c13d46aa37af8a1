/*
 * An ImageView built from an EngineContext; setImage passes a drawable, or null to clear the
 * image, to setImageDrawable.
 */
package com.dorrobex.engine.ui.widget.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dorrobex.engine.EngineContext;

public class ImageWidget extends ImageView {

	public ImageWidget(EngineContext context) {
		super(context);
	}

	public void setImage(Drawable drawable) {
		setImageDrawable(drawable);
	}
}
