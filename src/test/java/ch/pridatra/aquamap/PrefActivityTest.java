/*
 * Checks the settings screen. The target group list is filled from the server with an extra "all"
 * entry first, titles and summary are translated, and picking Italian reloads the translations
 * once the screen pauses, so a new settings screen shows Italian titles and group names.
 */
package ch.pridatra.aquamap;

import static org.junit.Assert.assertEquals;

import android.preference.ListPreference;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PrefActivityTest extends AppTestCase {

	@Test
	public void targetGroupsComeFromTheServerAndLanguageChangeReloads() throws Exception {
		startSplash();
		ActivityController<PrefActivity> settings = Robolectric.buildActivity(PrefActivity.class).setup();
		steps(10);
		ListPreference groups = (ListPreference) settings.get().findPreference("targetGroup");
		assertEquals("[Alle, Schwimmer, Schlauchbootfahrer, Eisläufer]", Arrays.toString(groups.getEntries()));
		// Entry values are the group ids as text, matching ListModel.value, with "all" for no
		// filter.
		assertEquals("[all, 1, 2, 3]", Arrays.toString(groups.getEntryValues()));
		assertEquals("Zielgruppe", groups.getTitle());
		assertEquals("Alle", groups.getSummary());

		((ListPreference) settings.get().findPreference("language")).setValue("it");
		// The language change takes effect once the screen pauses; ten steps let the reload
		// finish.
		settings.pause();
		steps(10);
		assertEquals("Ricerca", AquamapData.translate("search"));
		assertEquals("Lingua", AquamapData.translate("language"));

		settings = Robolectric.buildActivity(PrefActivity.class).setup();
		groups = (ListPreference) settings.get().findPreference("targetGroup");
		assertEquals("Gruppo-target", groups.getTitle());
		assertEquals("[Tutti, Nuotatori, Gommonisti, Pattinatori]", Arrays.toString(groups.getEntries()));
		assertEquals("Lingua", settings.get().findPreference("language").getTitle());
	}
}
