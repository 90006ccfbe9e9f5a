/*
 * Stand-in for the Google Maps PolygonOptions: the stroke and fill colours and the points.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Stroke defaults to 0, transparent; the library's default is black.
	 */
	int strokeColor;
	int fillColor;

	public PolygonOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public PolygonOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public PolygonOptions add(LatLng point) {
		points.add(point);
		return this;
	}
}
