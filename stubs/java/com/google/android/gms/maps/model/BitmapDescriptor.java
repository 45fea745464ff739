package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps Android API v2 marker image (the map renderer can't run here): it
 * only names the drawable resource.
 */
public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
