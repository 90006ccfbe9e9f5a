package ch.pridatra.aquamap;

import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Runs the splash screen's startup loading: places a placeholder bitmap in the image cache, starts
 * the four data loads, and records the screen size class and density. Any exception sets
 * pendingExit, which SplashWaitThread checks.
 */
class ResourceLoader implements Runnable {
    final SplashActivity activity;
    ResourceLoader(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Cached under "default" so it can stand in for images not yet downloaded.
            AquamapData.imageCache.put("default", BitmapFactory.decodeResource(activity.getResources(), R.drawable.pinplaceholder));

            AquamapData.loadSignatures();

            AquamapData.loadTargetGroups();

            AquamapData.loadLocationTypes();

            AquamapData.loadTranslations();

            // Keeps only the size bits of screenLayout, giving one of the SCREENLAYOUT_SIZE
            // constants such as SCREENLAYOUT_SIZE_LARGE.
            AquamapData.screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The density in dpi, e.g. 480.
            AquamapData.screenDensity = metrics.densityDpi;

        } catch (Exception e) {
            Log.e("aquamap", "err 12:" + e.getMessage());
            activity.pendingExit = true;

        }
    }
}
