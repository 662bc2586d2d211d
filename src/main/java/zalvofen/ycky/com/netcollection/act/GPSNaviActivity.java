/*
 * Runs driving navigation between two points passed in the launching Intent, using the AMap
 * navigation view and the navigator inherited from BaseMapActivity. onCreate reads the
 * coordinates, configures the view and fills the one-element start and end lists. When the
 * navigator reports that it is initialised, onInitNaviSuccess requests a driving route over those
 * lists. onCalculateRouteSuccess then starts navigation on the calculated route.
 */
package zalvofen.ycky.com.netcollection.act;

import android.os.Bundle;

import zalvofen.ycky.com.netcollection.R;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航页面
 */

public class GPSNaviActivity extends BaseMapActivity {

    private double startLatitude, startLongitude, endLatitude, endLongitude;

    //起点终点坐标
    private NaviLatLng startPoint;
    private NaviLatLng endPoint;
    // 设置起点还有终点参数
    private final List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
    private final List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_navi);
        naviView = (AMapNaviView) findViewById(R.id.navi_view);
        naviView.onCreate(savedInstanceState);
        naviView.setAMapNaviViewListener(this);
        AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
        viewOptions.setScreenAlwaysBright(false);
        naviView.setViewOptions(viewOptions);

        // Missing extras default to 0.0, so an absent coordinate becomes latitude or longitude
        // zero rather than an error.
        startLongitude = getIntent().getDoubleExtra("startlongitude", 0.0);
        startLatitude = getIntent().getDoubleExtra("startlatitude", 0.0);
        endLongitude = getIntent().getDoubleExtra("endlongitude", 0.0);
        endLatitude = getIntent().getDoubleExtra("endlatitude", 0.0);

        // NaviLatLng takes latitude first and then longitude, the reverse of the order in which
        // the extras are read.
        endPoint = new NaviLatLng(endLatitude, endLongitude);
        startPoint = new NaviLatLng(startLatitude, startLongitude);

        aMapNavi.setEmulatorNaviSpeed(60);
        startPoints.add(startPoint);
        endPoints.add(endPoint);
    }

    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();
        int strategy = 0;
        try {
            // If strategyConvert throws, strategy stays 0 and the route is still requested.
            strategy = aMapNavi.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // wayPoints is inherited from BaseMapActivity; this class adds nothing to it.
        aMapNavi.calculateDriveRoute(startPoints, endPoints, wayPoints, strategy);
    }

    @Override
    public void onCalculateRouteSuccess(int[] ids) {
        super.onCalculateRouteSuccess(ids);
        aMapNavi.startNavi(1);
    }

}
