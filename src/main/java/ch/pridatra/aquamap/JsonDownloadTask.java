/*
 * Downloads a JSON array in the background and routes it to the AquamapData update method matching
 * a tag. params[0] is the URL and params[1] the tag, which is the toString of one of four model
 * classes. The download start time goes to the location and list updates, and
 * AquamapData.runningTasks counts tasks from the start of doInBackground until onPostExecute.
 */
package ch.pridatra.aquamap;

import android.os.AsyncTask;
import android.util.Log;

import ch.pridatra.aquamap.model.Category;
import ch.pridatra.aquamap.model.ListModel;
import ch.pridatra.aquamap.model.LocationModel;
import ch.pridatra.aquamap.model.RegionModel;

import java.util.Date;

import org.json.JSONArray;

class JsonDownloadTask extends AsyncTask<String, Integer, Boolean> {

    public JSONArray result = null;
    private String tag = "";
    private long time;

    @Override
    protected Boolean doInBackground(String... params) {
        // Incremented on the worker thread and decremented on the UI thread, both under the class
        // lock. The guard below keeps it from going below zero.
        synchronized (AquamapData.class) {
            AquamapData.runningTasks++;
        }
        // Taken before the fetch, so handlers get the time the request began, not when it ended.
        time = new Date().getTime();
        tag = params[1];
        // A failed fetch leaves result null, and that null is still passed to the handler in
        // onPostExecute.
        result = AquamapData.fetchJsonArray(params[0]);
        if (result == null)
            Log.w("aquamap", "PROBLEM HRE " + tag);
        return true;
    }


    protected void onPostExecute(final Boolean success) {
        Log.d("aquamap", "JSONDownloader done." + tag);
        synchronized (AquamapData.class) {
            if (AquamapData.runningTasks > 0)
                AquamapData.runningTasks--;
        }
        // A tag that matches none of the four classes only logs and decrements the counter.
        if (tag.equals(LocationModel.class.toString())) {
            AquamapData.updateLocations(result, time);
        } else if (tag.equals(Category.class.toString())) {
            AquamapData.onSignaturesObtained(result);
        } else if (tag.equals(ListModel.class.toString())) {
            AquamapData.updateTargetGroups(result, time);
        } else if (tag.equals(RegionModel.class.toString())) {
            AquamapData.updateLocationTypes(result);

        }

    }
}
