/*
 * Opens the link stored in a tapped view's tag, either as an email or in a viewer app.
 */
package ch.pridatra.aquamap;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

class LinkClickListener implements View.OnClickListener {
    final LocationDetailActivity activity;
    LinkClickListener(LocationDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        try {
            String url = (String) v.getTag();
            // Any text containing "@" is treated as an email address and sent as EXTRA_EMAIL. A
            // tag that is null or not a String, or a link no app can handle, ends in the catch and
            // is only logged.
            if (url.contains("@")) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/html");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{url});
                activity.startActivity(i);
            } else
                activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.e("aquamap", "Cant open location link ");
            e.printStackTrace();
        }
    }
}
