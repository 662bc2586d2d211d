/*
 * Turns the current time or a given instant into fixed text layouts: date with seconds, with
 * milliseconds, a digits-only compact form, and year-month.
 */
package zalvofen.ycky.com.netcollection.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * These three formatters are built once and shared by every caller with the device's default
     * locale, unlike formatMonth, which builds a new one with Locale.CHINA on each call.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat dateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
    private static final SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    public static String formatMonth(Date fmdate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        return formatter.format(fmdate);
    }

    public static String now() {
        return dateTimeFormat.format(new Date());
    }

    public static String nowWithMillis() {
        return dateTimeMillisFormat.format(new Date());
    }

    public static String nowCompact() {
        return compactFormat.format(new Date());
    }

    /**
     * Formats epoch milliseconds in the default time zone; for example 0 gives 1970-01-01 08:00:00
     * on a device set to UTC+8.
     */
    public static String format2(long millis) {
        return dateTimeFormat.format(millis);
    }

    public static String formatCurrentMillis() {
        return format2(System.currentTimeMillis());
    }

}
