// Stand-in for AMap's AMapNaviViewListener: hears the navigation view's buttons; the stand-in view shows none, so it has nothing to report.
package com.amap.api.navi;

public interface AMapNaviViewListener {
}
