/*
 * Clears the search field when the dialog is cancelled, so the next search starts empty.
 */
package ch.pridatra.aquamap;

import android.content.DialogInterface;

class SearchCancelListener implements DialogInterface.OnClickListener {
    final Main2Activity activity;
    SearchCancelListener(Main2Activity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.searchInput.setText("");
    }
}
