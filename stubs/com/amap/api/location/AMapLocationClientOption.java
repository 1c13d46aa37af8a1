package com.amap.api.location;

// Stand-in for the AMap location SDK's options.
public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	/**
	 * Null until set; the SDK defaults to Hight_Accuracy.
	 */
	AMapLocationMode locationMode;
	boolean onceLocation;

	public void setLocationMode(AMapLocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
	}
}
