/*
 * Stand-in for the Google Maps BitmapDescriptor: the bitmap of a marker icon, null for the
 * default pin.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	public final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
