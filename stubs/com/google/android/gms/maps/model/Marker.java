/*
 * Stand-in for the Google Maps Marker.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Takes its fields from the options; remove() drops it from the list passed in.
 */
public class Marker {
	public final LatLng position;
	public final String title;
	public final String snippet;
	public BitmapDescriptor icon;
	public boolean visible = true;
	private final List<Marker> mapMarkers;

	public Marker(MarkerOptions options, List<Marker> mapMarkers) {
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		icon = options.icon;
		this.mapMarkers = mapMarkers;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void remove() {
		mapMarkers.remove(this);
	}
}
