/*
 * Static helpers. One turns a search-API point into a map LatLng; the other two turn route seconds
 * and metres into Chinese unit text, using integer division for the time units.
 */
package zalvofen.ycky.com.netcollection.util.maputils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Conversions between the search and map point types, and route times and lengths as shown on
 * the map screen.
 */
public class MapUtils {

    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Seconds as text, e.g. 45 -> "45秒", 600 -> "10分钟", 3900 -> "1小时5分钟", 7200 -> "2小时".
     */
    public static String formatDuration(int seconds) {
        if (seconds < 60) {
            return seconds + "秒";
        }
        if (seconds < 3600) {
            // Integer division drops the leftover seconds, so 119 gives "1分钟".
            return seconds / 60 + "分钟";
        }
        // This is the part of the hour in whole minutes. For 3900, 3900 % 3600 = 300 and 300 / 60
        // = 5. Seconds are dropped, so 3661 gives "1小时1分钟".
        int minutes = seconds % 3600 / 60;
        return seconds / 3600 + "小时" + (minutes == 0 ? "" : minutes + "分钟");
    }

    /**
     * Metres as text, e.g. 850 -> "850米", 1234 -> "1.2公里".
     */
    public static String formatDistance(int meters) {
        if (meters < 1000) {
            return meters + "米";
        }
        // String.format with no locale uses the device's default locale for the decimal mark, and
        // %.1f rounds, so 1999 shows as "2.0公里".
        return String.format("%.1f公里", meters / 1000.0);
    }
}
