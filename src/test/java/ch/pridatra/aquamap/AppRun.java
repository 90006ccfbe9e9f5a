/*
 * Walks the app under Robolectric from its launch screen through settings, the map and the
 * disclaimer, and prints what each screen shows. texts collects visible text and loaded page
 * addresses by recursing through the view tree, show adds the map's markers, polygons and
 * polylines for Main2Activity, and press logs a button's label and clicks it. The test drives each
 * activity controller by hand through pause, resume, stop and destroy in the order Android would,
 * following the intent each screen started.
 */
package ch.pridatra.aquamap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Not a test: starts the app from its launcher against the stand-in server, as Android would, and
 * prints each screen that the app opens. Run it with: mvn -q test -Dtest=AppRun
 */
public class AppRun extends AppTestCase {

	static void texts(View view, StringBuilder out) {
		// A hidden view ends the walk for its whole subtree, so children of a gone layout are
		// never printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append("\n    ").append(((TextView) view).getText());
		if (view instanceof WebView)
			out.append("\n    page ").append(shadowOf((WebView) view).getLastLoadedUrl());
		// The instanceof check in the loop condition lets plain views stop at zero children
		// without a separate branch.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts(((ViewGroup) view).getChildAt(i), out);
	}

	static void show(Activity screen) {
		StringBuilder out = new StringBuilder("== " + screen.getClass().getSimpleName());
		texts(screen.getWindow().getDecorView(), out);
		if (screen instanceof Main2Activity) {
			// Main2Activity.map is a static field, so this reads whichever map was built last.
			for (Marker marker : Main2Activity.map.markers)
				out.append("\n    marker ").append(marker.getTitle()).append(" at ").append(marker.position)
						.append(" signature ").append(marker.getSnippet()).append(marker.visible ? "" : " (hidden)");
			for (Polygon polygon : Main2Activity.map.polygons)
				out.append("\n    polygon of ").append(polygon.points.size()).append(" points").append(polygon.visible ? "" : " (hidden)");
			for (Polyline polyline : Main2Activity.map.polylines)
				out.append("\n    polyline of ").append(polyline.points.size()).append(" points").append(polyline.visible ? "" : " (hidden)");
		}
		System.out.println(out);
	}

	static void press(Activity screen, int button) {
		TextView view = (TextView) screen.findViewById(button);
		System.out.println("-- pressed " + view.getText());
		view.performClick();
	}

	@Test
	public void startFromTheLauncher() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		show(splash.get());
		ActivityController<Activity> settings = follow(splash.get());
		// The splash is paused while settings is in front and resumed after OK, the same lifecycle
		// the launcher would drive.
		splash.pause();
		show(settings.get());
		press(settings.get(), R.id.okbutton);
		settings.pause();
		splash.resume();
		settings.stop().destroy();
		// The map is followed from the splash only after the splash finishes; untilFinished waits
		// up to 10 s for that.
		untilFinished(splash.get());
		ActivityController<Activity> map = follow(splash.get());
		steps(10);
		show(map.get());
		ActivityController<Activity> disclaimer = follow(map.get());
		map.pause();
		WebView web = (WebView) disclaimer.get().findViewById(R.id.webView1);
		// The finished load is reported to the page's client by hand, which lets the disclaimer
		// show its buttons before it is printed.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		show(disclaimer.get());
		press(disclaimer.get(), R.id.btnAccpet);
		disclaimer.pause();
		map.resume();
		disclaimer.stop().destroy();
		// Ten steps give the map up to 500 ms of background and looper time to load after the
		// disclaimer closes.
		steps(10);
		show(map.get());
	}
}
