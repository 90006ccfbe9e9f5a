/*
 * Opens the full-size image for a tapped thumbnail in ImageViewActivity, passing the image URL as
 * the intent data.
 */
package ch.pridatra.aquamap;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

class ImageClickListener implements View.OnClickListener {
    final LocationDetailActivity activity;
    ImageClickListener(LocationDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity.context, ImageViewActivity.class);
        try {
            // The tag is an image name; its position in imageNames selects the URL at the same
            // position in imageUrls, so the two lists must stay parallel. An unknown tag gives -1,
            // get throws, and the click is only logged.
            int index = activity.location.imageNames.indexOf(v.getTag()); //use tag to find right URL
            i.setData(Uri.parse(activity.location.imageUrls.get(index)));
            activity.startActivity(i);
        } catch (Exception e) {
            Log.e("aquamap", "");
            e.printStackTrace();
        }
    }
}
