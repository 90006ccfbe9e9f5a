/*
 * Stand-in for the Google Maps VisibleRegion; c is its far left (north-west) corner.
 */
package com.google.android.gms.maps.model;

public class VisibleRegion {
	public final LatLng c;
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLng farLeft, LatLngBounds latLngBounds) {
		this.c = farLeft;
		this.latLngBounds = latLngBounds;
	}
}
