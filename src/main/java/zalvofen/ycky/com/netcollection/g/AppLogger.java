/*
 * Logging front end. Callers use info, error and debug, which write to Logcat when ApiPaths
 * reports debug or consoleOnly is set, and otherwise to FileLogger's daily file. init must run
 * once with the Application to set up FileLogger, and later calls return early. logDeviceInfo
 * writes device, memory, app version and user details through info.
 */
package zalvofen.ycky.com.netcollection.g;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;

import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

public class AppLogger {

	private static Application app = null;

	/**
	 * consoleOnly starts true and nothing in this class changes it, so every call as written goes
	 * to Logcat and never reaches FileLogger.
	 */
	private static boolean consoleOnly = true;

	public static void init(Application app) {
		// Only the first Application passed in is kept, and FileLogger.init runs just once from
		// this path.
		if (AppLogger.app != null)
			return;

		AppLogger.app = app;

		FileLogger.init(app);
	}

	/**
	 * Each detail is logged as a separate info line under the given tag.
	 */
	public static void logDeviceInfo(String logTag, Context context){
		info(logTag, "手机品牌:" + Build.BRAND);
		info(logTag, "手机系统SDK版本:" + Build.VERSION.SDK_INT);
		info(logTag, "手机系统版本:" + android.os.Build.VERSION.RELEASE);
		info(logTag, "APP最大可使用内存:" + Formatter.formatFileSize(context,Runtime.getRuntime().maxMemory()));
		info(logTag, "APP版本:" + ToolUtil.getVersionName(context)+"~"+ToolUtil.getVersionCode(context));
		info(logTag, "userInfo:" + PrefsStore.getDName(context).toString()+"~"+PrefsStore.getDPhone(context).toString());
	}

	public static void info(String tag, Object... args) {
		if (ApiPaths.isDebug() || consoleOnly) {
			Log.i(tag, LogFormatter.formatArgs(args));
		} else {
			FileLogger.info(tag, args);
		}
	}

	public static void error(String tag, Object... args) {
		if (ApiPaths.isDebug() || consoleOnly) {
			Log.e(tag, LogFormatter.formatArgs(args));
		} else {
			FileLogger.error(tag, args);
		}
	}

	public static void debug(String tag, Object... args) {
		if (ApiPaths.isDebug() || consoleOnly) {
			Log.d(tag, LogFormatter.formatArgs(args));
		} else {
			FileLogger.error(tag, args);
		}
	}
}
