/*
 * Checks that a GPS fix reported through the shadow LocationManager moves Main2Activity's camera
 * to that position at zoom 16. The map is opened directly without the splash, and one step is
 * enough for the fix to reach it.
 */
package ch.pridatra.aquamap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Test;

public class MyPositionTest extends AppTestCase {

	@Test
	public void locationFixCentresTheMapAtZoom16() {
		Main2Activity map = open(Main2Activity.class, null);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(46.95);
		fix.setLongitude(7.44);
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		step();
		CameraPosition camera = Main2Activity.map.getCameraPosition();
		assertEquals(46.95, camera.target.latitude, 1e-6);
		assertEquals(7.44, camera.target.longitude, 1e-6);
		assertEquals(16f, camera.zoom, 0);
	}
}
