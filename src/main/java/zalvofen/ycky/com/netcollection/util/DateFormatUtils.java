/*
 * Formats a millisecond timestamp with a given pattern, reusing one shared formatter across all
 * calls.
 */
package zalvofen.ycky.com.netcollection.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatUtils {
    private static SimpleDateFormat cachedFormatter = null;

    /**
     * Synchronized because each call rewrites the shared formatter's pattern before formatting; an
     * empty pattern falls back to date with seconds, and only building the first formatter is
     * guarded, returning the text NULL if that fails.
     */
    public synchronized static String formatDate(long time, String formatStr) {
        if (TextUtils.isEmpty(formatStr)) {
            formatStr = "yyyy-MM-dd HH:mm:ss";
        }
        if (cachedFormatter == null) {
            try {
                cachedFormatter = new SimpleDateFormat(formatStr, Locale.CHINA);
            } catch (Throwable e) {
            }
        } else {
            cachedFormatter.applyPattern(formatStr);
        }
        return (cachedFormatter == null ? "NULL" : cachedFormatter.format(time));
    }
}
