package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for the Google Maps Android API v2 camera move (the map renderer can't run here): a
 * new position, or bounds to centre on.
 */
public final class CameraUpdate {

	final CameraPosition position;
	final LatLngBounds bounds;

	CameraUpdate(CameraPosition position, LatLngBounds bounds) {
		this.position = position;
		this.bounds = bounds;
	}

	CameraPosition applyTo(CameraPosition current) {
		if (position != null) {
			return position;
		}
		// Keeps the current zoom; Maps zooms to fit.
		return new CameraPosition(bounds.getCenter(), current.zoom);
	}
}
