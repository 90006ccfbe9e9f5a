/*
 * Loads one web page into a WebView and can show an accept/decline bar for a document. onCreate
 * checks the URL from the intent and loads it; PageLoadClient reveals the page and the bar when
 * loading ends. The two listeners set AquamapData.docAccepted and finish the activity.
 */
package ch.pridatra.aquamap;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Shows a URL from the launching intent's data, with an optional accept/decline bar whose buttons
 * set AquamapData.docAccepted.
 */
public class WebViewActivity extends Activity {
    ProgressBar progressBar;
    /**
     * Static, so it must be set before the activity starts. onStop resets it once the activity
     * finishes, so later launches show no bar and a recreated one keeps it.
     */
    public static boolean showAcceptBar = false;
    /**
     * Assigned only when showAcceptBar is true in onCreate.
     */
    LinearLayout buttonBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBarWebView);

        if (showAcceptBar) {
            // -2 marks the answer as pending until a button sets 1 for accept or 0 for decline.
            AquamapData.docAccepted = -2;
            buttonBar = (LinearLayout) findViewById(R.id.buttonBar);
            Button acceptButton = (Button) findViewById(R.id.btnAccpet);
            // The German label is the fallback when no translation exists for the key.
            acceptButton.setText(AquamapData.translateOrDefault("accept", "Akzeptieren"));
            acceptButton.setOnClickListener(new DocAcceptListener(this));
            Button declineButton = (Button) findViewById(R.id.btnDecline);
            declineButton.setText(AquamapData.translateOrDefault("decline", "Ablehnen"));
            declineButton.setOnClickListener(new DocDeclineListener(this));
        }

        boolean error = false;

        try {
            // A missing data URI gives null, toLowerCase throws, and the catch marks an error.
            String url = getIntent().getDataString();
            String urlLower = url.toLowerCase();
            WebView webView = (WebView) findViewById(R.id.webView1);
            webView.setWebViewClient(new PageLoadClient(this));
            if (urlLower.startsWith("https://") || urlLower.startsWith("http://") || urlLower.startsWith("file:///android_asset/")) {
                Log.d("aquamap", "show url: "+url);
                webView.clearCache(true);
                webView.loadUrl(url);
            } else
                error = true;
        } catch (Exception err) {
            error = true;
        }
        if (error) {
            Log.e("aquamap", "Err in WebViewActivity.onCreate");
            // On error only the progress bar is hidden; no page finishes loading, so the page and
            // the bar never appear.
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // isFinishing separates a real close from a stop caused by going to the background.
        if (isFinishing())
            showAcceptBar = false;
    }
}
