/*
 * One sentence: a base activity that binds the shared navigation engine and its view to the
 * screen's life cycle and leaves the engine's events to subclasses.
 */
package zalvofen.ycky.com.netcollection.act;

import android.os.Bundle;

import zalvofen.ycky.com.netcollection.base.BaseActivity;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Host of a navigation screen: takes the navigation engine and listens to it, and passes the
 * screen's life cycle to naviView, which the subclass sets in onCreate after its layout. On
 * destroy guidance stops and the engine is released. Subclasses act on the engine's callbacks.
 */
public class BaseMapActivity extends BaseActivity implements AMapNaviListener, AMapNaviViewListener {

    protected AMapNaviView naviView;
    protected AMapNavi aMapNavi;
    /**
     * Way points of the route, none unless a subclass adds some.
     */
    protected List<NaviLatLng> wayPoints = new ArrayList<NaviLatLng>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application context, so the engine does not hold this activity.
        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        aMapNavi.addAMapNaviListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // naviView must be set before this runs; the subclass's onCreate must assign it, or this
        // line fails.
        naviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        naviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is destroyed first; then guidance stops and the engine is released.
        naviView.onDestroy();
        aMapNavi.stopNavi();
        aMapNavi.destroy();
    }

    /**
     * Empty by default; a subclass that starts a route usually overrides it.
     */
    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onCalculateRouteSuccess(int[] ids) {
    }
}
