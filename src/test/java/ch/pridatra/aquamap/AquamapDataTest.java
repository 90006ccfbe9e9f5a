/*
 * Checks AquamapData's region loading, its Switzerland bounds check and the merging of location
 * responses against the stub server's data. region builds a VisibleRegion from four edges, load
 * sets the target group, requests a region and waits ten steps, and listed reads back the sorted
 * ids that locationsBySignature then holds. The AquamapData state is static and shared across
 * calls, so each check reads what the latest response left there.
 */
package ch.pridatra.aquamap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

public class AquamapDataTest extends AppTestCase {

	static VisibleRegion region(double north, double east, double south, double west) {
		// The first argument is the north-west corner, and the bounds run from the south-west
		// corner to the north-east one.
		return new VisibleRegion(new LatLng(north, west), new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
	}

	/**
	 * The ids of the locations that the last response put into the signatures' lists.
	 */
	static List<Integer> listed() {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < AquamapData.locationsBySignature.size(); i++)
			for (LocationEntry entry : AquamapData.locationsBySignature.valueAt(i))
				ids.add(entry.location.id);
		// Sorting makes the string comparisons independent of the order of signatures and entries.
		Collections.sort(ids);
		return ids;
	}

	static List<Integer> load(String targetGroup, VisibleRegion region) {
		AquamapData.targetGroupId = targetGroup;
		AquamapData.loadLocationsInRegion(region);
		steps(10);
		return listed();
	}

	@Test
	public void regionLoadsOnlyLocationsInsideItsBoundsForTheTargetGroup() throws Exception {
		startMap();
		// The same bounds give three cases: group 3 finds location 3, group 1 finds none there,
		// and lowering the north edge from 46.7 to 46.63 drops location 3, so its latitude lies
		// between those two values.
		assertEquals("[3]", load("3", region(46.7, 6.4, 46.5, 6.1)).toString());
		assertEquals("[]", load("1", region(46.7, 6.4, 46.5, 6.1)).toString());
		assertEquals("[]", load("3", region(46.63, 6.4, 46.5, 6.1)).toString());
		// "all" as the group id lifts the group filter, and the wide bounds take in all five
		// locations the stub serves.
		assertEquals("[1, 2, 3, 4, 5]", load("all", region(48, 11, 45, 5)).toString());
	}

	@Test
	public void switzerlandIsTheViewBelowItsNorthAboveItsSouthAndWestOfItsEast() {
		// The first view lies inside; the others cross the north, the south and the east limit in
		// turn.
		assertTrue(AquamapData.isInSwitzerland(region(47.5, 8.6, 47.2, 8.4)));
		assertFalse(AquamapData.isInSwitzerland(region(48.5, 8.6, 47.7, 8.4)));
		assertFalse(AquamapData.isInSwitzerland(region(45.7, 8.6, 45.5, 8.4)));
		assertFalse(AquamapData.isInSwitzerland(region(47.5, 10.8, 47.2, 10.5)));
	}

	@Test
	public void updateLocationsKeepsKnownEntriesAddsNewOnesListsOnlyTheResponseAndDropsAnOlderOne() throws Exception {
		startMap();
		LocationEntry known = AquamapData.locations.get(1);
		long now = System.currentTimeMillis();
		// Location 1 arrives at position 0,0, yet the known entry keeps its stored latitude
		// 47.3536, so an update does not replace entries that already exist.
		AquamapData.updateLocations(new JSONArray("[{id:1,signatureId:1,typeId:1,lat:0,lng:0},"
				+ "{id:77,signatureId:2,typeId:1,lat:46.8,lng:8.0}]"), now);
		assertTrue(known == AquamapData.locations.get(1));
		assertEquals(47.3536, known.location.position.latitude, 1e-4);
		assertEquals(77, AquamapData.locations.get(77).location.id);
		// The lists hold exactly the two ids of the response, and signature 1 lists only location
		// 1.
		assertEquals("[1, 77]", listed().toString());
		assertEquals(1, AquamapData.locationsBySignature.get(1).size());
		assertTrue(MapTest.markerTitles().contains("77"));

		// A response stamped one second earlier than the last one is ignored: id 77 stays listed
		// and its marker stays on the map.
		AquamapData.updateLocations(new JSONArray("[{id:1,signatureId:1,typeId:1,lat:0,lng:0}]"), now - 1000);
		assertEquals("[1, 77]", listed().toString());
		assertTrue(MapTest.markerTitles().contains("77"));
	}
}
