/*
 * Runs the splash screen three ways. Left alone, it holds for at least three seconds, loads the
 * signature, target-group and location-type lists and the translations, then starts Main2Activity.
 * A touch ends the wait early. On a first launch it opens the settings first and, after OK, loads
 * in the chosen language.
 */
package ch.pridatra.aquamap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashActivityTest extends AppTestCase {

	@Test
	public void loadsTheListsAndOpensTheMapAfterThreeSeconds() {
		long start = System.currentTimeMillis();
		SplashActivity splash = startSplash();
		// Wall-clock time across startSplash shows that the whole three-second wait passed before
		// it returned.
		assertTrue(System.currentTimeMillis() - start >= 3000);
		assertEquals(Main2Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals(4, AquamapData.signatures.size());
		assertEquals(3, AquamapData.targetGroups.size());
		assertEquals(3, AquamapData.locationTypes.size());
		assertEquals("Sprache", AquamapData.translate("language"));
	}

	@Test
	public void touchShortensTheWait() {
		// A language is stored beforehand, as the first-launch test does not do, and the splash
		// goes on to the map.
		storeSetting("language", "de");
		long start = System.currentTimeMillis();
		SplashActivity splash = open(SplashActivity.class, null);
		// MotionEvent.obtain takes its down and event times on the uptime clock, hence
		// uptimeMillis and not currentTimeMillis.
		long now = SystemClock.uptimeMillis();
		splash.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		untilFinished(splash);
		assertTrue(System.currentTimeMillis() - start < 3000);
		assertEquals(Main2Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstLaunchOpensSettingsAndLoadsInTheChosenLanguageAfterOk() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		ActivityController<Activity> settings = follow(splash.get());
		PrefActivity prefs = (PrefActivity) settings.get();
		((ListPreference) prefs.findPreference("language")).setValue("fr");
		Button ok = (Button) prefs.findViewById(R.id.okbutton);
		assertEquals("OK", ok.getText().toString());
		// Pausing the splash before OK and resuming it once the settings are destroyed plays the
		// lifecycle of the settings screen covering and then uncovering it; the language is
		// checked only after that resume.
		splash.pause();
		ok.performClick();
		assertTrue(prefs.isFinishing());
		settings.pause().stop().destroy();
		splash.resume();
		untilFinished(splash.get());
		assertEquals(Main2Activity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Langue", AquamapData.translate("language"));
	}
}
