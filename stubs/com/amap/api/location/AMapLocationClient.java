package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;

// Stand-in for the AMap location SDK's client, over Android's LocationManager.
public class AMapLocationClient implements LocationListener {
	private static String apiKey;
	private final Context context;
	private final LocationManager manager;
	private AMapLocationClientOption option;
	private AMapLocationListener listener;

	public AMapLocationClient(Context context) {
		this.context = context;
		manager = context.getSystemService(LocationManager.class);
	}

	/**
	 * The key is stored but never checked here; the SDK needs a valid key to locate.
	 */
	public static void setApiKey(String key) {
		apiKey = key;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	/**
	 * Clears whatever listener is set, ignoring the argument; the SDK removes only the listener
	 * given.
	 */
	public void unRegisterLocationListener(AMapLocationListener listener) {
		this.listener = null;
	}

	public void startLocation() {
		stopLocation();
		String error = "location provider disabled";
		if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			error = "location permission not granted";
		} else {
			// Device_Sensors is gps only, Battery_Saving network only.
			for (String provider : new String[] { "gps", "network" }) {
				if (option.locationMode != (provider.equals("gps") ? AMapLocationMode.Battery_Saving : AMapLocationMode.Device_Sensors)
						&& manager.isProviderEnabled(provider)) {
					manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
					error = null;
				}
			}
		}
		if (error != null && listener != null) {
			listener.onLocationChanged(new AMapLocation(new Location(""), 12, error));
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (option.onceLocation) {
			stopLocation();
		}
		if (listener != null) {
			listener.onLocationChanged(new AMapLocation(location, 0, null));
		}
	}

	public void stopLocation() {
		manager.removeUpdates(this);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}
}
