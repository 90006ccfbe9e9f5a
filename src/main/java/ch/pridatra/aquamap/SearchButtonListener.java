package ch.pridatra.aquamap;

import android.view.View;
import android.view.ViewGroup;

/**
 * Opens the search dialog with translated title and text each time the search button is clicked.
 */
class SearchButtonListener implements View.OnClickListener {
    final Main2Activity activity;

    SearchButtonListener(Main2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A view can have only one parent, so the shared search field is detached from its last
        // parent before the dialog is shown again.
        if (activity.searchInput.getParent() != null) {
            ((ViewGroup) activity.searchInput.getParent()).removeView(activity.searchInput);
        }
            activity.searchDialog.setTitle(AquamapData.translate("search")
            ).setMessage(AquamapData.translate("searchText")
            );
            activity.searchDialog.show();

    }
}
