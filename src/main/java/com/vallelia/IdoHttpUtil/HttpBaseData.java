/*
 * Gson model of a resultCode/reason/resultInfo reply. Gson fills the fields directly by name, with
 * no setters, and a key the JSON omits leaves its field null.
 */
package com.vallelia.IdoHttpUtil;

import com.google.gson.JsonElement;

/**
 * 应答 {"resultCode","reason","resultInfo"}，resultInfo 可为对象或数组
 */
public class HttpBaseData {

    private String resultCode;
    private String reason;
    private JsonElement resultInfo;

    public String getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    public JsonElement getResultInfo() {
        return resultInfo;
    }
}
