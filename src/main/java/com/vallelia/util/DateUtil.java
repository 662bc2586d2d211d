/*
 * Formats and parses dates with SimpleDateFormat in the CHINA locale. A new formatter is built on
 * every call, so no formatter instance is shared between callers or threads.
 */
package com.vallelia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与解析
 */
public class DateUtil {

    /**
     * 当天日期，如 2019-05-01
     */
    public static String getDate() {
        return formatDate("yyyy-MM-dd", new Date());
    }

    /**
     * 按格式解析，解析失败返回 null
     */
    public static Date parseDate(String pattern, String text) {
        try {
            // parse reads from the start of text and ignores trailing characters, so extra text
            // after a complete date still parses. Text that does not match the pattern from its
            // first character returns null.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
