/*
 * Prints the tag-target results for the image property's uri, or the test image.
 */
package com.dorrobex.image.target;

import com.dorrobex.video.player.VideoPlayerViewTest;

import org.junit.Test;

public class ViewTagTargetExample extends ViewTagTargetTest {

	@Test
	public void run() throws Exception {
		System.out.println(String.join("\n", load(System.getProperty("image", VideoPlayerViewTest.IMAGE))));
	}
}
