/*
 * Click handler for the accept button: stores docAccepted as 1 in the private "aquamap"
 * preferences, copies it into AquamapData.docAccepted and closes the activity.
 */
package ch.pridatra.aquamap;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class DocAcceptListener implements View.OnClickListener {
    final WebViewActivity activity;
    DocAcceptListener(WebViewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // save docAccepted
        SharedPreferences.Editor editor = activity.getSharedPreferences("aquamap", Context.MODE_PRIVATE).edit();
        editor.putInt("docAccepted", 1);
        editor.commit();

        // Reads the stored value back instead of assigning 1, so the field mirrors the preference;
        // -1 is the default when the key is missing.
        AquamapData.docAccepted= activity.getSharedPreferences("aquamap", Context.MODE_PRIVATE).getInt("docAccepted", -1);

        try {
            activity.finish();
        } catch (Exception ignored) {}
    }
}
