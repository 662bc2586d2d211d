/*
 * Builds and owns the map objects for one driving segment. addToMap turns the DrivePath's steps
 * into either one joined polyline or one polyline per step, adds the markers, and records every
 * Polyline and Marker it creates. removeFromMap takes those recorded objects off the map, and
 * zoomToSpan fits the camera to them. Both flags are read only inside addToMap, so their setters
 * must be called first. Calling addToMap a second time adds a second set of objects without
 * removing the first.
 */
package zalvofen.ycky.com.netcollection.util.maputils;

import android.content.Context;
import android.view.LayoutInflater;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryGson;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one driving segment of a delivery run: the path as lines, the segment's start marker
 * (first segment only) and its target marker, titled with the points' addresses like the markers
 * of DriveRouteActivity, plus markers on the way points when node icons are visible.
 */
public class RouteOverlay {
    /**
     * The colour of the single joined line, as opaque ARGB.
     */
    private static final int LINE_COLOR = 0xFF00FF00;
    /** Colours the legs take in turn when the line is colourful. */
    private static final int[] LEG_COLORS = {0xFF00FF00, 0xFF2196F3, 0xFFFF9800};
    /**
     * The padding passed to newLatLngBounds around the fitted bounds.
     */
    private static final int SPAN_PADDING = 50;

    private final Context context;
    private final AMap aMap;
    private final DrivePath drivePath;
    private final LatLonPoint startPoint;
    private final LatLonPoint targetPoint;
    private final List<LatLonPoint> throughPoints;
    private final boolean isFirst;
    private final boolean isLast;
    private final List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean> segment;
    private final List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean> endpoints;
    /**
     * True by default, so way-point markers are drawn unless this is turned off before addToMap.
     */
    private boolean nodeIconVisible = true;
    /**
     * False by default, which gives one joined line.
     */
    private boolean colorfulLine;
    /**
     * These two lists track every object this overlay put on the map; removeFromMap empties both.
     */
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();

    /**
     * segment holds the segment's two cluster points; endpoints holds the run's first and last
     * points, which tell a round trip (no end marker). throughPoints may be null.
     */
    public RouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint startPoint,
                        LatLonPoint targetPoint, List<LatLonPoint> throughPoints, boolean isFirst, boolean isLast,
                        List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean> segment,
                        List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean> endpoints) {
        // The constructor only stores references; nothing is drawn until addToMap is called.
        this.context = context;
        this.aMap = aMap;
        this.drivePath = drivePath;
        this.startPoint = startPoint;
        this.targetPoint = targetPoint;
        this.throughPoints = throughPoints;
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.segment = segment;
        this.endpoints = endpoints;
    }

    /** Whether addToMap puts markers on the way points. */
    public void setNodeIconVisible(boolean visible) {
        nodeIconVisible = visible;
    }

    /** Colourful: each leg of the path its own colour; otherwise one green line. */
    public void setColorfulLine(boolean colorful) {
        colorfulLine = colorful;
    }

    public void addToMap() {
        List<DriveStep> steps = drivePath.getSteps();
        if (colorfulLine) {
            for (int i = 0; i < steps.size(); i++) {
                // Step i takes LEG_COLORS[i % 3], so the colours cycle: steps 0, 1, 2 and 3 take
                // entries 0, 1, 2 and 0.
                polylines.add(aMap.addPolyline(line(steps.get(i).getPolyline()).color(LEG_COLORS[i % LEG_COLORS.length])));
            }
        } else {
            // Joining every step into one point list produces a single polyline for the whole
            // path.
            List<LatLonPoint> points = new ArrayList<LatLonPoint>();
            for (int i = 0; i < steps.size(); i++) {
                List<LatLonPoint> leg = steps.get(i).getPolyline();
                // Each leg starts where the one before it ended.
                points.addAll(i == 0 ? leg : leg.subList(1, leg.size()));
            }
            polylines.add(aMap.addPolyline(line(points).color(LINE_COLOR)));
        }
        // The start marker is titled from segment.get(0), so segment needs at least one element
        // whenever isFirst is true.
        if (isFirst) {
            addMarker(segment.get(0).getAddress(), startPoint, R.layout.map_startmarker);
        }
        // Compares the latitude and longitude of the first and last entries of endpoints with ==,
        // so endpoints must hold at least one element.
        boolean roundTrip = endpoints.get(0).getLatitude() == endpoints.get(endpoints.size() - 1).getLatitude()
                && endpoints.get(0).getLongitude() == endpoints.get(endpoints.size() - 1).getLongitude();
        // The target marker is skipped only on the last segment of a round trip. Otherwise the
        // last segment uses the end icon and every other segment uses the small marker, titled
        // from segment.get(1). For example, a round trip of three segments draws start and target
        // markers on segment 0, one target marker on segment 1, and none on segment 2.
        if (!(isLast && roundTrip)) {
            addMarker(segment.get(1).getAddress(), targetPoint, isLast ? R.layout.map_smallend : R.layout.map_smallmarker);
        }
        // A null throughPoints means there are no way points, and turning node icons off skips
        // them even when they are present.
        if (nodeIconVisible && throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                addMarker(null, point, R.layout.map_smallmarker);
            }
        }
    }

    /** Takes everything this overlay added off the map. */
    public void removeFromMap() {
        // Each object is removed from the map first, and the lists are cleared afterwards. That
        // way a later addToMap starts from empty lists and a second removeFromMap does nothing.
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        markers.clear();
        polylines.clear();
    }

    /** Moves the camera so the segment and its drawn path fill the map. */
    public void zoomToSpan() {
        // The bounds always include both segment ends. After addToMap they also include every
        // point of every drawn line; before it, the polylines list is empty.
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        bounds.include(MapUtils.toLatLng(startPoint));
        bounds.include(MapUtils.toLatLng(targetPoint));
        for (Polyline polyline : polylines) {
            for (LatLng point : polyline.getPoints()) {
                bounds.include(point);
            }
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), SPAN_PADDING));
    }

    /**
     * Returns the live list, not a copy; it grows with addToMap and empties with removeFromMap.
     */
    public List<Marker> getMarkers() {
        return markers;
    }

    /**
     * The layout is inflated anew for every marker and rendered into its icon with fromView.
     */
    private void addMarker(String title, LatLonPoint point, int layout) {
        markers.add(aMap.addMarker(new MarkerOptions()
                .title(title)
                .position(MapUtils.toLatLng(point))
                .icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(context).inflate(layout, null)))));
    }

    /**
     * Converts each point in order; the caller sets the colour on the returned options.
     */
    private static PolylineOptions line(List<LatLonPoint> points) {
        PolylineOptions options = new PolylineOptions();
        for (LatLonPoint point : points) {
            options.add(MapUtils.toLatLng(point));
        }
        return options;
    }
}
