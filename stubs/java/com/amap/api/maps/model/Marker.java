// Stand-in for AMap's Marker: one marker kept on a map; its title stays null when none was given.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> owner;
    private final String id;
    private final String title;
    private LatLng position;
    private BitmapDescriptor icon;

    /** owner is the map's marker list, which already holds or will hold this marker. */
    public Marker(List<Marker> owner, String id, MarkerOptions options) {
        this.owner = owner;
        this.id = id;
        this.title = options.getTitle();
        this.position = options.getPosition();
        // Draggable and flat are not copied, so no marker here can be dragged as on the real map.
        this.icon = options.getIcon();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** Takes the marker off its map. */
    public void remove() {
        owner.remove(this);
    }
}
