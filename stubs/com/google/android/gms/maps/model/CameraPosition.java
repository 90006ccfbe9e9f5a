/*
 * Stand-in for the Google Maps CameraPosition; b is the zoom under its short name.
 */
package com.google.android.gms.maps.model;

public class CameraPosition {
	public final LatLng target;
	public final float zoom;
	public final float b;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
		this.b = zoom;
	}
}
