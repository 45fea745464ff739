package com.readystatesoftware.maps;

import android.view.MotionEvent;

/**
 * Stand-in for the tap-controlled map view's single-tap callback (part of a v1 map renderer
 * that can't run here).
 */
public interface OnSingleTapListener {
	public boolean onSingleTap(MotionEvent e);
}
