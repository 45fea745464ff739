package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps Android API v2 point type (the map renderer can't run here).
 */
public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// Unlike Maps, latitude is not clamped and longitude is not wrapped.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
