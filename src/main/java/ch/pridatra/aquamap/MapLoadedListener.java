package ch.pridatra.aquamap;

import android.util.Log;

class MapLoadedListener implements com.google.android.gms.maps.h {

    final Main2Activity activity;
    MapLoadedListener(Main2Activity activity) {
        this.activity = activity;
    }
    /**
     * Callback from the map. It loads locations for the map's current VisibleRegion.
     */
    @Override
    public void a() {
        Log.d("aquamap","map loaded!!");
        AquamapData.loadLocationsInRegion(Main2Activity.map.d().a());
    }
}
