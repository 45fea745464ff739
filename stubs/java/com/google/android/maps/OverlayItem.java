package com.google.android.maps;

/**
 * Stand-in for the Google Maps v1 overlay item (the v1 map renderer can't run here).
 */
public class OverlayItem {

	private final String title;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		// Point and snippet are dropped; the real class keeps both.
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
