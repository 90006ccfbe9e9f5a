package ch.pridatra.aquamap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	private WebViewActivity open(String url) {
		Intent intent = new Intent().setData(Uri.parse(url));
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	@Test
	public void assetPageLoadsAndOtherSchemesAreRejected() {
		WebViewActivity page = open("file:///android_asset/eisregeln_fr.html");
		WebView web = (WebView) page.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/eisregeln_fr.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, page.progressBar.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());

		WebViewActivity rejected = open("ftp://example.org/x.html");
		WebView none = (WebView) rejected.findViewById(R.id.webView1);
		assertEquals(null, shadowOf(none).getLastLoadedUrl());
		assertEquals(View.GONE, rejected.progressBar.getVisibility());
	}
}
