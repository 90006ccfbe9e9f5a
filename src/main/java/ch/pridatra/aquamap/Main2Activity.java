/*
 * Shows a map of locations, with a marker and optionally a polygon or polyline for each location,
 * and shows each group only once the rounded zoom reaches that group's threshold. Markers,
 * polygons and polylines live in three static registries: the outer SparseArray is keyed by a
 * minimum zoom (markerMinZoom for markers, polyMinZoom for shapes), and each inner one maps a
 * location id to its map object. onCreate configures the map, builds category icons and calls
 * reAddMarkers, which clears the registries and adds every location; loadMarkers adds only
 * locations not yet on the map. A zoom change runs updateForZoom, which flips visibility per band
 * and swaps the marker icon size across the 11/12 boundary; lastZoom and reAdding are the state
 * these static methods share.
 */
package ch.pridatra.aquamap;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ImageButton;

import ch.pridatra.aquamap.model.Category;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

public class Main2Activity extends FragmentActivity implements
		LocationListener, GoogleMap.OnCameraChangeListener,
		GoogleMap.OnMarkerClickListener {

	/**
	 * Static so that the static registry methods can add and change map objects; it is also handed
	 * to AquamapData.map.
	 */
	public static GoogleMap map;

	/**
	 * Built once in onCreate, with searchInput as its view and translated search and cancel
	 * buttons.
	 */
	AlertDialog.Builder searchDialog;
	EditText searchInput;
	private ImageButton searchButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		setContentView(R.layout.main2);
		AquamapData.appContext = this;
		AquamapData.mainActivity = this;
		Log.d("aquamap", "WE ARE RUNNING");
		// A nonzero result means Play services are unavailable; only then is the error dialog
		// shown, and nothing that needs the map is set up.
		final int res = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getBaseContext());
		if (res != 0) {
			GooglePlayServicesUtil
					.getErrorDialog(res, this, 10).show();
			return;
		} else {
			Fragment mapFragment = getSupportFragmentManager()
					.findFragmentById(R.id.map);
			if (savedInstanceState == null) {
				// First incarnation of this activity.
				mapFragment.setRetainInstance(true);
			}
			map = ((SupportMapFragment) mapFragment).getMap();
			AquamapData.map = map;
			// The my-location layer is turned on here, while the camera itself is moved by
			// onLocationChanged.
			map.setMyLocationEnabled(true);
			map.setOnCameraChangeListener(this);
			map.getUiSettings().b(false);
			map.getUiSettings().d(false);
			map.getUiSettings().a(true);
			map.getUiSettings().c(true);
		}
		AquamapData.resources = getResources();
		// createIcons runs before reAddMarkers, so categories already have icon and largeIcon when
		// addLocation builds markers.
		createIcons();
		// Marker taps go to onMarkerClick, and GPS fixes, requested with a minimum of 10000 ms and
		// 10 m between them, go to onLocationChanged.
		map.setOnMarkerClickListener(this);
		((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, this);
		map.setOnMapLoadedCallback(
				new MapLoadedListener(this));
		// Rebuilds every registered object from AquamapData.locations and ends with a forced
		// visibility pass through updateForZoom(true).
		reAddMarkers();
		AquamapData.offline = true;
		searchInput = new EditText(this);

		searchDialog = new AlertDialog.Builder(this).setView(searchInput)
				.setPositiveButton(AquamapData.translate("search"),
						new SearchConfirmListener(this))
				.setNegativeButton(AquamapData.translate("cancel"),
						new SearchCancelListener(this));
		// setAlpha(int) takes 0 to 255, so 220 leaves the button about 86 percent opaque.
		searchButton = (ImageButton) this.findViewById(R.id.search);
		searchButton.setAlpha(220);
		searchButton
				.setOnClickListener(new SearchButtonListener(this));
	}

	/**
	 * Adds the marker and, if the type draws a shape, the polygon or polyline for one location. A
	 * location already on the map is skipped, so a second call adds nothing. With sig null, the
	 * category comes from loc.signature and the passed arrays are replaced by the ones for its
	 * zoom thresholds.
	 */
	private static void addLocation(final LocationEntry loc,
			SparseArray polyArray,
			SparseArray lineArray, SparseArray markerArray,
			Category sig, boolean fullAlpha) {
		// reAddMarkers sets onMap to false first, so this guard lets each location through once
		// per rebuild.
		if (loc.onMap)
			return;
		if (sig == null) {
			sig = loc.signature;
			// A category's polygons and polylines share one polyMinZoom band, while its marker
			// uses markerMinZoom, so the marker and the shape can appear at different zooms.
			polyArray = (SparseArray) polygons.get(sig.polyMinZoom);
			lineArray = (SparseArray) polylines.get(sig.polyMinZoom);
			markerArray = (SparseArray) markers.get(sig.markerMinZoom);
		}
		// above zoom 11 the large icons are used
		Marker marker = map.addMarker(
				new MarkerOptions()
						.position(loc.location.position)
						.icon(lastZoom > 11 ? sig.largeIcon : sig.icon)
						.title(String.valueOf(loc.location.id))
						.snippet(sig.markerSnippet));
		// The marker is registered before any shape is drawn, so an exception while drawing leaves
		// the marker on the map and tracked, with onMap already true.
		markerArray.put(loc.location.id, marker);
		loc.onMap = true;
		try {
			// Only types with drawShape and at least one point get a shape; isPolygon chooses a
			// filled polygon over an open polyline in the category's stroke colour.
			if (loc.location.type.drawShape && loc.location.points.size() > 0) {
				if (loc.location.type.isPolygon()) {
					PolygonOptions opt = new PolygonOptions();
					opt.strokeColor(sig.stroke);
					opt.fillColor(sig.fillPaint.getColor());
					for (LatLng pos : loc.location.points) {
						opt.add(pos);
					}
					Polygon polygon = map.addPolygon(opt);
					// Visible at once only when the caller says the band's zoom is reached;
					// reAddMarkers passes false and relies on its later updateForZoom(true) to set
					// visibility.
					polygon.setVisible(fullAlpha);
					// With a null band array the shape is still drawn, but untracked, so
					// updateForZoom and reAddMarkers never reach it.
					if (polyArray != null)
						polyArray.put(loc.location.id, polygon);
				} else {
					PolylineOptions opt = new PolylineOptions();
					opt.color(sig.stroke);
					for (LatLng pos : loc.location.points) {
						opt.add(pos);
					}
					Polyline polyline = map.addPolyline(opt);
					polyline.setVisible(fullAlpha);
					if (lineArray != null)
						lineArray.put(loc.location.id, polyline);
				}
			}
		} catch (Exception e) {
			Log.e("aquamap", "Polygon/Polyline error location id: "
					+ loc.location.id);
			e.printStackTrace();
		}
	}

	/**
	 * Brings visibility and icon size in line with the rounded camera zoom. It returns early while
	 * reAdding is set, retrying through AquamapData.startLoadTask, or when the rounded zoom equals
	 * lastZoom, so force only acts once both checks pass.
	 */
	public static void updateForZoom(boolean force) {
		int zoom = Math.round(map.getCameraPosition().zoom);
		if (reAdding) {
			Log.d("aquamap", "reAdding in progress... trying updatePolyObjects in some ms..");
			AquamapData.startLoadTask();
			return;
		}
		if (zoom == lastZoom)
			return;
		long start = System.currentTimeMillis();
		// From zoom 16 upward, the satellite map is used; below that, the normal one.
		if (zoom >= 16) {
			map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		} else {
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}
		// True only when the zoom crosses the 11/12 boundary: going from lastZoom 11 to zoom 12
		// swaps to large icons, while 12 to 13 changes nothing.
		boolean markerSizeChanged = ((zoom > 11 && lastZoom <= 11) || (zoom <= 11 && lastZoom > 11));
		Log.d("aquamap", " zoom level " + zoom
				+ " marker size changed=" + markerSizeChanged);
		try {
			for (int i = 0, mRecCount = markers.size(); i < mRecCount; i++) {
				int key = markers.keyAt(i);
				// A band is shown once the rounded zoom reaches its key: with key 14, zoom 13.6
				// rounds to 14 and shows it.
				boolean fullAlpha = (zoom >= key);
				// Bands whose shown state is unchanged are skipped, unless force is set or icons
				// must be resized; in those cases every marker in the band is touched.
				if (fullAlpha != (lastZoom>= key) || force
						|| markerSizeChanged) {
					SparseArray markerArray = (SparseArray) (markers.valueAt(i));
					for (int j = 0, mRecCount2 = markerArray.size(); j < mRecCount2; j++) {
						Marker marker = (Marker) markerArray
								.valueAt(j);
						if (marker != null) {
							if (markerSizeChanged) {
								// The snippet holds the category's markerSnippet, so it must parse
								// as an integer key present in AquamapData.signatures.
								Category sig = AquamapData.signatures
										.get(Integer.parseInt(marker.getSnippet()));
								if (sig != null && sig.icon != null) {
									if (zoom > 11) {
										marker.setIcon(sig.largeIcon);
									} else {
										marker.setIcon(sig.icon);

									}

								} else {
									Log.e("aquamap",
											" can not set marker icon signature is null. snipped "
													+ marker.getSnippet());
								}
							}
							marker.setVisible(fullAlpha);
						}
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			for (int i = 0, mRecCount = polygons.size(); i < mRecCount; i++) {
				int key = polygons.keyAt(i);
				boolean fullAlpha = (zoom >= key);
				// Shapes depend only on crossing their band key; icon size plays no part.
				if (fullAlpha != (lastZoom >= key) || force) {
					SparseArray polygonArray = (SparseArray) (polygons.valueAt(i));
					for (int j = 0, mRecCount2 = polygonArray.size(); j < mRecCount2; j++) {
						Polygon polygon = (Polygon) polygonArray
								.valueAt(j);
						polygon.setVisible(fullAlpha);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			for (int i = 0, mRecCount = polylines.size(); i < mRecCount; i++) {
				int key = polylines.keyAt(i);
				boolean fullAlpha = (zoom >= key);
				if (fullAlpha != (lastZoom >= key) || force) {
					SparseArray polylineArray = (SparseArray) (polylines.valueAt(i));
					for (int j = 0, mRecCount2 = polylineArray.size(); j < mRecCount2; j++) {
						Polyline polyline = (Polyline) polylineArray
								.valueAt(j);
						polyline.setVisible(fullAlpha);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Not reached on the early returns, so a call skipped during reAdding is compared against
		// the old zoom when it is retried.
		lastZoom = zoom;
		Log.d("aquamap",
				"updating poly visiblity (ms): "
						+ (System.currentTimeMillis() - start));

	}
	/**
	 * The outer key is polyMinZoom, and each inner SparseArray maps a location id to its Polygon.
	 * loadMarkers creates a polygon band and a polyline band under the same key together, which
	 * reAddMarkers relies on when it rebuilds both in one loop.
	 */
	private static final SparseArray polygons = new SparseArray<SparseArray>();
	private static final SparseArray polylines = new SparseArray<SparseArray>();
	/**
	 * The outer key is markerMinZoom, and each inner array maps a location id to its Marker.
	 */
	private static final SparseArray markers = new SparseArray<SparseArray>();
	/**
	 * -1 makes the first updateForZoom differ from any real zoom; addLocation also reads this
	 * value to pick the icon size.
	 */
	private static int lastZoom = -1;
	/**
	 * Adds markers and shapes for every category that has locations, creating band arrays on first
	 * use. Locations already on the map are skipped in addLocation, so a repeated call adds only
	 * new ones.
	 */
	public static void loadMarkers() {
		if (reAdding) {
			Log.d("aquamap", "reAdd in progress ignoring locations ");
		}
		AquamapData.signaturesLoaded = false;
		long s = System.currentTimeMillis();
		for (int i = 0; i < AquamapData.signatures.size(); i++) {
			Category sig = AquamapData.signatures.valueAt(i);
			List<LocationEntry> sigLocations = AquamapData.locationsBySignature
					.get(sig.id);
			// Same icon fallback as createIcons, for categories that still have no icon.
			if (sig.icon == null) {
				Bitmap b = AquamapData.getSignatureBitmap(
						sig.id, sig);
				if (b != null) {
					sig.icon = BitmapDescriptorFactory.fromBitmap(
							b);

					sig.largeIcon = BitmapDescriptorFactory.fromBitmap(
							AquamapData.highResBitmaps.get(sig.id));
				} else {

					// Without a bitmap, both sizes use the default marker at hue 0.
					sig.icon = BitmapDescriptorFactory.defaultMarker(0.0F);
					sig.largeIcon = BitmapDescriptorFactory.defaultMarker(0.0F);
				}

			}

			// Bands are created only for categories that have locations, so an empty category adds
			// no keys to the registries.
			if (sigLocations != null && sigLocations.size() > 0) {

				if (polygons.get(sig.polyMinZoom) == null) {
					polygons.put(sig.polyMinZoom,
							new SparseArray<Polygon>());
					polylines.put(sig.polyMinZoom,
							new SparseArray<Polyline>());

				}
				if (markers.get(sig.markerMinZoom) == null) {
					markers.put(sig.markerMinZoom,
							new SparseArray<Marker>());
				}
				// Compares the unrounded camera zoom with the band key to decide whether new
				// shapes start visible.
				boolean fullAlpha = (map.getCameraPosition().zoom >= sig.polyMinZoom);
				SparseArray polygonArray = (SparseArray) polygons
						.get(sig.polyMinZoom);
				SparseArray lineArray = (SparseArray) polylines
						.get(sig.polyMinZoom);
				SparseArray markerArray = (SparseArray) markers
						.get(sig.markerMinZoom);
				for (final LocationEntry loc : sigLocations) {
					addLocation(loc, polygonArray, lineArray,
							markerArray, sig, fullAlpha);
				}
			}
		}
		Log.d("aquamap", "loading markers (ms): " + (System.currentTimeMillis() - s));
	}

	/**
	 * Removes every tracked object from the map, replaces every band with an empty array under the
	 * same key, then re-adds all locations.
	 */
	private static void reAddMarkers() {
		// While this is true, updateForZoom only schedules a retry instead of touching the
		// registries being rebuilt.
		reAdding = true;

		Log.d("aquamap", "reAddMarkers called");
		for (int i = 0, mRecCount = markers.size(); i < mRecCount; i++) {

			SparseArray markerArray = (SparseArray) markers.valueAt(i);

			for (int j = 0, mRecCount2 = markerArray.size(); j < mRecCount2; j++) {

				Marker marker = (Marker) markerArray
						.valueAt(j);

				marker.remove();

			}

		}
		for (int i = 0, mRecCount = polygons.size(); i < mRecCount; i++) {

			SparseArray polygonArray = (SparseArray) polygons.valueAt(i);

			for (int j = 0, mRecCount2 = polygonArray.size(); j < mRecCount2; j++) {

				Polygon polygon = (Polygon) polygonArray
						.valueAt(j);

				polygon.remove();
			}
		}
		for (int i = 0, mRecCount = polylines.size(); i < mRecCount; i++) {

			SparseArray polylineArray = (SparseArray) polylines
					.valueAt(i);

			for (int j = 0, mRecCount2 = polylineArray.size(); j < mRecCount2; j++) {

				Polyline polyline = (Polyline) polylineArray
						.valueAt(j);

				polyline.remove();
			}
		}
		// SparseArray.put on an existing key replaces the value without changing size or key
		// order, so putting while iterating by index is stable. polylines.keyAt(i) matches
		// polygons.keyAt(i) because both registries get their keys together.
		for (int i = 0, mRecCount = polygons.size(); i < mRecCount; i++) {
			int key = polygons.keyAt(i);
			SparseArray sparsePolyArray = new SparseArray<Polygon>();
			polygons.put(key, sparsePolyArray);

			sparsePolyArray = new SparseArray<Polyline>();
			polylines.put(polylines.keyAt(i), sparsePolyArray);
		}

		for (int i = 0, mRecCount = markers.size(); i < mRecCount; i++) {
			int key = markers.keyAt(i);

			SparseArray sparseMarkerArray = new SparseArray<Marker>();
			markers.put(key, sparseMarkerArray);
		}

		// Shapes are added hidden (fullAlpha false), and the forced update below sets them from
		// the zoom.
		for (int i = 0, mRecCount = AquamapData.locations.size(); i < mRecCount; i++) {

			LocationEntry loc = AquamapData.locations.valueAt(i);
			loc.onMap = false;
			addLocation(loc, null, null, null, null, false);
		}

		reAdding = false;
		// 100 differs from any rounded camera zoom, so updateForZoom(true) gets past its equality
		// check. 100 also counts as above 11, so at zoom 8 the icons are swapped to the small
		// size.
		lastZoom = 100;
		updateForZoom(true);

	}
	/**
	 * Set and cleared only by reAddMarkers, and read by updateForZoom and loadMarkers.
	 */
	private static boolean reAdding = false;
	/**
	 * Gives every category without an icon a small and a large descriptor, taken from
	 * getSignatureBitmap and highResBitmaps, or the default marker when no bitmap comes back.
	 */
	private static void createIcons() {
		for (int i = 0; i < AquamapData.signatures.size(); i++) {
			Category sig = AquamapData.signatures.valueAt(i);

			if (sig.icon == null) {
				Bitmap b = AquamapData.getSignatureBitmap(
						sig.id, sig);
				if (b != null) {
					sig.icon = BitmapDescriptorFactory.fromBitmap(
							b);

					sig.largeIcon = BitmapDescriptorFactory.fromBitmap(
							AquamapData.highResBitmaps.get(sig.id));
				} else {
					sig.icon = BitmapDescriptorFactory.defaultMarker(0.0F);
					sig.largeIcon = BitmapDescriptorFactory.defaultMarker(0.0F);
				}
			}
		}
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		// Pans that keep the rounded zoom trigger nothing; a zoom change first reloads region
		// data, then updates visibility.
		if (Math.round(position.zoom) != lastZoom) {
			Log.d("aquamap", "camera changed ZOOM CHANGED");

			AquamapData.loadLocationsInRegion(null);

			updateForZoom(false);
		}
	}

	@Override
	public boolean onMarkerClick(
			final Marker marker) {
		// addLocation stores the location id as the marker title.
		final String data = marker.getTitle();
		if (data != null && data.length() > 0) {
			int locId = -1;
			try {
				locId = Integer.parseInt(data);
			} catch (NumberFormatException e) {

			}
			// A title that does not parse leaves locId at -1, so no detail screen opens.
			if (locId >= 0) {
				AquamapData.lastLocation = null;
				Intent i = new Intent(this, LocationDetailActivity.class);
				// The id becomes the last path segment of the intent data for
				// LocationDetailActivity.
				i.setData(ContentUris.withAppendedId(Uri.parse(""), locId));
				startActivity(i);
			}
		}
		// Returning true consumes the tap, so the map's default info window and centering do not
		// happen.
		return true;
	}

	@Override
	public void onLocationChanged(final Location location) {
		final LatLng latlng = new LatLng(location.getLatitude(),
				location.getLongitude());
		// Every GPS fix recenters the camera, so a pan by the user lasts only until the next fix.
		map.moveCamera(
				CameraUpdateFactory.newLatLng(latlng));
		// 16 is the level at which updateForZoom switches to the satellite map.
		map.animateCamera(CameraUpdateFactory.zoomTo(16.0F));
	}

	@Override
	public void onProviderDisabled(final String provider) {

	}

	@Override
	public void onProviderEnabled(final String provider) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// SplashActivity assigns appContext too, so it is pointed back at this activity whenever
		// the activity returns to the front.
		AquamapData.appContext = this;

		// The "docAccepted" value read in SplashActivity. -1 means nothing is stored yet, so
		// the disclaimer page opens with the accept bar. Any other value below 1 posts a
		// FinishRunnable.
		if (AquamapData.docAccepted == -1) {
			Intent i2 = new Intent(this, WebViewActivity.class);
			WebViewActivity.showAcceptBar = true;
			i2.setData(Uri
					.parse("http://www.docs.example/fileadmin/user_upload/aquamap/ipa/haftungsausschluss_"
							+ AquamapData.language + ".html"));
			startActivity(i2);
		} else if (AquamapData.docAccepted < 1) {
			new Handler().post(new FinishRunnable(this));

		}
		// The null check covers a map that onCreate never set.
		if (map != null && !AquamapData.isInSwitzerland(map
				.getProjection().getVisibleRegion())) {
			Log.d("aquamap", "lets go to CH");
			// When the camera target fails isInSwitzerland, the camera jumps to a fixed point, at
			// zoom 9 on a large screen and 8 otherwise.
			int zoom = AquamapData.isLargeScreen() ? 9 : 8;
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					46.704994, 8.175777), zoom));
		}
	}

	@Override
	public void onStatusChanged(final String provider, final int status,
			final Bundle extras) {

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Every menu request opens MenuActivity, and returning false keeps the system options menu
		// from showing.
		Intent i = new Intent(this, MenuActivity.class);
		startActivity(i);
		return false;
	}

}
