/*
 * Checks the location detail screen that a marker tap opens: the table rows built from the detail
 * the stub server sends, the error text for an id the server lacks, and what the link cell starts.
 * rows flattens a TableLayout into one string per row, and tapMarker clicks a marker on the static
 * map, follows the intent and steps until the detail's progress bar is gone, for at most 60 steps
 * or 3 s.
 */
package ch.pridatra.aquamap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

public class LocationDetailTest extends AppTestCase {

	/**
	 * The texts of a table, each row's cells joined by " | ".
	 */
	static List<String> rows(LocationDetailActivity detail, int table) {
		List<String> rows = new ArrayList<String>();
		TableLayout layout = (TableLayout) detail.findViewById(table);
		for (int i = 0; i < layout.getChildCount(); i++) {
			// Every child is cast to TableRow, so a table holding any other kind of view makes
			// this helper fail with ClassCastException.
			ViewGroup row = (TableRow) layout.getChildAt(i);
			String text = ((TextView) row.getChildAt(0)).getText().toString();
			// Cells after the first are appended with the separator, so a one-cell row gives just
			// its text, as the info text row shows.
			for (int j = 1; j < row.getChildCount(); j++)
				text += " | " + ((TextView) row.getChildAt(j)).getText();
			rows.add(text);
		}
		return rows;
	}

	static LocationDetailActivity tapMarker(Main2Activity map, String id) throws Exception {
		Main2Activity.map.click(MapTest.marker(id));
		LocationDetailActivity detail = (LocationDetailActivity) follow(map).get();
		// The loop also ends after 60 steps with the bar still showing; the assertions then see
		// whatever has been drawn by that time.
		for (int i = 0; i < 60 && detail.findViewById(R.id.progressBarDetail).getVisibility() != View.GONE; i++)
			step();
		return detail;
	}

	@Test
	public void markerTapShowsTheLocationsRowsAndItsStoredCopyAtOnce() throws Exception {
		Main2Activity map = (Main2Activity) startMap().get();
		LocationDetailActivity detail = tapMarker(map, "1");
		assertEquals("Badeplatz", ((TextView) detail.findViewById(R.id.lblInfo)).getText().toString());
		List<String> info = rows(detail, R.id.tblInfo);
		// Row order: water body, address, link, an "Informationen" header with an empty second
		// cell, the info text on its own, then the label key with its value.
		assertEquals("Gewässer | Zürichsee", info.get(0));
		assertEquals("Adresse | Strandbad Mythenquai\nMythenquai 95\n8002 Zürich", info.get(1));
		assertEquals("Link | www.baeder.example/mythenquai", info.get(2));
		assertEquals("Informationen | ", info.get(3));
		assertEquals("Sandstrand mit Sprungturm.", info.get(4));
		assertEquals("Länge [m] | 120", info.get(5));
		// The requirements table has one row per target group, named in German.
		assertEquals("[Schwimmer | leicht, Schlauchbootfahrer | leicht]", rows(detail, R.id.tblDiff).toString());
		assertEquals("[Temperatur [°C] | 21.5, Pegel [m ü. M.] | 405.9]", rows(detail, R.id.tblHydro).toString());
		// The image label counts the detail's two images.
		assertEquals("Bilder (2)", ((TextView) detail.findViewById(R.id.lblBilder)).getText().toString());

		// a second open shows the stored copy before anything is loaded
		Main2Activity.map.click(MapTest.marker("1"));
		LocationDetailActivity again = (LocationDetailActivity) follow(map).get();
		// The second detail is read without any step, so its six info rows must come from a copy
		// kept after the first load.
		assertEquals(6, rows(again, R.id.tblInfo).size());
	}

	@Test
	public void locationTheServerDoesNotKnowShowsTheErrorText() throws Exception {
		Main2Activity map = (Main2Activity) startMap().get();
		// Location 99 is added to the app's data directly, so it gets a marker, but the stub
		// server holds no detail for it.
		AquamapData.updateLocations(new JSONArray("[{id:99,signatureId:1,typeId:1,lat:46.7,lng:8.2}]"), System.currentTimeMillis());
		LocationDetailActivity detail = tapMarker(map, "99");
		String text = ((TextView) detail.findViewById(R.id.lblInfo)).getText().toString();
		// startsWith allows more text after the message.
		assertTrue(text, text.startsWith("Ort konnte nicht geladen werden."));
	}

	@Test
	public void linkOpensTheBrowserForAWebAddressAndMailForAnAddressWithAt() throws Exception {
		Main2Activity map = (Main2Activity) startMap().get();
		LocationDetailActivity detail = tapMarker(map, "1");
		((TableRow) ((TableLayout) detail.findViewById(R.id.tblInfo)).getChildAt(2)).getChildAt(1).performClick();
		Intent view = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.baeder.example/mythenquai", view.getDataString());

		detail = tapMarker(map, "2");
		((TableRow) ((TableLayout) detail.findViewById(R.id.tblInfo)).getChildAt(2)).getChildAt(1).performClick();
		Intent mail = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// Location 2's link contains @, so it becomes a send intent with the address in
		// EXTRA_EMAIL.
		assertEquals("[info@aare.example]", Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
	}
}
