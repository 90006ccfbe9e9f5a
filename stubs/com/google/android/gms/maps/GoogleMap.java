/*
 * Stand-in for the Google Maps GoogleMap, a map renderer that can't run here. It draws nothing:
 * it keeps the camera, derives the visible region from the camera and its view's size (Web
 * Mercator, 256 px tiles), tells the listeners of camera moves and, once its view is laid out,
 * that the map has loaded, and keeps the markers and shapes that are added and removed.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	/**
	 * Public lists for tests to read; the library's GoogleMap exposes no such lists.
	 */
	public final List<Marker> markers = new ArrayList<Marker>();
	public final List<Polygon> polygons = new ArrayList<Polygon>();
	public final List<Polyline> polylines = new ArrayList<Polyline>();
	View view;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private OnCameraChangeListener cameraListener;
	private OnMarkerClickListener markerListener;
	private final UiSettings settings = new UiSettings();
	private int mapType = MAP_TYPE_NORMAL;

	/**
	 * The "my location" layer, which nothing draws here.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	/**
	 * Needs the fragment's view to exist, and fires when the view's queue runs, not when tiles are
	 * drawn; a null callback fails then, where the library takes null as unsetting it.
	 */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		view.post(new MapLoadedRunnable(callback));
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	/**
	 * What a tap on the marker does: the listener's answer, as the map would take it.
	 */
	public boolean click(Marker marker) {
		return markerListener != null && markerListener.onMarkerClick(marker);
	}

	public UiSettings getUiSettings() {
		return settings;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.applyTo(camera);
		if (cameraListener != null)
			cameraListener.onCameraChange(camera);
	}

	/**
	 * Jumps at once and tells the listener synchronously; the library animates the move over time.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public Projection getProjection() {
		double worldSize = 256 * Math.pow(2, camera.zoom);
		double x = (camera.target.longitude + 180) / 360 * worldSize;
		double sin = Math.sin(Math.toRadians(camera.target.latitude));
		double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
		double halfWidth = view.getWidth() / 2.0;
		double halfHeight = view.getHeight() / 2.0;
		LatLng northeast = toLatLng(x + halfWidth, y - halfHeight, worldSize);
		LatLng southwest = toLatLng(x - halfWidth, y + halfHeight, worldSize);
		LatLng farLeft = new LatLng(northeast.latitude, southwest.longitude);
		return new Projection(new VisibleRegion(farLeft, new LatLngBounds(southwest, northeast)));
	}

	private static LatLng toLatLng(double x, double y, double worldSize) {
		double n = Math.PI * (1 - 2 * y / worldSize);
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / worldSize * 360 - 180);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options, polygons);
		polygons.add(polygon);
		return polygon;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options, polylines);
		polylines.add(polyline);
		return polyline;
	}

	static class MapLoadedRunnable implements Runnable {
		final OnMapLoadedCallback callback;

		MapLoadedRunnable(OnMapLoadedCallback callback) {
			this.callback = callback;
		}

		@Override
		public void run() {
			callback.onMapLoaded();
		}
	}
}
