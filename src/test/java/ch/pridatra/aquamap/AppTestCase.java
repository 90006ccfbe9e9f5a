/*
 * Base class for the app's Robolectric tests: it starts a StubServer over the stubs/server folder
 * once per class, passes its address through system properties, and offers helpers that advance
 * time, open screens and follow the intents they send. step pairs a real sleep, for work on other
 * threads, with idling the main looper, and every other wait is a loop over step with an upper
 * bound. startSplash and startMap build on each other to bring the app to a finished splash or a
 * map that already shows markers.
 */
package ch.pridatra.aquamap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/**
 * Runs the app under Robolectric the way a user does: one screen at a time, each started from the
 * intent that the screen before it sent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Starts the stand-in server and points the app at it; before ApiUrls is first used.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StubServer server = new StubServer(new File("stubs/server"), 0);
		System.setProperty("aquamap.host", "http://localhost:" + server.port());
		// Both addresses point at the same server, so geocoding requests reach its /geocode path.
		System.setProperty("aquamap.geocoder", "http://localhost:" + server.port() + "/geocode?address=");
	}

	/**
	 * Lets background tasks and threads run for 50 ms, and the main looper with them.
	 */
	static void step() {
		try {
			// The real sleep gives threads outside the main looper time to progress, because
			// idling the looper only moves Robolectric's clock.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			// An interrupt is rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	static void steps(int count) {
		for (int i = 0; i < count; i++)
			step();
	}

	/**
	 * Lets the app run until the screen finishes, 10 s at most.
	 */
	static void untilFinished(Activity screen) {
		// 200 steps of 50 ms give the 10 s limit; on timeout the loop ends silently, so a caller
		// only learns of it from its next assertion.
		for (int i = 0; i < 200 && !screen.isFinishing(); i++)
			step();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Opens the screen that the given one started last.
	 */
	@SuppressWarnings("unchecked")
	static ActivityController<Activity> follow(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// followed only once; when nothing was started it returns null and the next line throws
		// NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		// setup drives the new activity through create, start, post-create and resume and makes it
		// visible.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	static void storeSetting(String key, String value) {
		// commit writes synchronously, unlike apply, so the value is there before the next screen
		// reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
	}

	/**
	 * Starts the app from its splash with the German language stored, and returns the splash once it
	 * has finished.
	 */
	static SplashActivity startSplash() {
		storeSetting("language", "de");
		// A null intent opens the splash with no extras, as the launcher would.
		SplashActivity splash = open(SplashActivity.class, null);
		untilFinished(splash);
		return splash;
	}

	/**
	 * Starts the app with the disclaimer accepted and returns its map once the locations in view are
	 * on it.
	 */
	static ActivityController<Activity> startMap() throws Exception {
		// Storing docAccepted 1 in the "aquamap" preferences keeps the map from opening the
		// disclaimer.
		RuntimeEnvironment.getApplication().getSharedPreferences("aquamap", 0).edit().putInt("docAccepted", 1).commit();
		ActivityController<Activity> map = follow(startSplash());
		// Waits up to 100 steps, 5 s, for the first marker, then four more steps, 200 ms, so the
		// work still in flight can settle.
		for (int i = 0; i < 100 && Main2Activity.map.markers.isEmpty(); i++)
			step();
		steps(4);
		return map;
	}
}
