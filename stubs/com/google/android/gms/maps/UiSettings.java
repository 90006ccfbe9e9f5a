/*
 * Stand-in for the Google Maps UiSettings: the map's controls and gestures, which nothing draws
 * here, so the switches are taken and ignored.
 */
package com.google.android.gms.maps;

public class UiSettings {

	public void a(boolean enabled) {
	}

	public void b(boolean enabled) {
	}

	public void c(boolean enabled) {
	}

	public void d(boolean enabled) {
	}
}
