// Stand-in for AMap's Polyline: one line kept on a map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final List<Polyline> owner;
    private final List<LatLng> points;

    /** owner is the map's line list, which already holds or will hold this line. */
    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        // Only the points are kept here; the colour is dropped and nothing is drawn.
        this.points = new ArrayList<LatLng>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** Takes the line off its map. */
    public void remove() {
        owner.remove(this);
    }
}
