/*
 * A FrameLayout built only from an EngineContext, so getEngineContext can cast its context back.
 */
package com.dorrobex.engine.ui.widget.container;

import android.widget.FrameLayout;

import com.dorrobex.engine.EngineContext;

public class ContainerView extends FrameLayout {

	public ContainerView(EngineContext context) {
		super(context);
	}

	public EngineContext getEngineContext() {
		return (EngineContext) getContext();
	}
}
