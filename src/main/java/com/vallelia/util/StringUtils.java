/*
 * Static checks on user-entered text. Every check first rejects null and the empty string, then
 * requires the whole string to fit its rule.
 */
package com.vallelia.util;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class StringUtils {

    /** 固定电话：可带区号和分机号，如 0755-12345678 */
    private static final Pattern PHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$");
    /** 手机号：1 开头的 11 位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /** 名称：只允许中文、字母、数字和下划线 */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$");

    /**
     * null 或 "" 都算空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isPhoneNumber(String str) {
        return !isEmpty(str) && PHONE.matcher(str).matches();
    }

    public static boolean isMobileNumber(String str) {
        return !isEmpty(str) && MOBILE.matcher(str).matches();
    }

    public static boolean isDigitsOnly(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit accepts any Unicode digit, so full-width digits pass here. The
            // MOBILE pattern's \d accepts ASCII digits only.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 不能为空，也不能包含特殊字符
     */
    public static boolean isValidName(String str) {
        return !isEmpty(str) && NAME.matcher(str).matches();
    }
}
