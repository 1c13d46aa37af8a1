package com.amap.api.location;

import android.location.Location;

// Stand-in for the AMap location SDK's fix.
public class AMapLocation extends Location {
	private final int errorCode;
	private final String errorInfo;

	AMapLocation(Location location, int errorCode, String errorInfo) {
		super(location);
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}
}
