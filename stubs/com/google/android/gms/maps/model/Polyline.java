/*
 * Stand-in for the Google Maps Polyline.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Shares the options' point list; remove() edits the list passed in.
 */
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

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void remove() {
		mapPolylines.remove(this);
	}
}
