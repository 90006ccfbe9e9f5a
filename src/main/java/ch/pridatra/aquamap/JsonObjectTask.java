/*
 * Fetches a JSON object in the background and passes it to
 * AquamapData.onTranslationObjectObtained.
 */
package ch.pridatra.aquamap;

import android.os.AsyncTask;

import org.json.JSONObject;

class JsonObjectTask extends AsyncTask<String, Integer, Boolean> {

    public JSONObject result = null;

    @Override
    protected Boolean doInBackground(String... params) {

        result = AquamapData.fetchJsonObject(params[0]);
        return true;
    }


    protected void onPostExecute(final Boolean success) {
        // doInBackground always returns true, so the result is passed on even when it is null.
        if (success)
            AquamapData.onTranslationObjectObtained(result);

    }
}
