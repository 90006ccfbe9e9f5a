/*
 * Checks that WebViewActivity loads the URL from its intent's data for an asset page, showing the
 * page and hiding the progress bar once loading ends, and that an ftp URL is never loaded.
 */
package ch.pridatra.aquamap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

public class WebViewActivityTest extends AppTestCase {

	private static WebViewActivity open(String url) {
		return open(WebViewActivity.class, new Intent().setData(Uri.parse(url)));
	}

	@Test
	public void assetPageLoadsAndOtherSchemesAreRejected() {
		WebViewActivity page = open("file:///android_asset/eisregeln_fr.html");
		WebView web = (WebView) page.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/eisregeln_fr.html", shadowOf(web).getLastLoadedUrl());
		// Robolectric's WebView records the load but never runs it, so the test calls
		// onPageFinished itself.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, page.progressBar.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());

		WebViewActivity rejected = open("ftp://example.org/x.html");
		WebView none = (WebView) rejected.findViewById(R.id.webView1);
		// Null means loadUrl was never called for the rejected scheme.
		assertEquals(null, shadowOf(none).getLastLoadedUrl());
		assertEquals(View.GONE, rejected.progressBar.getVisibility());
	}
}
