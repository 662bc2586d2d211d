// Stand-in for AMap's AMapNaviView: a navigation view that shows nothing; while resumed it keeps the screen on if its options say so.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class AMapNaviView extends View {
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    private AMapNaviViewListener listener;
    private boolean resumed;

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        resumed = false;
        setKeepScreenOn(false);
    }

    /**
     * Only the screen-on flag changes here; the real view shows the navigation map and its
     * buttons.
     */
    public void onResume() {
        resumed = true;
        setKeepScreenOn(viewOptions.isScreenAlwaysBright());
    }

    public void onPause() {
        resumed = false;
        setKeepScreenOn(false);
    }

    public void onDestroy() {
        onPause();
        listener = null;
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        viewOptions = options;
        setKeepScreenOn(resumed && options.isScreenAlwaysBright());
    }
}
