/*
 * Stand-in for the Google Maps Polyline: a(boolean) shows or hides it, a() removes it from the map.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public class Polyline {
	public final List<LatLng> points;
	public final int color;
	public boolean visible = true;
	private final List<Polyline> mapPolylines;

	public Polyline(PolylineOptions options, List<Polyline> mapPolylines) {
		points = options.points;
		color = options.color;
		this.mapPolylines = mapPolylines;
	}

	public void a(boolean visible) {
		this.visible = visible;
	}

	public void a() {
		mapPolylines.remove(this);
	}
}
