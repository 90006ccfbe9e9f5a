package ch.pridatra.aquamap;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Wraps the map to watch touches, refreshing markers when the rounded zoom changes and reloading
 * locations when a touch ends on a new region. Every event is still passed to the parent, so the
 * map gestures keep working.
 */
class MapTouchLayout extends FrameLayout {
    final MySupportMapFragment mapFragment;
    private int lastZoom;
    private VisibleRegion lastRegion;
    private long lastTouchTime;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Rounded, so only a change of whole level counts: 12.4 and 12.6 round to 12 and
                // 13 and trigger an update. lastZoom starts at 0.
                int zoomLevel = Math.round(AquamapData.map.getCameraPosition().zoom);
                if (zoomLevel != lastZoom) {
                    lastZoom = zoomLevel;
                    Log.d("aquamap", "New ZOOM " + zoomLevel);
                    Main2Activity.updateForZoom(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // An up event within 400 ms of the last handled one is skipped, and skipped ones
                // don't reset the timer: ups at 0, 300 and 500 ms handle 0 and 500.
                if (System.currentTimeMillis() - lastTouchTime < 400) {
                    Log.d("aquamap", "IGNORING TOUCH UP");
                    break;
                }
                lastTouchTime = System.currentTimeMillis();
                Log.d("aquamap", "TOUCH UP");
                VisibleRegion region = AquamapData.map.getProjection().getVisibleRegion();
                // The reload is skipped when the far left corner matches the last loaded region's.
                if (lastRegion != null && region.farLeft.latitude == lastRegion.farLeft.latitude && region.farLeft.longitude == lastRegion.farLeft.longitude) {
                    Log.d("aquamap", "no refresh!");
                } else {
                    AquamapData.loadLocationsInRegion(region);
                    Main2Activity.updateForZoom(false);
                    // Remembered only after a reload, so the comparison is always against the last
                    // region actually loaded.
                    lastRegion = region;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public MapTouchLayout(MySupportMapFragment mySupportMapFragment, Context context) {
        super(context);
        this.mapFragment = mySupportMapFragment;
    }


}
