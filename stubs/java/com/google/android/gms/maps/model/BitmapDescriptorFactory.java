package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps Android API v2 marker image factory (the map renderer can't run
 * here).
 */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
