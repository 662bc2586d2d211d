/*
 * Static Android helpers covering device identity and network state, checks for waybill and phone
 * numbers, screenshot saving, settings shortcuts and the in-app update flow. The update path
 * starts in checkUpdate. It posts a signed version query and compares the returned version strings
 * with the installed versionName through the version helpers further down. It then shows a dialog
 * whose button calls downloadAndInstallApk, which binds DownloadService, mirrors its progress in a
 * dialog and unbinds when the service reports the end; installApk builds the install intent for
 * the finished file. Apart from the screen size written into application, the methods keep no
 * shared state and can be called in any order.
 */
package zalvofen.ycky.com.netcollection.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.application;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.g.AppLogger;
import zalvofen.ycky.com.netcollection.myview.MessageDialog;
import zalvofen.ycky.com.netcollection.myview.ProgressDialog;
import zalvofen.ycky.com.netcollection.request.UrlTask;
import zalvofen.ycky.com.netcollection.util.update.ConfigStore;
import zalvofen.ycky.com.netcollection.util.update.DownloadService;
import com.ab.l.x;
import com.vallelia.util.JsonSerializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolUtil {
	private static final String CHARSET = "utf-8";
	private static final int TIMEOUT_MS = 10000;


	// ------------------------------------------自定义工具方法 start---------- ---

	/**
	 * 获取当前网络ip
	 */
	public static String getLocalIpAddress(Context context) {
		// Only an active, connected network is examined; with none, or with a type other than
		// mobile or Wi-Fi, the method falls through to null.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		try {
			if(activeNetInfo != null && activeNetInfo.isConnected()) {
				if(activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					// On mobile data the first non-loopback IPv4 address over all interfaces is
					// returned, in whatever order NetworkInterface lists them; IPv6 addresses are
					// skipped.
					for (Enumeration<NetworkInterface> en = NetworkInterface
							.getNetworkInterfaces(); en.hasMoreElements();) {
						NetworkInterface intf = en.nextElement();
						for (Enumeration<InetAddress> enumIpAddr = intf
								.getInetAddresses(); enumIpAddr.hasMoreElements();) {
							InetAddress inetAddress = enumIpAddr.nextElement();
							if (!inetAddress.isLoopbackAddress()) {
								if (inetAddress instanceof Inet4Address) {
									return inetAddress.getHostAddress();
								}
							}
						}
					}
				}
				else if(activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					// On Wi-Fi the address arrives packed in an int from WifiInfo and is unpacked
					// by intToIp.
					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					int ipAddress = wifiInfo.getIpAddress();
					return intToIp(ipAddress);
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 将int类型的IP转化为String
	 */
	public static String intToIp(int i) {
		// The lowest octet sits in the low byte, so octets are read from the bottom up and each
		// masked to 0..255, which also cancels the sign extension of >> on negative values; for
		// example 0x0101A8C0 gives 192.168.1.1.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	/**
	 * 手机唯一标识获取
	 */
	public static String getDeviceUniqueId(Context context) {
		// Tries IMEI, then serial number, then MAC, taking the first that is non-empty and not one
		// repeated character; each getter is called again for every test. If all fail, or any of
		// them throws (for instance without the needed permission), a new random id is generated,
		// so that fallback differs on every call.
		String deviceID = null;
		try {
			if (getImei(context) != null && getImei(context).length() > 0
					&& !isAllSameChar(getImei(context))) { // imei
				deviceID = getImei(context);
			}
			// serialNumber
			else if (getSerialNumber(context) != null
					&& getSerialNumber(context).length() > 0
					&& !isAllSameChar(getSerialNumber(context))) {
				deviceID = getSerialNumber(context);
			}
			// mac
			else if (getMacAddress(context) != null
					&& getMacAddress(context).length() > 0
					&& !isAllSameChar(getMacAddress(context))) {
				deviceID = getMacAddress(context);
			}
			// 随机生成
			else {
				deviceID = generateRandomId();
			}
		} catch (Exception e) {
			e.printStackTrace();
			deviceID = generateRandomId();
		}

		return deviceID;
	}

	/**
	 * 获取Device Id Imei.
	 *
	 * @return the Device Id Imei
	 */
	public static String getImei(Context applicationContext) {
		// Stays empty when no context or TelephonyManager is available; getDeviceId may still
		// return null, which the caller tests before the length.
		String imei = "";
		if (applicationContext != null) {
			TelephonyManager mTm = (TelephonyManager) applicationContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (mTm != null) {
				imei = mTm.getDeviceId();
			}
		}
		return imei;
	}

	/**
	 * 判断字符串是否都是一个字符.
	 *
	 * @return true, if all one char
	 */
	public static boolean isAllSameChar(String s) {
		// Compares each character with its neighbour and stops at the first mismatch; strings of
		// length 0 or 1 count as all the same, and a null argument throws.
		boolean rst = false;

		for (int i = 0; i < s.length() - 1; i++) {

			if (s.charAt(i) != s.charAt(i + 1)) {
				return rst;
			}
		}
		rst = true;
		return rst;
	}

	/**
	 * Gets the serial number.
	 *
	 * @return the serial number
	 */
	public static String getSerialNumber(Context applicationContext) {
		String serialNumber = "";
		if (applicationContext != null) {
			if (serialNumber == null || "".equals(serialNumber)) {
				Class<?> c;
				try {
					// The hidden SystemProperties.get(key, default) is reached by reflection;
					// "unknown" comes back when the property is unset, and any reflective failure
					// leaves the empty string.
					c = Class.forName("android.os.SystemProperties");
					Method get = c.getMethod("get", String.class,
							String.class);
					serialNumber = (String) (get.invoke(c, "ro.serialno",
							"unknown"));
				} catch (Exception ignored) {
				}
			}
		}
		return serialNumber;
	}

	/**
	 * 手机MAC地址获取
	 */
	public static String getMacAddress(Context context) {
		WifiInfo wifiInfo = null;
		WifiManager wifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// A missing WifiManager or connection info yields an empty string; otherwise the colons
		// are stripped, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
		wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
		return null != wifiInfo ? wifiInfo.getMacAddress().replace(":", "")
				: "";
	}

	/**
	 * 获取手机号码
	 */
	public static String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// A null from the first query is mapped to an empty string.
		if (tm.getLine1Number() == null) {

			return "";
		} else {
			return tm.getLine1Number();
		}

	}

	/**
	 * 良好的随机字符串生成方法使用UUID或者相关方法
	 *
	 * @return 以BN开头、EN结尾的随机UUID字符串
	 */
	private static String generateRandomId() {
		// The result is 40 characters: the 2-character prefix, a 36-character random UUID and the
		// 2-character suffix.
		StringBuffer sb = new StringBuffer();
		sb.append("BN").append(UUID.randomUUID()).append("EN");
		return sb.toString();
	}

	/**
	 * 保存手机屏幕参数.
	 */
	public static void saveScreenMetrics(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		// Stored in static fields on application so other code can read the screen size without a
		// Context.
		application.SCREEN_WIDTH = dm.widthPixels;
		application.SCREEN_HEIGHT = dm.heightPixels;
	}

	/**
	 * 检测更新的方法
	 *
	 * @param activity 当前页面Activity
	 * @param flag     为"ok"时，已是最新版本或请求失败也给出提示
	 */
	public static void checkUpdate(final Activity activity, final String flag) {
		// The request sends the JSON of {versionType: 1} as params, a millisecond timestamp, the
		// appkey and a digest computed over params text + app code + timestamp; the same timestamp
		// value goes into both the field and the digest.
		String url = ApiUrls.getAppAgentBaseUrl() + ApiPaths.versionInfoPath;
		Map<String, String> paramsMap = new HashMap<>();
		Map<String, String> params = new HashMap<>();

		params.put("versionType", "1");
		String requestData = JsonSerializer.getInstance().toJson(params);
		paramsMap.put("params", requestData);
		Date date = new Date();
		long timestamp = date.getTime();
		paramsMap.put("timestamp", timestamp + "");

		String digest = StringCodec.encryptAndEncode(requestData + ApiPaths.appCode + timestamp);

		paramsMap.put("digest", digest);

		paramsMap.put("appkey", ApiPaths.appCode);

		Log.e("TAG", "toolutil updateVNew: url : " + url);


		HttpHelper.postParams(url, paramsMap, new ResultCallback<String>() {
			@Override
			public void onSuccess(String data) {
				Log.e("TAG", "toolutil reqSuccess: data : " + data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					JSONArray resultInfo = jsonObject.getJSONArray("resultInfo");
					int len = resultInfo.length();
					Log.e("TAG", "toolutil updateVNew reqSuccess: " + jsonObject.toString());
					String resultCode = jsonObject.getString("resultCode");
					// Only a resultCode starting with S counts as success; otherwise the reason
					// text is passed to x.b.
					if (resultCode.startsWith("S")) {
						if (len != 0) {
							// Each resultInfo entry is evaluated on its own, so several entries
							// can open several dialogs; an empty array shows nothing, even when
							// flag is "ok".
							for (int i = 0; i < len; i++) {
								JSONObject jo = resultInfo.getJSONObject(i);
								Log.e("versionId", "versionId: " + jo.getString("versionId"));

								String versionCode = jo.getString("versionCode");
								String isForce = jo.getString("isForce");
								// Dots are removed and the rest read as an integer, e.g. "1.2.10"
								// becomes 1210; an empty installed versionName makes parseInt
								// throw, which the catch below absorbs without any dialog.
								int v = Integer.parseInt(versionCode.replace(".", ""));
								int localV = Integer.parseInt(getVersionName(activity).replace(".", ""));
								final String versionUrl = jo.getString("versionUrl");
								// 更新内容以";"分隔，显示时换行
								String content = jo.getString("versionContent");
								// isForce 格式：类型-版本号
								if (isServerVersionAtLeast(isForce, Integer.toString(localV)) && isServerVersionDifferent(isForce, Integer.toString(v))) {
									new MessageDialog(activity)
											.build()
											.setMessage("当前版本过低，请更新到最新版本")
											.setPositiveButton("更新", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													downloadAndInstallApk(versionUrl, true, activity);
												}
											}).show();
								} else if (compareVersionNames(versionCode, getVersionName(activity)) > 0){
									switch (getVersionPrefix(isForce)) {
										case "1":
											new MessageDialog(activity)
													.build()
													.setTitle("更新内容")
													.setMessage(content.replace(";", "\n"))
													.alignMessageLeft()
													.setPositiveButton("更新", new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															downloadAndInstallApk(versionUrl, true,activity);
														}
													}).show();
											break;
										case "2":
											new MessageDialog(activity)
													.build()
													.setTitle("通知")
													.setMessage(content.replace(";","\n"))
													.alignMessageLeft()
													.setPositiveButton("退出", new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															android.os.Process.killProcess(android.os.Process.myPid());
															System.exit(0);
														}
													}).show();
											break;
										default:
											new MessageDialog(activity)
													.build()
													.setTitle("更新内容")
													.setMessage(content.replace(";","\n"))
													.alignMessageLeft()
													.setPositiveButton("更新", new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															downloadAndInstallApk(versionUrl, false,activity);
														}
													})
													.setNegativeButton("下次再说", new View.OnClickListener() {
														@Override
														public void onClick(View v) {

														}
													}).show();
											break;
									}
								} else {//无新版本更新
									if (flag.equals("ok")) {
										new MessageDialog(activity)
												.build()
												.setMessage("已经是最新版本")
												.setNegativeButton("确定", new View.OnClickListener() {
													@Override
													public void onClick(View v) {

													}
												}).show();
									}
								}
							}
						}
					} else {
						x.b(activity, jsonObject.getString("reason"));
					}
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String errorMessage) {
				// Failures are always logged but reported to the user only when flag is "ok".
				AppLogger.error("异常信息", errorMessage);
				if ("ok".equals(flag)) {
					ToastUtil2.show(activity, "处理异常" + (errorMessage == null ? "" : errorMessage), Toast.LENGTH_SHORT);
				}
			}
		});
	}
	/**
	 * Accepts only digit strings of length 10, 12 or 13 and refuses 13-digit numbers starting with
	 * 69; every rejection passes a reason to x.a before returning false. For example 1234567890
	 * passes, 12345678901 fails on length and 6912345678901 is refused.
	 */
	public static boolean isValidWaybillNumber(String number, Context context) {
		if (TextUtils.isEmpty(number)) {
			x.a(context, "运单号不能为空");
			return false;
		}
		if (number.matches("[0-9]+")) {
			if ((number.length() == 10 || number.length() == 12 || number.length() == 13)) {
				if (number.length() == 13&&number.startsWith("69")){
					x.a(context, "不允许揽件的运单号！");
					return false;
				} else {
					return true;
				}
			} else {
				x.a(context, "运单号请输入10,12或13位的数字");
				return false;
			}
		} else {
			x.a(context, "请输入正确的运单号");
			return false;
		}

	}

	/**
	 * 只校验长度，跳过对十三位69开头运单号的检查
	 */
	public static boolean isWaybillNumberLengthValid(String number, Context context) {
		// Unlike isValidWaybillNumber, non-digit characters are allowed; only emptiness and the
		// 10, 12 or 13 length are checked.
		if (TextUtils.isEmpty(number)) {
			x.a(context, "运单号不能为空");
			return false;
		}
		if ((number.length() == 10 || number.length() == 12 || number.length() == 13)) {
			return true;
		} else {
			x.a(context, "运单号请输入10,12或13位的数字");
			return false;
		}
	}

	/**
	 * 截屏方法
	 */
	public static Bitmap captureScreen(Activity mActivity){
		// The decor view's drawing cache supplies the whole window as a bitmap; the crop below
		// must happen before destroyDrawingCache because it reads from that cached bitmap.
		View cv = mActivity.getWindow().getDecorView();
		cv.setDrawingCacheEnabled(true);
		cv.buildDrawingCache();
		Bitmap bmp = cv.getDrawingCache();
		//获取当前窗口实例
		Rect frame = new Rect();
		mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is the status bar height, so the copy starts that many rows
		// down and is that many rows shorter; e.g. top 60 on a 1920-pixel-high display gives 1860
		// rows.
		int statusHeight = frame.top;
		int w = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		int h = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		//去掉状态栏
		bmp = Bitmap.createBitmap(bmp, 0, statusHeight, w, h - statusHeight);
		cv.destroyDrawingCache();
		return bmp;
	}

	/**
	 * 保存生成的图片
	 *
	 * @param bmp 图片
	 * @param filePath 存在手机上的路径
	 */
	public static void saveBitmap(Bitmap bmp,final String filePath ,Context context) {
		try {
			FileOutputStream fos = new FileOutputStream(filePath);
			if (fos != null) {
				// PNG is lossless, so the quality argument 90 does not change the output.
				bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The media scan request names the fixed path below whatever filePath was, and is sent
		// even after a failed write.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File("sdcard/yc_net/cache/temp_pic.png"));
		intent.setData(uri);
		context.sendBroadcast(intent);
	}

	/**
	 * 验证是否是手机号码
	 */
	public static boolean isPhoneNumber(String mobiles){
		// Matches exactly 11 digits starting with 13x, 147, 15x, 17x or 18x; e.g. 13812345678
		// matches and 14612345678 does not. The nested [[0-9]] is a union class and still means
		// one digit.
		Pattern p = Pattern.compile("^((13[0-9])|(147)|(15[[0-9]])|(18[0-9])|(17[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 验证是否是空json串
	 * @return true表示空,false表示非空.
	 */
	public static boolean isEmptyJson(String json){
		// Only exact literals count as empty: null, "", "null", "{}" and "[]"; padded text such as
		// " {}" is treated as non-empty.
		return json==null||json.length()<=0||json.equals("null")||json.equals("{}")||json.equals("[]")||json.equals("");
	}

	/**
	 * 验证字符串是否为空
	 */
	public static boolean isEmptyString(String str) {
		// Both conditions test the same thing, so the result is true only for ""; whitespace is
		// not empty here and null throws.
		return str.equals("") && str.length() == 0 ? true : false;
	}

	/**
	 * 格式化时间
	 *
	 * @param pattern
	 *            时间格式
	 * @param milliseconds
	 *            毫秒数
	 */
	public static String formatTime(String pattern, long milliseconds) {
		// The milliseconds are an offset from the Unix epoch and are formatted in the default time
		// zone and locale.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date commentDate = new Date(0 + milliseconds);
		return sdf.format(commentDate);
	}

	/**
	 * 判断网络是否连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// Reports isAvailable rather than isConnected of the active network; no active network
		// gives false.
		if (connectivity != null && info != null) {
			return info.isAvailable();
		}

		return false;
	}

	/**
	 * 判断Wifi网络是否连接
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Only the CONNECTED state counts; CONNECTING and every other state give false.
		if (mWifi.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		}
		return false;

	}

	/**
	 * 网络监测是否开启
	 */
	public static boolean checkNetworkConnected(Activity activity) {
		ConnectivityManager manager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		if (manager != null) {
			// The first network in CONNECTED state ends the scan with true, after its state and
			// type name are printed. When none is connected, b_2.b is called with the no-network
			// text before false is returned; a null manager skips that call.
			NetworkInfo[] info = manager.getAllNetworkInfo();
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					System.out.println(i + "===状态===" + info[i].getState());
					System.out.println(i + "===类型===" + info[i].getTypeName());
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
			com.bigkoo.svprogresshud.b_2.b(activity,"无网络", com.bigkoo.svprogresshud.b_2.a_2.None);

		}

		return false;
	}

	/**
	 * 获取版本名称
	 */
	public static String getVersionName(Context context) {
		// Falls back to an empty string when the name is missing or the lookup throws; checkUpdate
		// needs this value to be numeric once dots are removed.
		String appVersionName = "";
		PackageInfo pi;
		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			if (null != pi.versionName && pi.versionName.length() > 0) {
				appVersionName = pi.versionName;
			} else {
				appVersionName = "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return appVersionName;
	}

	/**
	 * 获取版本号
	 */
	public static int getVersionCode(Context context) {
		// 0 is returned if the package lookup fails.
		int appVersionCode = 0;
		try {
			appVersionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return appVersionCode;
	}

	/**
	 * 打开软键盘
	 */
	public static void openSoftKeyboard(Activity activity) {
		// Acts through the window's soft input mode, so the setting stays on that window until the
		// mode is changed again.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * gps或网络定位是否开启
	 */
	public static final boolean isLocationEnabled(Context context) {
		// True when either the network or the GPS provider is enabled; both off gives false.
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return networkEnabled || gpsEnabled;
	}

	/**
	 * 相机无权限提醒
	 */
	public static final void showCameraPermissionDialog(final Context activity){
		new MessageDialog(activity)
				.build()
				.setTitle("提示")
				.setMessage("您没有打开相机的权限，请去设置打开该权限！")
				.setPositiveButton("设置", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The settings button leads to this app's detail page in system settings.
						ToolUtil.openAppSettings(activity);
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				})
				.show();
	}

	/**
	 * GPS无权限提醒
	 */
	public static final void showGpsPermissionDialog(final Context activity){
		new MessageDialog(activity)
				.build()
				.setTitle("提示")
				.setMessage("您没有打开GPS的权限，请去设置打开该权限！")
				.setPositiveButton("设置", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ToolUtil.openLocationSettings(activity);
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				})
				.show();
	}

	public static void openLocationSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(intent);
	}

	/**
	 * 打开app设置界面
	 */
	public static void openAppSettings(Context context) {
		// The package: URI selects this app's own details page.
		Uri packageURI = Uri.parse("package:" + context.getPackageName());
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
		context.startActivity(intent);

	}

	/**
	 * 比较两版本号大小
	 * @param newV 新的版本
	 * @param oldV 之前的版本
	 * @return true新版本大
	 */
	public static boolean isVersionAtLeast(String newV,String oldV) {
		// Compares the UTF-8 bytes of both strings from the left and uses the first difference.
		// When one is a prefix of the other, a longer newV wins, a longer oldV gives false, and
		// equal strings give false. E.g. "120" vs "110" and "1201" vs "120" are true; "12" vs
		// "120" and "120" vs "120" are false. Comparison is by character, so "99" counts as larger
		// than "100".
		boolean islager = false;
		try {
			byte[] newbyte = newV.getBytes("UTF-8");
			byte[] oldbyte = oldV.getBytes("UTF-8");
			byte diff = 0;
			if (newbyte.length > oldbyte.length) {
				for (int i = 0; i < oldbyte.length; i++) {
					diff |= Byte.valueOf(newbyte[i]).compareTo(
							Byte.valueOf(oldbyte[i]));
					if (diff != 0) {
						break;
					}
				}
				// newV is longer and equal over the old length, so it is forced to count as
				// larger.
				diff = diff == 0 ? 1 : diff;
			} else {
				for (int i = 0; i < newbyte.length; i++) {
					diff |= Byte.valueOf(newbyte[i]).compareTo(
							Byte.valueOf(oldbyte[i]));
					if (diff != 0) {
						break;
					}
				}
			}
			islager = (diff > 0);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return islager;
	}

	/**
	 * Compares dot-separated parts as integers, padding the shorter name with zeros: "1.10" beats
	 * "1.9" because 10 > 9, and "1.0" equals "1". Returns 1, -1 or 0; a non-numeric part throws
	 * NumberFormatException.
	 */
	private static int compareVersionNames(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int na = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
			int nb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
			if (na != nb) {
				return na > nb ? 1 : -1;
			}
		}
		return 0;
	}

	/**
	 * 设置状态栏
	 */
	public static void initImmersionBar(Activity activity){
		com.c.a.f.a(activity).p(R.id.topView).g(false).a(true).f();
	}

	/**
	 * 比较两版本号在共同长度内是否不相同
	 *
	 * @param newV 新的版本
	 * @param oldV 之前的版本
	 * @return true 不相同
	 */
	public static boolean isVersionDifferent(String newV,String oldV) {
		// Only the common prefix is compared, so a length difference alone is not a difference:
		// "12" vs "120" gives false, while "120" vs "130" gives true.
		boolean islager = false;
		try {
			byte[] newbyte = newV.getBytes("UTF-8");
			byte[] oldbyte = oldV.getBytes("UTF-8");
			byte diff = 0;
			if (newbyte.length >= oldbyte.length) {
				for (int i = 0; i < oldbyte.length; i++) {
					diff |= Byte.valueOf(newbyte[i]).compareTo(
							Byte.valueOf(oldbyte[i]));
					if (diff != 0) {
						break;
					}
				}
			} else {
				for (int i = 0; i < newbyte.length; i++) {
					diff |= Byte.valueOf(newbyte[i]).compareTo(
							Byte.valueOf(oldbyte[i]));
					if (diff != 0) {
						break;
					}
				}
			}
			islager = (diff != 0);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return islager;
	}

	/**
	 * serverV has the form prefix-version; the part after the first dash, with dots removed, is
	 * compared with the already dot-free localV. A serverV without a dash, or null, returns false.
	 */
	public static boolean isServerVersionAtLeast(String serverV,String localV) {
		boolean islarger = false;
		String v;
		try {
			String[] split = serverV.split("-");
			v = split[1];
			v = v.replace(".", "");
		} catch (Exception e) {
			return islarger;
		}
		islarger = ToolUtil.isVersionAtLeast(v, localV);
		return islarger;
	}

	/**
	 * Same parsing as isServerVersionAtLeast but without a catch, so a serverV lacking a dash
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static boolean isServerVersionDifferent(String serverV,String localV) {
		boolean isDifferent = false;
		String[] split = serverV.split("-");
		String v = split[1];
		v = v.replace(".", "");
		isDifferent = ToolUtil.isVersionDifferent(v, localV);
		return isDifferent;
	}

	/**
	 * Returns the text before the first dash, or the whole string when there is none; e.g. "1-2.0"
	 * gives "1".
	 */
	public static String getVersionPrefix(String serverV) {
		String r;
		String[] split = serverV.split("-");
		r = split[0];
		return r;
	}

	/**
	 * isit selects the forced path: showBackground is called only when it is false, and on
	 * completion a forced update ends the process while an optional one just dismisses the dialog.
	 */
	public static void downloadAndInstallApk(final String url, final boolean isit,final Activity activity) {
		/*
		 * 1.下载检测外部存储是否可用
		 * */
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastUtil2.show(activity, "外部存储不可用，请稍后重试", Toast.LENGTH_SHORT);
			return;
		}
		/*
		 * 2.删除当前存储路径的老apk
		 */
		deleteOldApk();
		/*
		 * 3.弹出进度条,显示下载进度为0的progressbar
		 * */
		final boolean[] state_serviceConnected = {false};//状态变量  表示 service 是否已经连接上
		final ServiceConnection[] serviceConnection_downloadApk = new ServiceConnection[1];

		final ProgressDialog progressdialog = new ProgressDialog(activity,R.style.CustomDialogStyle);
		if(!isit)
			progressdialog.showBackground();
		serviceConnection_downloadApk[0] = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				DownloadService.DownloadBinder b = (DownloadService.DownloadBinder) service;
				DownloadService activedownloadService = b.getService();
				if (activedownloadService == null) {
					AppLogger.error("下载apk时绑定连接服务异常");
					return;
				}

				activedownloadService.setActivity(activity);

				activedownloadService.setProgressListener(new DownloadService.ProgressListener() {
					@Override
					public void onProgress(float progress) {
						// A progress value of exactly 2 while still bound is the end signal: the
						// service is unbound once and the flag cleared so no second unbind
						// follows. Then the forced path kills the process or the optional path
						// dismisses the dialog. Any other value is treated as a fraction and
						// scaled, so 0.37 shows 37.
						if (progress == 2 && state_serviceConnected[0]) {
							activity.unbindService(serviceConnection_downloadApk[0]);
							state_serviceConnected[0] = false;
							if (isit) {
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(0);
							} else {
								progressdialog.dismiss();
							}
						} else {
							progressdialog.setProgress((int) (progress * 100));
						}
					}
				});
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				AppLogger.error("更新下载版本是服务连接异常","name:"+name);
			}
		};

		// Binding happens inside the UrlTask callback with the captured url as the extra; the flag
		// records whether bindService succeeded, and the dialog is shown right after the bind
		// request.
		new UrlTask() {
			@Override
			public void execute(String updateUrl) {
				Intent intent = new Intent(activity, DownloadService.class);
				intent.putExtra("download_url", url);
				state_serviceConnected[0] = activity.bindService(intent, serviceConnection_downloadApk[0], Context.BIND_AUTO_CREATE);
				progressdialog.show();
			}
		}.execute(url);
	}


	/**
	 * apk完整下载结束后调用安装
	 */
	public static void installApk(File apkFile, String installPkgAuthority) {
		// A null or missing file is ignored. The intent is started from the application context,
		// which is why buildInstallIntent adds FLAG_ACTIVITY_NEW_TASK.
		if (apkFile == null || !apkFile.exists()) {
			return;
		}
		Intent intent = buildInstallIntent(apkFile, installPkgAuthority);
		application.getInstance().startActivity(intent);
	}

	private static Intent buildInstallIntent(File apkFile, String installPkgAuthority) {
		if (apkFile == null) {
			return null;
		}

		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		Uri apkUri;
		if (Build.VERSION.SDK_INT < 24) {
			// API 24 以下直接使用文件 Uri
			apkUri = Uri.fromFile(apkFile);
		} else {
			installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			apkUri = FileProvider.getUriForFile(application.getInstance(), installPkgAuthority, apkFile);
		}
		installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		// setFlags above replaces all flags, so NEW_TASK is added afterwards to keep the read
		// grant as well.
		return installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * 删除老apk文件
	 */
	private static void deleteOldApk() {
		// The old path comes from the ConfigStore key download.path; with no stored path the empty
		// File does not exist, so nothing is removed, and only regular files are ever deleted.
		File file = new File(ConfigStore.getString("download.path", ""));
		AppLogger.debug("update", "老APK的存储路径 ="+ConfigStore.getString("download.path", ""));
		if (file != null && file.exists() && file.isFile()) {
			file.delete();
			AppLogger.debug("update", "存储器内存在老APK，进行删除操作");
		}
	}



//-------------------------------------------自定义工具方法 end-----------------
}
