/*
 * Stand-in for the Google Maps PolylineOptions: a(int) the colour, a(LatLng) adds a point.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	int color;

	public PolylineOptions a(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions a(LatLng point) {
		points.add(point);
		return this;
	}
}
