/*
 * Fetches one location's JSON object and shows it in the detail screen. params[0] is the URL and
 * params[1] the slot number used in the preference cache key. On success the object becomes
 * AquamapData.lastLocation and is cached; a null reply or any error while handling it makes the
 * detail activity show no data.
 */
package ch.pridatra.aquamap;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import ch.pridatra.aquamap.model.Location2;

import org.json.JSONObject;

class LocationLoadTask extends AsyncTask<String, Integer, Boolean> {

    public JSONObject result = null;
    private int locationIndex;

    @Override
    protected Boolean doInBackground(String... params) {
        locationIndex = Integer.parseInt(params[1]);
        result = AquamapData.fetchJsonObject(params[0]);
        if (result != null)
            return true;

        return false;
    }


    protected void onPostExecute(final Boolean success) {
        try {
            if (success) {
                AquamapData.lastLocation = new Location2(result);
                // shown through the last-location path, which also asks for the thumbnails
                AquamapData.loadSingleLocation(AquamapData.lastLocation.id);
                //only save successful results locations as cache
                SharedPreferences.Editor editor = AquamapData.preferences.edit();
                // Key is "loc" plus the slot, e.g. slot 3 gives "loc3"; this write follows the
                // display, so a failure here still triggers the no-data view.
                editor.putString("loc" + locationIndex, result.toString());
                editor.commit();
            } else {
                AquamapData.locationDetailActivity.updateInfo(null, false);
            }
        } catch (Exception err) {
            err.printStackTrace();
            AquamapData.locationDetailActivity.updateInfo(null, false);
        }
    }
}
