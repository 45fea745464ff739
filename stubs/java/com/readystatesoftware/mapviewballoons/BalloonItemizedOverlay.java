package com.readystatesoftware.mapviewballoons;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * Stand-in for the map-balloon itemized overlay (part of a v1 map renderer that can't run here):
 * no balloons are drawn or tapped.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
	}

	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}

	public void hideAllBalloons() {
	}

	public void setShowClose(boolean showClose) {
	}

	public void setShowDisclosure(boolean showDisclosure) {
	}

	public void setSnapToCenter(boolean snapToCenter) {
	}
}
