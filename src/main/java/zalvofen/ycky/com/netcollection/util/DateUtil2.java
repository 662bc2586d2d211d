/*
 * Two static helpers: a dp-to-pixel conversion based on the display density, and date formatting
 * that passes the date's milliseconds to DateUtils.format2.
 */
package zalvofen.ycky.com.netcollection.util;

import android.content.Context;

import java.util.Date;

public class DateUtil2 {

    /**
     * dp 转 px，四舍五入
     */
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest. For example, 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, which casts to 5.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 格式化为 yyyy-MM-dd HH:mm:ss
     */
    public static String formatDate(Date date) {
        // date must not be null, because getTime is called on it.
        return DateUtils.format2(date.getTime());
    }
}
