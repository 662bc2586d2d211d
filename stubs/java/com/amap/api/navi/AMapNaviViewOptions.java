// Stand-in for AMap's AMapNaviViewOptions: settings of the navigation view (whether it keeps the screen on).
package com.amap.api.navi;

public class AMapNaviViewOptions {
    private boolean screenAlwaysBright = true;

    public void setScreenAlwaysBright(boolean screenAlwaysBright) {
        this.screenAlwaysBright = screenAlwaysBright;
    }

    public boolean isScreenAlwaysBright() {
        return screenAlwaysBright;
    }
}
