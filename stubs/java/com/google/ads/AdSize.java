package com.google.ads;

/**
 * Stand-in for the AdMob ad size, from the ads SDK that can't be had here.
 */
public class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
