package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps Android API v2 UI settings (the map renderer can't run here): no
 * controls are drawn.
 */
public final class UiSettings {

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
