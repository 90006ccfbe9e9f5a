/*
 * Stand-in for the Google Maps Polygon: a(boolean) shows or hides it, a() removes it from the map.
 */
package com.google.android.gms.maps.model;

import java.util.List;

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

	public void a(boolean visible) {
		this.visible = visible;
	}

	public void a() {
		mapPolygons.remove(this);
	}
}
