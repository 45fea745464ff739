package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the AdMob banner view, from the ads SDK that can't be had here: a plain empty View
 * that the screens add to their layout. No ad is loaded or shown.
 */
public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/**
	 * Nothing is fetched or shown here, unlike AdMob, which loads an ad.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
