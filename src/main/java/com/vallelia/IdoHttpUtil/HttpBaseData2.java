/*
 * Same reply shape as HttpBaseData, but with resultInfo typed as a JsonArray, plus helpers that
 * classify a resultCode by its first letter.
 */
package com.vallelia.IdoHttpUtil;

import com.google.gson.JsonArray;

/**
 * 应答 {"resultCode","reason","resultInfo"}，resultInfo 为数组
 */
public class HttpBaseData2 {

    private String resultCode;
    private String reason;
    private JsonArray resultInfo;

    public String getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    public JsonArray getResultInfo() {
        return resultInfo;
    }

    /**
     * All three helpers return false for null instead of throwing, and they compare
     * case-sensitively, so "s01" does not match.
     */
    public static boolean isStartS(String code) {
        return code != null && code.startsWith("S");
    }

    public static boolean isStartL(String code) {
        return code != null && code.startsWith("L");
    }

    public static boolean isStartT(String code) {
        return code != null && code.startsWith("T");
    }
}
