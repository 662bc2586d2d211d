// Stand-in for AMap's NaviLatLng: a navigation point, latitude first, in degrees.
package com.amap.api.navi.model;

/**
 * No getters or setters here, unlike AMap's NaviLatLng.
 */
public class NaviLatLng {
    private final double latitude;
    private final double longitude;

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
