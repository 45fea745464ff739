package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps Android API v2 marker (the map renderer can't run here): keeps the
 * position and title it was added with.
 */
public final class Marker {

	private final LatLng position;
	private final String title;

	public Marker(MarkerOptions options) {
		this.position = options.getPosition();
		this.title = options.getTitle();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
