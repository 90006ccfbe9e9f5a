/*
 * Stand-in for the Google Maps VisibleRegion: its far left (north-west) corner and its bounds.
 */
package com.google.android.gms.maps.model;

/**
 * Lacks the library's nearLeft, nearRight and farRight.
 */
public class VisibleRegion {
	public final LatLng farLeft;
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLng farLeft, LatLngBounds latLngBounds) {
		this.farLeft = farLeft;
		this.latLngBounds = latLngBounds;
	}
}
