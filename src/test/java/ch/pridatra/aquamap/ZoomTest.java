/*
 * Steps the stub map's camera through zooms 9, 12, 11 and 16. It checks when the first polyline
 * and marker 5 appear, when marker 1 swaps to its signature's large icon and back, and when the
 * map turns to satellite.
 */
package ch.pridatra.aquamap;

import static ch.pridatra.aquamap.MapTest.marker;
import static ch.pridatra.aquamap.MapTest.markerTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;

import org.junit.Test;

public class ZoomTest extends AppTestCase {

	@Test
	public void zoomShowsBandsFromTheirMinimumZoomAndSwapsIcons() throws Exception {
		// All target groups, so locations load whatever their requirements.
		storeSetting("targetGroup", "all");
		startMap();
		assertEquals(Arrays.asList("1", "2", "4"), markerTitles());
		assertFalse(Main2Activity.map.polylines.get(0).visible);

		Main2Activity.map.moveCamera(CameraUpdateFactory.zoomTo(9));
		steps(10);
		assertTrue(Main2Activity.map.polylines.get(0).visible);
		assertSame(AquamapData.signatures.get(1).icon, marker("1").icon);

		Main2Activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(47.1225, 9.195), 12));
		steps(10);
		assertSame(AquamapData.signatures.get(1).largeIcon, marker("1").icon);
		assertTrue(marker("5").visible);
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, Main2Activity.map.getMapType());

		Main2Activity.map.moveCamera(CameraUpdateFactory.zoomTo(11));
		steps(10);
		assertFalse(marker("5").visible);
		assertSame(AquamapData.signatures.get(1).icon, marker("1").icon);

		// No steps call follows: the stub runs the camera listener inside moveCamera, so the map
		// type has already switched.
		Main2Activity.map.moveCamera(CameraUpdateFactory.zoomTo(16));
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, Main2Activity.map.getMapType());
	}
}
