// Stand-in for AMap's CameraUpdate: a camera move, made by CameraUpdateFactory and applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {

    /** The camera after the move, from the camera before it and the map's size in pixels. */
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
