package ch.pridatra.aquamap;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reveals the web view when a page finishes loading: hides the progress bar and shows the accept
 * bar if it was requested.
 */
class PageLoadClient extends WebViewClient {
    final WebViewActivity activity;

    PageLoadClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        // buttonBar is looked up only when showAcceptBar was set in onCreate, so both checks
        // depend on the same flag.
        if (WebViewActivity.showAcceptBar)
            activity.buttonBar.setVisibility(View.VISIBLE);
    }
}
