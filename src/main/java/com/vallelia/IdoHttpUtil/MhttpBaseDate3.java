/*
 * Gson model of a two-field reply; status and msg stay null when the JSON omits them.
 */
package com.vallelia.IdoHttpUtil;

/**
 * mzw 应答 {"status","msg"}
 */
public class MhttpBaseDate3 {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
