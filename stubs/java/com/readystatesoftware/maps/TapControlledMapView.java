package com.readystatesoftware.maps;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.maps.MapView;

/**
 * Stand-in for the tap-controlled Google Maps v1 view (a map renderer that can't run here): no taps
 * reach it.
 */
public class TapControlledMapView extends MapView {

	public TapControlledMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSingleTapListener(OnSingleTapListener listener) {
	}
}
