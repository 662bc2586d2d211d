/*
 * Helpers for text that may be null: defaults for null or empty values, number parsing that
 * returns 0 or a default instead of throwing, short count formatting with 万 and 亿 units, and
 * repair of GB2312 text that was read as Latin-1.
 */
package zalvofen.ycky.com.netcollection.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.Random;

public class StringUtils {
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String nullToZero(String str) {
        return str == null ? "0" : str;
    }

    public static String defaultIfNull(String val, String defVal) {
        return val == null ? nullToEmpty(defVal) : val;
    }

    public static String defaultIfEmpty(String val, String defVal) {
        return TextUtils.isEmpty(val) ? nullToEmpty(defVal) : val;
    }

    public static boolean isEmptyOrZero(String str) {
        return TextUtils.isEmpty(str) || "0".equals(str);
    }

    public static int randomTwoToFour() {
        Random rand = new Random();
        // nextInt(3) gives 0 to 2, so the result is 2, 3 or 4.
        return rand.nextInt(3) + 2;
    }

    public static double parseDoubleSafe(String str) {
        try {
            double res = Double.parseDouble(str);
            return res;
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static int parseIntSafe(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Long parseLongSafe(String str) {
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            return 0l;
        }
    }

    public static int parseThousandsCeil(String count) {
        // For example, "2500" gives 2.5, which rounds up to 3; text that can't be parsed gives 0.
        float num = parseIntSafe(count) * 1.0f / 1000;
        return (int) Math.ceil(num);
    }

    public static int parseIntOrDefault(String str, int defVal) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defVal;
        }
    }

    public static String formatWan(int count) {
        float num = count * 1.0f / 10000;
        // Examples: 999 stays "999"; 5000 gives 0.5, shown as "0.5万"; 123456 gives 12.3456, shown
        // as "12.35万"; 150000000 gives 15000, which is divided again to 1.5 and shown as "1.5亿".
        if (count < 1000) {
            return count + "";
        } else if (num < 1) {
            DecimalFormat df = new DecimalFormat("0.#");
            return df.format(num) + "万";
        } else if (num >= 10000) {
            num = num * 1.0f / 10000;
            DecimalFormat df = new DecimalFormat("#.##");
            return df.format(num) + "亿";
        } else {
            DecimalFormat df = new DecimalFormat("#.##");
            return df.format(num) + "万";
        }
    }

    public static String formatYi(int count) {
        float num = count * 1.0f / 100000;
        // num is count over 100000, so below 100000 the plain number is returned; at 100000000 and
        // above num reaches 1000, and num/1000 is the count in units of 亿, so 250000000 gives
        // "2.5亿".
        if (num < 1) {
            return count + "";
        } else if (num >= 1000) {
            num = num * 1.0f / 1000;
            DecimalFormat df = new DecimalFormat("#.##");
            return df.format(num) + "亿";
        } else {
            // Between those bounds the count is shown in 万 with one decimal, so 123456 gives
            // "12.3万".
            num = count * 1.0f / 10000;
            DecimalFormat df = new DecimalFormat("##.#");
            return df.format(num) + "万";
        }
    }

    // 能按ISO-8859-1编码的文本按GB2312重新解码，出错时返回空串
    public static String repairGbkText(String stringExtra) {
        String stringIso8859 = "";
        try {
            // canEncode is true only when every char is at most U+00FF, so GB2312 bytes that were
            // decoded as Latin-1 get their bytes back and are decoded again; plain ASCII comes
            // back unchanged.
            if (Charset.forName("ISO-8859-1").newEncoder().canEncode(stringExtra)) {
                stringIso8859 = new String(stringExtra.getBytes("ISO-8859-1"), "GB2312");
                Log.i("1234      ISO8859-1", stringIso8859);
                return stringIso8859;
            }

            Log.i("1234      stringExtra", stringExtra);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        return stringExtra;
    }
}
