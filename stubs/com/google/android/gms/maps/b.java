/*
 * Stand-in for the Google Maps camera update factory under its short name.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class b {

	public static CameraUpdate a(LatLng target, float zoom) {
		return CameraUpdateFactory.newLatLngZoom(target, zoom);
	}
}
