/*
 * Checks that when the server name cannot be resolved, the splash ends by opening the bundled
 * error page in WebViewActivity instead of the map.
 */
package ch.pridatra.aquamap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OfflineTest extends AppTestCase {

	@BeforeClass
	public static void serverNameDoesNotResolve() {
		// The reserved .invalid domain never resolves, and this method runs after the base class's
		// startServer, so it replaces that address for this class.
		System.setProperty("aquamap.host", "http://aquamap.invalid");
	}

	@Test
	public void offlineOpensErrorPage() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("language", "de").commit();
		SplashActivity splash = open(SplashActivity.class, null);
		untilFinished(splash);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("file:///android_asset/err.html", next.getDataString());
	}
}
