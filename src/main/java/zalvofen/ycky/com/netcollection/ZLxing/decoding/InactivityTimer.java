/*
 * Finishes the activity after five idle minutes on the main thread; every onActivity call starts
 * the count again.
 */
package zalvofen.ycky.com.netcollection.ZLxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫描页面空闲计时：一段时间没有扫到码就关闭页面，省电
 */
public class InactivityTimer {
        /**
         * 5 * 60 * 1000 = 300000 ms.
         */
        private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
        private final Activity activity;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable finishTask = new Runnable() {
                @Override
                public void run() {
                        activity.finish();
                }
        };

        public InactivityTimer(Activity activity) {
                this.activity = activity;
                // The count runs from construction, with no separate start call.
                onActivity();
        }

        /**
         * Starts the idle time again; called on every scan.
         */
        public void onActivity() {
                // Removed before posting, so only one finish is ever pending.
                handler.removeCallbacks(finishTask);
                handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
        }

        public void shutdown() {
                // Must be called when the screen goes away; otherwise the pending finish still
                // runs later.
                handler.removeCallbacks(finishTask);
        }
}
