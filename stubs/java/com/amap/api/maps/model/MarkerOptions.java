// Stand-in for AMap's MarkerOptions: what a new marker gets (title, position, icon, draggable, flat).
package com.amap.api.maps.model;

public class MarkerOptions {
    private String title;
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean draggable;
    /**
     * This stub never reads draggable or flat, so neither has any effect.
     */
    private boolean flat;

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /** A flat marker lies on the map instead of facing the viewer. */
    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
