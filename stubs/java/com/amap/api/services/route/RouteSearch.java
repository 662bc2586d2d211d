// Stand-in for AMap's RouteSearch (a routing server): a straight-line route from start through the way points to the end, its great-circle length and the time at one fixed speed per way of travel, reported later on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    /** Metres per second: 40 km/h by car, 15 km/h by bicycle, 5 km/h on foot. */
    static final double DRIVE_SPEED = 40 / 3.6;
    static final double RIDE_SPEED = 15 / 3.6;
    static final double WALK_SPEED = 5 / 3.6;
    /** The code a successful search reports. */
    static final int CODE_SUCCESS = 1000;
    /** Mean earth radius in metres. */
    private static final double EARTH_RADIUS = 6371008.8;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Makes no server request and so never fails: every search, even one whose start equals its
     * end, reports CODE_SUCCESS, where AMap's search reports other codes when it fails.
     */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        FromAndTo fromAndTo = query.getFromAndTo();
        List<LatLonPoint> points = new ArrayList<LatLonPoint>();
        points.add(fromAndTo.getFrom());
        if (query.getPassedByPoints() != null) {
            points.addAll(query.getPassedByPoints());
        }
        points.add(fromAndTo.getTo());
        List<DriveStep> steps = new ArrayList<DriveStep>();
        float distance = 0;
        for (int i = 1; i < points.size(); i++) {
            // Each step holds just the two end points of one leg, where AMap's steps follow the
            // roads through many points.
            List<LatLonPoint> leg = new ArrayList<LatLonPoint>();
            leg.add(points.get(i - 1));
            leg.add(points.get(i));
            steps.add(new DriveStep(leg));
            distance += distance(points.get(i - 1), points.get(i));
        }
        // Always exactly one path, where AMap can return several paths for some driving modes.
        final DriveRouteResult result = new DriveRouteResult(fromAndTo.getFrom(), fromAndTo.getTo(),
                Collections.singletonList(new DrivePath(distance, duration(distance, DRIVE_SPEED), steps)));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        float distance = distance(query.getFromAndTo().getFrom(), query.getFromAndTo().getTo());
        final RideRouteResult result = new RideRouteResult(
                Collections.singletonList(new RidePath(distance, duration(distance, RIDE_SPEED))));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRideRouteSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        float distance = distance(query.getFromAndTo().getFrom(), query.getFromAndTo().getTo());
        final WalkRouteResult result = new WalkRouteResult(
                Collections.singletonList(new WalkPath(distance, duration(distance, WALK_SPEED))));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onWalkRouteSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    /** Great-circle distance in metres (haversine). */
    static float distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    /** Whole seconds to cover the distance at the speed. */
    static long duration(float metres, double metresPerSecond) {
        return Math.round(metres / metresPerSecond);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedByPoints;

        /**
         * The route runs from the start through passedByPoints (may be null) to the end; mode and
         * the areas and road to avoid do not change a straight line.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedByPoints;
        }
    }

    public static class RideRouteQuery {
        private final FromAndTo fromAndTo;

        /** mode does not change a straight line. */
        public RideRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    /** Results arrive on the main thread; code 1000 means success. */
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }
}
