/*
 * Click handler for the decline button: sets AquamapData.docAccepted to 0 without writing any
 * preference, then closes the activity.
 */
package ch.pridatra.aquamap;

import android.view.View;

class DocDeclineListener implements View.OnClickListener {

    final WebViewActivity activity;
    DocDeclineListener(WebViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {

        AquamapData.docAccepted=0;

        try {
            activity.finish();
        } catch (Exception ignored) {}
    }
}
