/*
 * Stand-in for the Google Maps PolygonOptions: a(int) the stroke colour, b(int) the fill colour,
 * a(LatLng) adds a point.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	int strokeColor;
	int fillColor;

	public PolygonOptions a(int color) {
		strokeColor = color;
		return this;
	}

	public PolygonOptions b(int color) {
		fillColor = color;
		return this;
	}

	public PolygonOptions a(LatLng point) {
		points.add(point);
		return this;
	}
}
