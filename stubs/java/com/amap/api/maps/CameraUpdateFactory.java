// Stand-in for AMap's CameraUpdateFactory: camera moves to a given position or onto a box of points.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 19;

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return position;
            }
        };
    }

    /**
     * Centres the box and takes the largest zoom that shows all of it inside padding pixels of
     * each edge, north up and flat. Before the map has a size only the centre moves.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                double left = Projection.worldX(bounds.southwest.longitude);
                double right = Projection.worldX(bounds.northeast.longitude);
                double top = Projection.worldY(bounds.northeast.latitude);
                double bottom = Projection.worldY(bounds.southwest.latitude);
                LatLng centre = new LatLng(Projection.latitudeAt((top + bottom) / 2),
                        (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
                float zoom = current.zoom;
                int usableWidth = width - 2 * padding;
                int usableHeight = height - 2 * padding;
                if (usableWidth > 0 && usableHeight > 0) {
                    // At zoom z the world is 256 * 2^z pixels wide and high.
                    double fit = Math.min(usableWidth / ((right - left) * 256), usableHeight / ((bottom - top) * 256));
                    zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(fit) / Math.log(2)));
                }
                return new CameraPosition(centre, zoom, 0, 0);
            }
        };
    }
}
