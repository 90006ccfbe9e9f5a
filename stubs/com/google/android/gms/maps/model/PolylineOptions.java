/*
 * Stand-in for the Google Maps PolylineOptions: the colour and the points.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Defaults to 0, transparent; the library's default is black.
	 */
	int color;

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}
}
