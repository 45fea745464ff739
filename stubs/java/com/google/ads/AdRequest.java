package com.google.ads;

/**
 * Stand-in for the AdMob ad request, from the ads SDK that can't be had here. It carries nothing.
 */
public class AdRequest {
}
