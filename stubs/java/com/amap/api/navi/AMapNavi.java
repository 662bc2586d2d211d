// Stand-in for AMap's AMapNavi (the navigation engine with its GPS): one per process; says it is ready, takes a driving route through the given points and starts or stops guidance on it.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    private static AMapNavi instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
    /** km/h of simulated guidance. */
    private int emulatorSpeed = 60;
    private int strategy;
    private List<NaviLatLng> route;
    private int routeCount;
    private boolean navigating;

    /** The first call makes the engine; its listeners hear onInitNaviSuccess once it is ready. */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    private AMapNavi() {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * This stub stores the speed but never uses it, and it never simulates guidance.
     */
    public void setEmulatorNaviSpeed(int kmPerHour) {
        emulatorSpeed = kmPerHour;
    }

    /** The driving preferences as one strategy number, one bit each. */
    public int strategyConvert(boolean congestion, boolean avoidSpeed, boolean cost, boolean highSpeed, boolean multipleRoute) {
        return (congestion ? 1 : 0) | (avoidSpeed ? 2 : 0) | (cost ? 4 : 0) | (highSpeed ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    /**
     * The route runs from the first start point through the way points (may be null) to the first
     * end point; its id is reported to the listeners.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        // The route here is just these points in order, not a road route worked out by the engine
        // as the real one does.
        List<NaviLatLng> points = new ArrayList<NaviLatLng>();
        points.add(from.get(0));
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to.get(0));
        this.strategy = strategy;
        route = points;
        routeCount++;
        final int[] ids = {routeCount};
        main.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
                    listener.onCalculateRouteSuccess(ids);
                }
            }
        });
        return true;
    }

    /** Starts guidance (1 = GPS) on the calculated route; false when there is none. */
    public boolean startNavi(int naviType) {
        // This stub ignores naviType and sends no guidance callbacks afterwards; the real engine
        // then reports guidance to its listeners.
        navigating = route != null;
        return navigating;
    }

    public void stopNavi() {
        navigating = false;
    }

    /** Stops guidance and drops the route and listeners; the next getInstance makes a new engine. */
    public void destroy() {
        stopNavi();
        route = null;
        listeners.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
