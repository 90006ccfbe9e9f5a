package ch.pridatra.aquamap;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Holds the splash screen until loading is finished and at least 3 seconds have passed, then opens
 * the main map, the error page or nothing, and closes the splash.
 */
class SplashWaitThread extends Thread {
    final SplashActivity activity;

    SplashWaitThread(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            synchronized (this) {
                // Checks every 50 ms; data loaded at 1200 ms still waits until elapsedMs reaches
                // 3000. elapsedMs counts waits, not wall-clock time.
                while (!activity.pendingExit) {
                    if (activity.elapsedMs >= 3000 && activity.isDataLoaded())
                        break;
                    // wait needs this object's monitor, which is why the loop runs inside
                    // synchronized (this).
                    wait(50);
                    activity.elapsedMs += 50;
                }
                Log.d("aquamap", "bInterrupted:" + activity.pendingExit
                        + " isEverythingLoaded:" + activity.isDataLoaded() + " _splashSleeped:" + activity.elapsedMs);
            }
        } catch (InterruptedException e) {
            activity.pendingExit = true;
        } finally {
            // Without an exit request the map opens; after one, the error page opens only on a
            // network error, and otherwise the splash just closes.
            if (!activity.pendingExit)
                activity.startActivity(new Intent(activity, Main2Activity.class));
            else if (AquamapData.networkError) {
                Intent e = new Intent(activity, WebViewActivity.class);
                e.setData(Uri.parse("file:///android_asset/err.html"));
                activity.startActivity(e);
            }
            activity.finish();
        }
    }


}
