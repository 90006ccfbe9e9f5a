/*
 * Stand-in for the Google Maps Marker: b() is its title, c() its snippet, a(boolean) shows or
 * hides it, a() removes it from the map.
 */
package com.google.android.gms.maps.model;

import java.util.List;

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

	public String b() {
		return title;
	}

	public String c() {
		return snippet;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public void a(boolean visible) {
		this.visible = visible;
	}

	public void a() {
		mapMarkers.remove(this);
	}
}
