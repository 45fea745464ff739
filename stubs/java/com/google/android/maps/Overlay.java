package com.google.android.maps;

/**
 * Stand-in for the Google Maps v1 overlay base class (the v1 map renderer can't run here).
 */
public abstract class Overlay {
}
