package ch.pridatra.aquamap;

import android.content.DialogInterface;

class SearchConfirmListener implements DialogInterface.OnClickListener {
    final Main2Activity activity;
    SearchConfirmListener(Main2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The raw input goes to search. Clearing it afterwards makes the next search start empty.
        AquamapData.search(activity.searchInput.getText().toString());
        activity.searchInput.setText("");
    }
}
