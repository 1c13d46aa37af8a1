/*
 * Receives the control bar's Play clicks and Full screen check changes.
 */
package com.dorrobex.engine.ui.widget.video.control;

public interface ControlCallback {
	void onPlayRequest();

	void onFullscreenChange(boolean fullscreen);
}
