/*
 * Close button handler for the preferences screen.
 */
package ch.pridatra.aquamap;

import android.view.View;

class PrefCloseListener implements View.OnClickListener {
    final PrefActivity activity;

    PrefCloseListener(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        try {

            // Finishes the activity stored in AquamapData.prefActivity rather than the one passed
            // in; errors are only printed.
            AquamapData.prefActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
