/*
 * Compares the device clock with the Date header of an HTTP reply, on a new background thread, and
 * reports through a ResultCallback. It calls onFinish when the two differ by more than a day,
 * onSuccess otherwise and onError on any exception. The callbacks run on that background thread,
 * not the main thread.
 */
package zalvofen.ycky.com.netcollection.util;

import zalvofen.ycky.com.netcollection.touch.ResultCallback;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeChecker {

    /**
     * 比较本机时间与网络时间，相差超过一天时回调onFinish，否则回调onSuccess
     */
    public static void checkNetworkTime(final ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(ApiUrls.withServer("http://www.baidu.com"));
                    URLConnection conn = url.openConnection();

                    // Only connecting is bounded at 3 s. A failed or timed-out connection, or a
                    // reply that can't be read, reaches onError.
                    conn.setConnectTimeout(3 * 1000);

                    // The local time is taken before connecting, so the request's round trip
                    // counts toward the measured gap.
                    long now = System.currentTimeMillis();
                    conn.connect();
                    ((HttpURLConnection) conn).getResponseCode();
                    // getDate returns 0 when the reply has no Date header, which makes the gap
                    // larger than a day and leads to onFinish; the cast above sends a connection
                    // that is not HTTP to onError.
                    long dateTime = conn.getDate();
                    // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int without overflow.
                    if (Math.abs(now - dateTime) > 24 * 60 * 60 * 1000) {
                        callback.onFinish();
                    }else {
                        callback.onSuccess();
                    }
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        }.start();
    }

    /**
     * 获取当前时间
     */
    public static String getCurrentTime(){
        // A new formatter on each call means no SimpleDateFormat, which is not thread-safe, is
        // shared across threads; the pattern puts five spaces between the date and the time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd     HH:mm:ss", Locale.CHINA);
        String journeyDate =df.format(new Date());
        return journeyDate;
    }

}
