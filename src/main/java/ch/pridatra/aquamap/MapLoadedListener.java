/*
 * Loads the locations in the visible map region once the map reports that it has finished loading.
 */
package ch.pridatra.aquamap;

import android.util.Log;

import com.google.android.gms.maps.GoogleMap;

class MapLoadedListener implements GoogleMap.OnMapLoadedCallback {

    final Main2Activity activity;
    MapLoadedListener(Main2Activity activity) {
        this.activity = activity;
    }
    @Override
    public void onMapLoaded() {
        Log.d("aquamap","map loaded!!");
        AquamapData.loadLocationsInRegion(Main2Activity.map.getProjection().getVisibleRegion());
    }
}
