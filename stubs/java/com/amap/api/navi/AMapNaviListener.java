// Stand-in for AMap's AMapNaviListener: hears from AMapNavi, on the main thread, that it is ready and that a route was calculated.
package com.amap.api.navi;

public interface AMapNaviListener {
    void onInitNaviSuccess();

    void onCalculateRouteSuccess(int[] routeIds);
}
