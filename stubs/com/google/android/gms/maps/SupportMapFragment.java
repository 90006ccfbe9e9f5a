/*
 * Stand-in for the Google Maps SupportMapFragment: a map renderer can't run here, so its view is a
 * plain view, whose size gives the stand-in GoogleMap its visible region.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		map.view = new View(getActivity());
		return map.view;
	}

	/**
	 * Never null, where the library's getMap gives null before the map is ready.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
