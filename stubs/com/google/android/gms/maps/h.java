/*
 * Stand-in for the Google Maps callback that tells that the map has loaded.
 */
package com.google.android.gms.maps;

public interface h {
	void a();
}
