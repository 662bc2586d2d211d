/*
 * Binding is what starts the work: onBind reads the URL and starts a thread that streams the
 * response into a file and then reports. report remembers the latest value and posts it to the
 * activity's UI thread only when both a listener and an activity are set. Values sent earlier are
 * dropped, except that setProgressListener replays FINISHED. Both methods lock on the service.
 * Because the replay also needs an activity, setActivity should be called before
 * setProgressListener.
 */
package zalvofen.ycky.com.netcollection.util.update;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import zalvofen.ycky.com.netcollection.g.AppLogger;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK named by the intent extra "download_url" when bound, stores its path as
 * "download.path", starts the installer, and reports progress 0..1 and then 2 (finished) on the
 * bound activity's UI thread. A failed download also ends with 2.
 */
public class DownloadService extends Service {

    /**
     * This sentinel lies outside the 0..1 range, so a listener can tell completion apart from a
     * fraction.
     */
    private static final float FINISHED = 2;

    private final DownloadBinder binder = new DownloadBinder();
    private Activity activity;
    private ProgressListener progressListener;
    /**
     * The last value passed to report; setProgressListener reads it to replay completion.
     */
    private float lastProgress = 0;

    public interface ProgressListener {
        void onProgress(float progress);
    }

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        final String url = intent.getStringExtra("download_url");
        new Thread() {
            @Override
            public void run() {
                download(url);
            }
        }.start();
        // The binder only returns this service; the caller then sets the activity and the listener
        // through it.
        return binder;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * A listener set after the download already ended still gets the final 2.
     */
    public synchronized void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        if (lastProgress == FINISHED) {
            report(FINISHED);
        }
    }

    private void download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // getContentLength returns -1 when the length is unknown, and then no fractions are
            // reported, only FINISHED.
            long total = conn.getContentLength();
            // Uses the app's external files folder when there is one, and the internal files
            // folder otherwise.
            File dir = getExternalFilesDir(null);
            if (dir == null) {
                dir = getFilesDir();
            }
            // The file name is the URL's last path segment, so ".../app.apk" gives app.apk.
            // Anything not ending in .apk becomes update.apk, including ".../app.apk?v=2".
            String name = url.substring(url.lastIndexOf('/') + 1);
            if (!name.endsWith(".apk")) {
                name = "update.apk";
            }
            File apkFile = new File(dir, name);
            InputStream in = conn.getInputStream();
            // A file of the same name in that folder is overwritten.
            OutputStream out = new FileOutputStream(apkFile);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // Reported after every read of up to 8192 bytes. For example, 4096 of
                        // 16384 bytes gives 0.25.
                        report((float) done / total);
                    }
                }
            } finally {
                // Both streams are closed before the path is stored and before the installer is
                // started on the file.
                out.close();
                in.close();
            }
            // Stored only after a successful copy, so a failed download leaves the previous path
            // in place.
            ConfigStore.putString("download.path", apkFile.getAbsolutePath());
            AppLogger.debug("update", "APK下载完成 =" + apkFile.getAbsolutePath());
            ToolUtil.installApk(apkFile, getPackageName() + ".fileprovider");
        } catch (Exception e) {
            AppLogger.error("update", "APK下载失败", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // This sits outside the try, so FINISHED is reported whether the download succeeded or
        // failed.
        report(FINISHED);
    }

    private synchronized void report(final float progress) {
        lastProgress = progress;
        // The listener is read under the lock, so the posted Runnable calls the one that was set
        // when report ran.
        final ProgressListener listener = progressListener;
        // With no listener or no activity, the value is only remembered in lastProgress.
        if (listener == null || activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(progress);
            }
        });
    }
}
