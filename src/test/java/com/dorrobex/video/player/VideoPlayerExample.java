/*
 * Plays a video given by system properties, printing whether the poster cover shows before and
 * after playing for the duration plus 1 s, then every recorded event.
 */
package com.dorrobex.video.player;

import android.view.View;

import org.junit.Test;

public class VideoPlayerExample extends VideoPlayerViewTest {

	@Test
	public void run() throws Exception {
		int duration = Integer.getInteger("duration", 0);
		VideoPlayerView view = create(System.getProperty("uri", "file:///video.mp4"), duration);
		View cover = showPoster(view, System.getProperty("poster", IMAGE));
		System.out.println("cover shown: " + cover.isShown());
		view.start();
		runFor(duration + 1000);
		System.out.println("cover shown: " + cover.isShown() + "\n" + String.join("\n", events));
	}
}
