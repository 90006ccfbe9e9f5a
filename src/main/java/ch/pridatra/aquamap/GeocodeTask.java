/*
 * Turns a search text into map coordinates in the background and moves the map there.
 * doInBackground encodes the text, posts it to a geocoding endpoint, parses the JSON reply and
 * keeps the first result's location in latLng. onPostExecute then moves the camera and reloads
 * locations, or shows a location error toast. A failing request also publishes progress, so the
 * exception message is toasted on the UI thread first.
 */
package ch.pridatra.aquamap;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

class GeocodeTask extends AsyncTask<String, Integer, Boolean> {

    private String query;
    /**
     * Set only on success, and onPostExecute reads it only in that case.
     */
    private LatLng latLng;
    /**
     * Exception message handed from the worker thread to onProgressUpdate.
     */
    private String error;

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            query = params[0];
            // A null text, or one shorter than 2 or longer than 20 characters, skips the request
            // and returns false, which shows only the location error toast.
            if (query != null && query.length() >= 2 && query.length() <= 20) {
                // The whole text is URL-encoded, so reserved characters stay part of the address.
                query = URLEncoder.encode(query, "UTF-8");
                // Appended after encoding, so the comma goes out unencoded; for example "Bern"
                // becomes "Bern,Switzerland".
                query += ",Switzerland";

                // The aquamap.geocoder system property replaces the base address, which must end
                // right where the address value starts.
                String urlstring = System.getProperty("aquamap.geocoder", "http://maps.googleapis.com/maps/api/geocode/json?address=") + query + "&sensor=false";

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(urlstring);
                HttpResponse response = client.execute(post);
                HttpEntity entity = response.getEntity();
                InputStream instream = entity.getContent();

                StringBuilder builder = new StringBuilder();

                int read;

    /* Read from the web site. */
                try {
                    while ((read = instream.read()) != -1) {
                        builder.append((char) read);
                    }
                } finally {
                    try {
                        instream.close();
                    } catch (Exception ignored) {
                    }
                }
                JSONObject root = new JSONObject(builder.toString());
                JSONArray array = AquamapData.getJsonArray(root, "results", this.getClass());

                // Only the first result is used; an empty results array throws here and takes the
                // error path.
                JSONObject results = array.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
                latLng = AquamapData.getLatLng(results);
                return true;

            }
        } catch (Exception ex) {
            // This runs on the worker thread, so the toast is shown in onProgressUpdate.
            ex.printStackTrace();
            error = ex.getMessage();
            // onPostExecute still runs afterwards with false, so the user sees both the Error
            // toast and the location error toast.
            publishProgress();

        }
        return false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        Toast.makeText(AquamapData.appContext, "Error " + error, Toast.LENGTH_SHORT).show();
    }


    protected void onPostExecute(final Boolean success) {
        if (!success) {
            Toast.makeText(AquamapData.appContext, AquamapData.translate("errLocation"), Toast.LENGTH_SHORT).show();
        } else {
            AquamapData.map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13f));
            // A null region is passed here; what the loader does with it is up to AquamapData.
            AquamapData.loadLocationsInRegion(null);
        }
    }
}
