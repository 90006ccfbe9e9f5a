/*
 * Checks the disclaimer page that the map opens while the disclaimer has not been accepted.
 * Accepting stores docAccepted 1 in the "aquamap" preferences and the map does not ask again,
 * accepting still works after the page is recreated, and declining makes the map finish once it
 * resumes. The disclaimer helper opens the page, checks its German address and reports the
 * finished load by hand so that the button bar appears.
 */
package ch.pridatra.aquamap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class DisclaimerTest extends AppTestCase {

	private static WebViewActivity disclaimer(ActivityController<Activity> map) throws Exception {
		WebViewActivity page = (WebViewActivity) follow(map.get()).get();
		WebView web = (WebView) page.findViewById(R.id.webView1);
		// The file name ends in _de because startSplash stored German as the language.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/haftungsausschluss_de.html"));
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, page.findViewById(R.id.buttonBar).getVisibility());
		return page;
	}

	@Test
	public void acceptIsStoredAndNotAskedAgain() throws Exception {
		ActivityController<Activity> map = follow(startSplash());
		WebViewActivity page = disclaimer(map);
		page.findViewById(R.id.btnAccpet).performClick();
		assertTrue(page.isFinishing());
		assertEquals(1, page.getSharedPreferences("aquamap", 0).getInt("docAccepted", -1));
		// Two steps after resume give the map time to act before the check that it started nothing
		// new.
		map.pause().resume();
		steps(2);
		assertFalse(map.get().isFinishing());
		assertNull(shadowOf(map.get()).getNextStartedActivity());
	}

	@Test
	public void acceptStillWorksAfterTheDisclaimerIsRecreated() throws Exception {
		ActivityController<Activity> map = follow(startSplash());
		ActivityController<Activity> page = follow(map.get());
		// recreate rebuilds the activity, and page.get() then returns the new instance.
		page.recreate();
		page.get().findViewById(R.id.btnAccpet).performClick();
		assertTrue(page.get().isFinishing());
		assertEquals(1, page.get().getSharedPreferences("aquamap", 0).getInt("docAccepted", -1));
	}

	@Test
	public void declineClosesTheMap() throws Exception {
		ActivityController<Activity> map = follow(startSplash());
		WebViewActivity page = disclaimer(map);
		page.findViewById(R.id.btnDecline).performClick();
		assertTrue(page.isFinishing());
		// The map sees the decline only when it resumes, and then finishes itself.
		map.pause().resume();
		steps(2);
		assertTrue(map.get().isFinishing());
	}
}
