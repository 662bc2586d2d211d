/*
 * Gson model of a reply carrying StatusCode, ErrorMessage, Data and ExptMsgDetail. The
 * SerializedName annotations map those capitalised JSON keys onto the lower-case fields.
 */
package com.vallelia.IdoHttpUtil;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * SRM 应答 {"StatusCode","ErrorMessage","Data","ExptMsgDetail"}
 */
public class HttpBase3 {

    @SerializedName("StatusCode")
    private String statusCode;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    /**
     * Kept as a raw JsonElement so callers can parse Data into the type each request expects,
     * whether object or array.
     */
    @SerializedName("Data")
    private JsonElement data;
    @SerializedName("ExptMsgDetail")
    private String exptMsgDetail;

    public String getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public JsonElement getData() {
        return data;
    }

    public String getExptMsgDetail() {
        return exptMsgDetail;
    }
}
