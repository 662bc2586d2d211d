// Stand-in for AMap's MapView (a map renderer): a view that draws nothing, keeps its AMap and camera, reports its loading and marker taps.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends View {
    private static final String KEY_CAMERA = "com.amap.api.maps.MapView.camera";

    private final AMap map = new AMap(this);
    private boolean resumed;
    private boolean loaded;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera saved by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CAMERA)) {
            double[] saved = savedInstanceState.getDoubleArray(KEY_CAMERA);
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(saved[0], saved[1]), (float) saved[2], (float) saved[3], (float) saved[4])));
        }
    }

    /** The first resume loads the map, which the loaded listener hears about afterwards. */
    public void onResume() {
        resumed = true;
        if (!loaded) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (map.mapLoadedListener != null) {
                        map.mapLoadedListener.onMapLoaded();
                    }
                }
            });
        }
    }

    /** Taps are ignored until the next resume. */
    public void onPause() {
        resumed = false;
    }

    /** Drops every marker and line. */
    public void onDestroy() {
        resumed = false;
        map.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDoubleArray(KEY_CAMERA, new double[]{camera.target.latitude, camera.target.longitude,
                camera.zoom, camera.tilt, camera.bearing});
    }

    /** A tap on a marker's icon goes to the marker click listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!resumed) {
            return super.onTouchEvent(event);
        }
        // Only a finger lifted over a marker icon does anything here. Drags and pinches never move
        // the camera as they do on the real map, and the value onMarkerClick returns is ignored.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Marker marker = map.markerAt(event.getX(), event.getY());
            if (marker != null && map.markerClickListener != null) {
                map.markerClickListener.onMarkerClick(marker);
            }
        }
        return true;
    }
}
