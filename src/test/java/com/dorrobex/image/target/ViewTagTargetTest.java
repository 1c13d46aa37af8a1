/*
 * Starts four loads at once, two of them on one shared view, and records which targets show and
 * which hide; sorting makes the outcome independent of thread timing.
 */
package com.dorrobex.image.target;

import static com.dorrobex.video.player.VideoPlayerViewTest.*;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorrobex.engine.EngineContext;
import com.dorrobex.engine.image.ImageLoad;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ViewTagTargetTest {

	static List<String> load(String uri) throws Exception {
		final List<String> shown = new ArrayList<String>();
		View retagged = new View(RuntimeEnvironment.getApplication());
		for (final String name : new String[] { "untouched", "older", "newer", "missing" }) {
			// older and newer share one view, tagged in that order; per the expected result only
			// newer shows.
			View view = name.endsWith("er") ? retagged : new View(retagged.getContext());
			// missing appends an x to the uri, so its load fails and it hides.
			new EngineContext(view.getContext()).getImageLoader().load(ImageLoad.request(name.equals("missing") ? uri + "x" : uri),
					new ViewTagTarget<View>(view, name) {
						@Override
						protected void onShow(View image, Drawable drawable) {
							shown.add(name + " onShow " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight());
						}

						@Override
						protected void onHide(View image, Drawable drawable) {
							shown.add(name + " onHide");
						}
					});
		}
		// Up to 1000 steps of 50 ms, until three results arrive; older gives none.
		for (int i = 0; i < 1000 && shown.size() < 3; i++) {
			runFor(50);
		}
		Collections.sort(shown);
		return shown;
	}

	@Test
	public void onlyAViewStillTaggedForTheLoadGetsItsResult() throws Exception {
		assertEquals("[missing onHide, newer onShow 40x30, untouched onShow 40x30]", "" + load(IMAGE));
	}
}
