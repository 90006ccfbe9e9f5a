/*
 * Downloads one bitmap in the background and hands it to whichever place the optional target
 * names. params are URL, file name and, when present, a target string and a thumbnail index.
 */
package ch.pridatra.aquamap;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

public class ImageDownloadTask extends AsyncTask<String, Integer, Boolean> {

    public Bitmap bitmap = null;
    String url;
    String fileName;
    String target = null;
    int index = -1;

    @Override
    protected Boolean doInBackground(String... params) {
        url = params[0];
        fileName = params[1];
        try {
            // When params[2] or params[3] is absent, the exception is swallowed, leaving target
            // null or index -1.
            target = params[2];
            index = Integer.parseInt(params[3]);
        } catch (Exception err) {
        }
        bitmap = AquamapData.downloadBitmap(params[0]);
        return true;
    }


    protected void onPostExecute(final Boolean success) {
        if (bitmap != null) {
            Log.d("aquamap", "image downloaded:" + url);
            // With no target the bitmap is cached and saved to fileName. The ImageViewActivity
            // target gets it without caching, and any other target caches it and adds it as a
            // thumbnail at index.
            if (target == null) {
                AquamapData.imageCache.put(url, bitmap);
                AquamapData.saveImage(bitmap, fileName, AquamapData.appContext);
            } else if (target.equals(ImageViewActivity.class.toString()))
                AquamapData.imageViewActivity.setImage(bitmap, url);
            else {
                AquamapData.imageCache.put(url, bitmap);
                AquamapData.locationDetailActivity.addThumbnail(bitmap, url, index);
            }
        } else {//bitmap not loaded
            // On a failed download only the full-size viewer is told, with a null bitmap; the
            // other targets get nothing.
            if (target != null && target.equals(ImageViewActivity.class.toString()))
                AquamapData.imageViewActivity.setImage(null, url);
        }

    }
}
