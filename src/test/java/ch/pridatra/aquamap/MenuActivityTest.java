/*
 * Checks that the menu key on the map opens MenuActivity with nine German entries, and that its
 * entries open their pages: a bundled asset page, a signature page from the documentation server,
 * and the settings screen.
 */
package ch.pridatra.aquamap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Test;

public class MenuActivityTest extends AppTestCase {

	@Test
	public void menuKeyOpensTranslatedMenuWhoseEntriesOpenTheirPages() throws Exception {
		Main2Activity map = (Main2Activity) startMap().get();
		// Both down and up are sent, as a real key press does, before the test follows the intent
		// the map started.
		map.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		map.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		MenuActivity menu = (MenuActivity) follow(map).get();
		ListView list = menu.getListView();
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("Einstellungen", list.getAdapter().getItem(0));
		assertEquals("Signaturen", list.getAdapter().getItem(5));

		shadowOf(list).performItemClick(3);
		Intent page = shadowOf(menu).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// Entry 3 opens a bundled asset page in the stored language.
		assertEquals("file:///android_asset/eisregeln_de.html", page.getDataString());

		AquamapData.translations.put("menu7File", "haftungsausschluss_");
		shadowOf(list).performItemClick(5);
		assertEquals("http://www.docs.example/fileadmin/user_upload/aquamap/ipa/signaturen_de.html",
				shadowOf(menu).getNextStartedActivity().getDataString());

		shadowOf(list).performItemClick(0);
		// Entry 0 opens the settings screen through a component intent, not a page address.
		assertEquals(PrefActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
