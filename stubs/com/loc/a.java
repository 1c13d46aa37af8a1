package com.loc;

import android.location.Location;

// Stand-in for the AMap location SDK's helper: the distance between two fixes, in metres.
public class a {

	public static float a(Location x, Location y) {
		return x.distanceTo(y);
	}
}
