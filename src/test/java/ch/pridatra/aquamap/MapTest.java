/*
 * Checks the map screen for target group 1: where the camera starts, which markers and shapes
 * appear, that markers use their signature's icon, and that after a pan and a touch the map loads
 * the locations at the new view. markerTitles and marker read Main2Activity.map's markers by
 * title, which holds the location id, and other test classes reuse both.
 */
package ch.pridatra.aquamap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class MapTest extends AppTestCase {

	static List<String> markerTitles() {
		List<String> titles = new ArrayList<String>();
		for (Marker marker : Main2Activity.map.markers)
			titles.add(marker.getTitle());
		Collections.sort(titles);
		return titles;
	}

	static Marker marker(String title) {
		for (Marker marker : Main2Activity.map.markers)
			if (marker.getTitle().equals(title))
				return marker;
		// Returns null when no marker has that title, so a caller fails only where it uses the
		// result.
		return null;
	}

	@Test
	public void showsTheTargetGroupsLocationsInViewAndReloadsOnPan() throws Exception {
		storeSetting("targetGroup", "1");
		Main2Activity activity = (Main2Activity) startMap().get();
		assertEquals(46.704994, Main2Activity.map.getCameraPosition().target.latitude, 1e-6);
		assertEquals(Arrays.asList("1", "2"), markerTitles());
		// Locations 1 and 2 give one polyline and no polygon, following their location types.
		assertEquals(1, Main2Activity.map.polylines.size());
		assertTrue(Main2Activity.map.polygons.isEmpty());
		assertSame(AquamapData.signatures.get(1).icon, marker("1").icon);

		// The camera move is followed by a touch down and up on the map view and then twenty
		// steps, 1 s, for the new view's locations to arrive.
		Main2Activity.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(47.1225, 9.195)));
		View mapView = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
		long now = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
		steps(20);
		assertTrue(markerTitles().contains("5"));
	}
}
