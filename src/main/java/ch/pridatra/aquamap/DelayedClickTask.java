/*
 * Waits in the background until AquamapData.taskFinished is set or about 100 ms pass, then on the
 * UI thread decrements AquamapData.loadTasksRunning and refreshes the map for the current zoom.
 */
package ch.pridatra.aquamap;

import android.os.AsyncTask;
import android.util.Log;

class DelayedClickTask extends AsyncTask<String, Integer, Boolean> {


    @Override
    protected Boolean doInBackground(String... params) {
        int counter = 0;
        try {
            // counter grows by 20 for each 20 ms sleep, so there are at most five sleeps; an
            // interrupt ends the wait early and still returns true.
            while (!AquamapData.taskFinished && counter < 100) {
                Thread.sleep(20);
                counter += 20;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }


    protected void onPostExecute(final Boolean success) {
        try {
            Log.d("aquamap", "delayed click now");

            AquamapData.loadTasksRunning--;
            Main2Activity.updateForZoom(false);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
