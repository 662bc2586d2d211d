/*
 * Started service that owns a LocationHelper and receives its fixes as the AMap listener.
 * onStartCommand creates and starts the helper only on the first start, so repeated starts add no
 * extra listeners. START_STICKY asks the system to recreate the service after it is killed. Each
 * good fix is logged and, when the stored login type and waiter id allow it, posted as a signed
 * JSON body; a failed fix is only logged. onDestroy releases the helper.
 */
package zalvofen.ycky.com.netcollection.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import zalvofen.ycky.com.netcollection.f.UploadHttpListener;
import zalvofen.ycky.com.netcollection.g.AppLogger;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.LocationHelper;
import zalvofen.ycky.com.netcollection.util.PrefsStore;

/**
 * 后台定位服务：application 启动后一直定位，已登录的派件员（登录类型 "0"）每次定位结果上传服务器。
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
		// Only error code 0 counts as a usable fix. Any other code comes with a description from
		// getErrorInfo.
		if (location.getErrorCode() == 0) {
			AppLogger.debug("定位", location.getLatitude() + "," + location.getLongitude());
			uploadPosition(location);
		} else {
			AppLogger.error("定位失败", location.getErrorCode() + ":" + location.getErrorInfo());
		}
	}

	private void uploadPosition(AMapLocation location) {
		String waiterId = PrefsStore.getLitterer(this);
		// Returns without sending a request when the login type is not "0" or no waiter id is
		// stored, so fixes taken while logged out are dropped.
		if (!"0".equals(PrefsStore.getLogin(this)) || StringUtils.isEmpty(waiterId)) {
			return;
		}
		Map<String, Object> position = new HashMap<>();
		position.put("waiterId", waiterId);
		position.put("latitude", location.getLatitude());
		position.put("longitude", location.getLongitude());
		HttpSender sender = new HttpSender(ApiUrls.getAppAgentBaseUrl() + ApiPaths.updateWaiterCoordinatePath, "上传坐标",
				HttpHelper.buildSignedJsonParams(position), new UploadHttpListener(this, false));
		sender.setContext(this);
		sender.send(HttpSender.HttpMode.Post);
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
		// Returns null because the service is started, never bound.
		return null;
	}
}
