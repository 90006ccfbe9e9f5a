/*
 * Wraps the map view created by SupportMapFragment in a MapTouchLayout built with this fragment,
 * and returns that layout as the fragment's view; both are kept in public fields.
 */
package ch.pridatra.aquamap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class MySupportMapFragment extends SupportMapFragment {
	public View mapView;
	public MapTouchLayout container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		mapView = super.onCreateView(inflater, container, bundle);
		this.container = new MapTouchLayout(this,getActivity());
		this.container.addView(mapView);
		return this.container;
	}

	
}
