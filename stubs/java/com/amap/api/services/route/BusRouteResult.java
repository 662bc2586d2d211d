// Stand-in for AMap's BusRouteResult: only named by the route listener; this route search makes no bus searches.
package com.amap.api.services.route;

public class BusRouteResult {

    private BusRouteResult() {
    }
}
