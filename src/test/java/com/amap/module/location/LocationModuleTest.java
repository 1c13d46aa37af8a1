/*
 * Tests AMapLocationModule over the stub AMap client and Robolectric's ShadowLocationManager, with
 * the test as the script callback, so each success or error lands in results as text, in order.
 * run starts the module, then feeds each fix and idles the main looper, where the stub listens, so
 * the fix is delivered.
 */
package com.amap.module.location;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.location.*;
import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationModuleTest implements UZModuleContext.Callback {
	final List<String> results = new ArrayList<String>();
	ShadowLocationManager manager;
	/**
	 * Fixes start 1000 ms after this, so the first, at 1700000002500 ms, reports timestamp
	 * 1700000002.
	 */
	long time = 1700000001500L;

	AMapLocationModule create(boolean grant) throws Exception {
		if (grant) {
			Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		manager = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
		manager.setProviderEnabled("network", true);
		return new AMapLocationModule(new UZWebView(RuntimeEnvironment.getApplication(),
				new JSONObject("{aMapLocation:{android_api_key:example}}")));
	}

	// Starts unless args is null, then sends each fix from gps if asked for, else network.
	List<String> run(AMapLocationModule module, String args, String... fixes) throws Exception {
		if (args != null) {
			module.jsmethod_startLocation(new UZModuleContext(args, this));
		}
		for (String fix : fixes) {
			Location location = new Location(manager.getLocationUpdateListeners("gps").isEmpty() ? "network" : "gps");
			location.setLatitude(Double.parseDouble(fix.split(",")[0]));
			location.setLongitude(Double.parseDouble(fix.split(",")[1]));
			location.setTime(time += 1000);
			manager.simulateLocation(location);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		return results;
	}

	@Override
	public void onResult(JSONObject ret, JSONObject err) {
		results.add(err == null ? ret.toString() : ret + " " + err);
	}

	/**
	 * At the equator 0.00001 degrees is about 1.1 m and 0.00045 about 50 m.
	 */
	static final String A = "0,0", NEAR_A = "0.00001,0", FAR = "0.00045,0";
	AMapLocationModule module;

	@Test
	public void oneShotFixInSecondsFromTheProvidersOfItsAccuracy() throws Exception {
		module = create(true);
		run(module, "{accuracy:3000}");
		assertEquals("[]", "" + manager.getLocationUpdateListeners("gps"));
		// Only A appears, so the one-shot start ignores FAR.
		assertEquals("[{\"status\":true,\"latitude\":0,\"longitude\":0,\"timestamp\":1700000002}]", "" + run(module, "{accuracy:10}", A, FAR));
	}

	@Test
	public void trackingDropsMovesUnderTheFilterAndKeepsItWhenUnparsable() throws Exception {
		module = create(true);
		// 5 m filter: A reports, NEAR_A is dropped, FAR reports.
		run(module, "{autoStop:false,filter:5}", A, NEAR_A, FAR);
		// Still two results: 0.00046 is about 1 m past FAR, dropped because the unparsable filter
		// left 5 m in force.
		assertEquals(2, run(module, "{autoStop:false,filter:five}", "0.00046,0").size());
		assertEquals(true, results.get(1).contains("4.5E-4"));
	}

	@Test
	public void missingPermissionOrProviderGivesAnError() throws Exception {
		assertEquals("[{\"status\":false} {\"msg\":\"location permission not granted\"}]", "" + run(create(false), "{}"));
		module = create(true);
		manager.setProviderEnabled("gps", false);
		// Index 1, since this test's first run already added a result; with gps off, accuracy 10
		// gets the stub's provider-disabled error.
		assertEquals(true, run(module, "{accuracy:10}").get(1).contains("provider disabled"));
	}

	@Test
	public void stopEndsCallbacksAndTheNextStartReportsItsFirstFix() throws Exception {
		module = create(true);
		run(module, "{autoStop:false,filter:100}", A);
		module.jsmethod_stopLocation(null);
		run(module, null, FAR);
		// Two results: A and NEAR_A, which the 100 m filter would drop had the restart not
		// reported its first fix.
		assertEquals(2, run(module, "{autoStop:false,filter:100}", NEAR_A).size());
	}

	@Test
	public void cleanDestroysTheClientAndALaterStartBuildsANewOne() throws Exception {
		module = create(true);
		run(module, "{autoStop:false}");
		module.onClean();
		assertEquals(1, run(module, "{}", A).size());
	}
}
