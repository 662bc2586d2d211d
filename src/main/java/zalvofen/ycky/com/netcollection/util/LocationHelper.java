/*
 * Configures and drives one AMap location client. The constructor builds the default option and
 * applies it, a listener passed to setListener receives the fixes, and start, stop and destroy
 * control the client. Changes made through setInterval reach the client only when start() applies
 * the stored option again.
 */
package zalvofen.ycky.com.netcollection.util;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationHelper {
    private AMapLocationClient       locationClient;
    private AMapLocationClientOption locationOption;
    private Context context;

    public LocationHelper(Context context) {
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationOption(buildDefaultOption());
        this.context = context;

    }

    public void setListener(AMapLocationListener listener) {
        locationClient.setLocationListener(listener);
    }

    public void setInterval(long interval) {
        // Changes only the stored option; a running client keeps its old interval until start() is
        // called again.
        locationOption.setInterval(interval);
    }

    /**
     * Besides returning it, this replaces the locationOption field, so calling it again discards
     * any interval set earlier.
     */
    public AMapLocationClientOption buildDefaultOption() {
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setGpsFirst(false);
        locationOption.setHttpTimeOut(20000);
        // Fixes are requested every 20000 ms (20 s), the same limit the line above gives each
        // network request.
        locationOption.setInterval(20000);
        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(false);
        locationOption.setOnceLocationLatest(false);
        // This setter is static, so the protocol applies to every location client in the process,
        // not only this one.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        locationOption.setSensorEnable(false);// 是否使用传感器
        locationOption.setWifiScan(true);
        locationOption.setLocationCacheEnable(false);
        return locationOption;
    }

    public void start() {
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();

    }

    public void stop() {
        locationClient.stopLocation();
    }

    public void destroy() {
        if (locationClient != null) {
            stop();
            locationClient.onDestroy();
            // With both fields null, every other method would throw NullPointerException, so the
            // helper can't be reused after this.
            locationClient = null;
            locationOption = null;
        }
    }
}
