package com.google.android.maps;

/**
 * Stand-in for the Google Maps v1 map controller (the v1 map renderer can't run here): the camera
 * calls are accepted and nothing moves.
 */
public class MapController {

	MapController() {
	}

	public void animateTo(GeoPoint point) {
	}

	public void setZoom(int zoomLevel) {
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
	}
}
