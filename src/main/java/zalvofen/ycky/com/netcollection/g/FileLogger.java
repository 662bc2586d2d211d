/*
 * Appends timestamped log lines to a per-day file in the app's private a_yc_log directory. init
 * runs once: it deletes logs older than the retention window, opens today's file for appending as
 * UTF-8, and writes device info through AppLogger when that file is new. info, debug and error all
 * go through the synchronized write, which does nothing until init has opened the writer. zipLogs
 * packs every file in that directory into a new zip named after the user and the current time.
 */
package zalvofen.ycky.com.netcollection.g;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import zalvofen.ycky.com.netcollection.bluetooth.BillPrinter;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.DateUtils;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.ZipUtils;

import com.vallelia.util.DateUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

/**
 * 写日志
 * 
 */
public class FileLogger {
	private static final String logTag = FileLogger.class.getSimpleName();

	private static Application app = null;

	/**
	 * The writer is shared by all writes and stays null until init opens it.
	 */
	private static OutputStreamWriter writer = null;

	private static File logFile;

	/** 日志保留天数 */
	private static int retentionDays = 7;

	/**
	 * 初始化
	 */
	public synchronized static void init(Application app) {
		// This guard makes init run only once. Because the method is synchronized, two threads
		// cannot both open writers.
		if (FileLogger.app != null)
			return;

		FileLogger.app = app;

		try {
			deleteExpiredLogs();

			File logDir = app.getDir("a_yc_log", Context.MODE_PRIVATE);
			String today = DateUtil.getDate();
			logFile = new File(logDir, today + ".log");

			// Checked before the stream is opened, because opening in append mode creates the
			// file. A value of true means today's file already existed.
			boolean isTodayNew = logFile.exists();

			FileOutputStream os = null;
			try {
				os = new FileOutputStream(logFile, true);
			} catch (FileNotFoundException e) {
				// The open is retried only when the parent directory was missing and could be
				// created. Any other cause rethrows the original exception.
				File parentFile = logFile.getParentFile();
				if (parentFile == null)
					throw e;
				if (!parentFile.exists()) {
					if (!parentFile.mkdirs())
						throw e;
				} else
					throw e;
				os = new FileOutputStream(logFile, true);
			}

			try {
				writer = new OutputStreamWriter(os, "UTF-8");
			} catch (IOException e) {
				// Restores the thread's interrupt status before rethrowing, so callers further up
				// can still see it.
				if (e instanceof InterruptedIOException)
					Thread.currentThread().interrupt();
				throw e;
			}

			if (writer == null)
				writer = new OutputStreamWriter(os);

			Log.e("","isTodayNewLog="+isTodayNew);
			// Device info is written only when today's file was just created.
			if (!isTodayNew) {
				// 当天日志文件不存在时，打印基本信息
				AppLogger.logDeviceInfo(logTag, BillPrinter.appContext);
			}

		} catch (Exception e) {
			// A failure before the writer is assigned leaves it null, and every later write is
			// then skipped with no error.
			logInternalError(logTag, e);
		}
	}

	private static void deleteExpiredLogs() {
		try {
			File sysLogDir = app.getDir("a_yc_log", Context.MODE_PRIVATE);
			String path = sysLogDir.getAbsolutePath();
			File sysLogF = new File(path);
			if (sysLogF.exists() && sysLogF.isDirectory()) {// 存在且是目录
				String[] pathArr = sysLogF.list();
				for (int i = 0; i < pathArr.length; i++) {
					try {
						File logF = new File(sysLogF, pathArr[i]);
						long lm = logF.lastModified();
						// Expiry is judged by the file's last-modified time, not by the date in
						// its name.
						if (isExpired(lm)) {
							logF.delete();
						}
					} catch (Exception e) {
						logInternalError(logTag, e);
					}
				}
			}
		} catch (Exception e) {
			logInternalError(logTag, e);
		}
	}

	/**
	 * Adds retentionDays to the last-modified date and reports the file expired when that date is
	 * still before now. For example, a file modified on the 3rd at 10:00 with 7 days moves to the
	 * 10th at 10:00, so it counts as expired from then on. Calendar rolls the day number past the
	 * end of the month, so the 28th plus 7 lands early in the next month. A lastModified of 0
	 * leaves last at the current time, so such a file is never expired.
	 */
	private static boolean isExpired(long lastModified) {
		boolean expired = false;
		Calendar now = Calendar.getInstance();
		Calendar last = Calendar.getInstance();
		if (lastModified != 0)
			last.setTimeInMillis(lastModified);

		int days = last.get(Calendar.DAY_OF_MONTH);
		last.set(Calendar.DAY_OF_MONTH, days + retentionDays);

		if (last.before(now)) {
			expired = true;
		}

		return expired;
	}

	private static void logInternalError(String logTag, Object... output) {
		// Internal failures are printed only when ApiPaths reports debug; otherwise they are
		// dropped without a trace.
		if (!ApiPaths.isDebug())
			return;

		String str = LogFormatter.formatArgs(logTag, output);
		Log.e(logTag, str);
	}

	public static void info(String tag, Object... args) {
		write(LogLevel.Info, tag, args);
	}

	public static void debug(String tag, Object... args) {
		write(LogLevel.Debug, tag, args);
	}

	public static void error(String tag, Object... args) {
		write(LogLevel.Error, tag, args);
	}

	/**
	 * The method is synchronized and flushes after each line. Lines from different threads
	 * therefore never interleave, and each line is handed to the file at once.
	 */
	private static synchronized void write(LogLevel level, String tag, Object[] args) {

		try {
			if (writer != null) {
				writer.write(LogFormatter.formatArgs(DateUtils.now(), level, tag, args));
				writer.write("\n");
				writer.flush();
			}

		} catch (Exception e) {
			logInternalError(logTag, e);
		}
	}

	/**
	 * 获取APP日志 压缩文件
	 */
	public static File zipLogs(Context context, boolean includeLogs, File outDir) {

		File zipFile = null;
		try {
			Collection<File> zipFileList = new ArrayList<File>();
			// With includeLogs false, the file list stays empty, but the target file is still
			// created and zipped.
			if (includeLogs) {
				File sysLogDir = context.getDir("a_yc_log", Context.MODE_PRIVATE);
				String[] pathArr = sysLogDir.list();
				for (String logName : pathArr) {
					File logF = new File(sysLogDir, logName);
					zipFileList.add(logF);
				}
			}

			// With user name A, the file is named android_A_ followed by the compact timestamp and
			// .zip.
			File target = new File(outDir, "android" + "_" + PrefsStore.getDName(context).toString() + "_" + DateUtils.nowCompact() + ".zip");

			if (target.getParentFile().exists() || target.getParentFile().mkdirs()) {
				// createNewFile returns false when the name is already taken, so the method aborts
				// instead of overwriting an earlier zip.
				if (!target.createNewFile()) {
					// 文件已存在
					throw new RuntimeException("file already exists.");
				}
				ZipUtils.zipFiles(zipFileList, target);
				zipFile = target;
			}
		} catch (Exception e) {
			String msg = e.getMessage();
			if (msg != null) {
				msg = msg.toLowerCase(Locale.getDefault());
				// Permission-denied errors return null without logging. Any other failure is
				// logged through AppLogger and also returns null, because zipFile is set only
				// after zipping succeeds.
				if (msg.contains("permission") && msg.contains("denied")) {
					return zipFile;
				}
			}

			// 打印错误
			AppLogger.error(logTag, e);
		}

		return zipFile;
	}

	enum LogLevel {
		Info, Debug, Warn, Error
	}
}
