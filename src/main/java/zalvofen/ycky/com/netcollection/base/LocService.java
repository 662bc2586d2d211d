package zalvofen.ycky.com.netcollection.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import zalvofen.ycky.com.netcollection.g.AppLogger;
import zalvofen.ycky.com.netcollection.util.LocationHelper;

/**
 * 后台定位服务：application 启动后一直定位，把每次定位结果记进日志。
 */
public class LocService extends Service implements AMapLocationListener {

	private LocationHelper locationHelper;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (locationHelper == null) {
			locationHelper = new LocationHelper(this);
			locationHelper.setListener(this);
			locationHelper.start();
		}
		return START_STICKY;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location.getErrorCode() == 0) {
			AppLogger.debug("定位", location.getLatitude() + "," + location.getLongitude());
		} else {
			AppLogger.error("定位失败", location.getErrorCode() + ":" + location.getErrorInfo());
		}
	}

	@Override
	public void onDestroy() {
		if (locationHelper != null) {
			locationHelper.destroy();
			locationHelper = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
