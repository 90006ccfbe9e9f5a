/*
 * Drives the map's search dialog through a found place, an unknown or one-letter name and a
 * cancel, checking the camera, the loaded markers, the error toast and that the input is emptied.
 */
package ch.pridatra.aquamap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestCase {

	/**
	 * Opens the dialog with the search button, types into the activity's input field and presses
	 * the given dialog button; getLatestDialog must return the search dialog, so no other dialog
	 * may open between the click and the cast.
	 */
	private static void search(Main2Activity map, String text, int button) {
		map.findViewById(R.id.search).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		map.searchInput.setText(text);
		dialog.getButton(button).performClick();
		steps(10);
	}

	@Test
	public void placeMovesTheMapThereAndLoadsItsLocations() throws Exception {
		Main2Activity map = (Main2Activity) startMap().get();
		search(map, "Walensee", DialogInterface.BUTTON_POSITIVE);
		CameraPosition camera = Main2Activity.map.getCameraPosition();
		assertEquals(47.1225, camera.target.latitude, 1e-4);
		assertEquals(9.195, camera.target.longitude, 1e-4);
		assertEquals(13f, camera.zoom, 0);
		assertTrue(MapTest.markerTitles().contains("5"));
		assertEquals("", map.searchInput.getText().toString());
	}

	@Test
	public void unknownPlaceOrBadLengthShowsErrorAndCancelClears() throws Exception {
		Main2Activity map = (Main2Activity) startMap().get();
		search(map, "Atlantis", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Suche hat nichts gefunden.", ShadowToast.getTextOfLatestToast());
		// Clears the recorded toast so the next assertion proves that the one-letter search shows
		// its own toast.
		ShadowToast.reset();
		search(map, "A", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Suche hat nichts gefunden.", ShadowToast.getTextOfLatestToast());

		search(map, "Thun", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("", map.searchInput.getText().toString());
		// Zoom 8, not the 13 that a found place gets, so cancel ran no search.
		assertEquals(8f, Main2Activity.map.getCameraPosition().zoom, 0);
	}
}
