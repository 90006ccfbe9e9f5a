/*
 * Stand-in for the Google Maps Polygon.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Shares the options' point list; remove() drops it from the list passed in.
 */
public class Polygon {
	public final List<LatLng> points;
	public final int strokeColor;
	public final int fillColor;
	public boolean visible = true;
	private final List<Polygon> mapPolygons;

	public Polygon(PolygonOptions options, List<Polygon> mapPolygons) {
		points = options.points;
		strokeColor = options.strokeColor;
		fillColor = options.fillColor;
		this.mapPolygons = mapPolygons;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void remove() {
		mapPolygons.remove(this);
	}
}
