package ch.pridatra.aquamap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Test;

public class MenuActivityTest extends AppTestCase {

	@Test
	public void menuKeyOpensMenuWhoseEntriesOpenTheirPages() throws Exception {
		AquamapData.language = "it";
		Main2Activity map = open(Main2Activity.class, null);
		shadowOf(map).getNextStartedActivity(); // the disclaimer
		map.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		map.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		MenuActivity menu = (MenuActivity) follow(map);
		ListView list = menu.getListView();
		assertEquals(9, list.getAdapter().getCount());

		shadowOf(list).performItemClick(3);
		Intent page = shadowOf(menu).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("file:///android_asset/eisregeln_it.html", page.getDataString());

		shadowOf(list).performItemClick(0);
		assertEquals(PrefActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
