/*
 * Stand-in for the Google Maps Projection: the visible region of the camera it was taken at.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Lacks the library's screen-point conversions.
 */
public class Projection {
	private final VisibleRegion region;

	Projection(VisibleRegion region) {
		this.region = region;
	}

	public VisibleRegion getVisibleRegion() {
		return region;
	}
}
