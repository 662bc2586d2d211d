/*
 * Callback interface with two outcome methods that take the same four strings, and two error
 * methods that take a message and a name.
 */
package com.vallelia.IdoHttpUtil;

/**
 * HttpSender 的结果回调
 */
public interface OnHttpResListener {

    void doSuccess(String data, String todoJson, String info, String status);

    void doFailure(String data, String todoJson, String info, String status);

    void serveError(String message, String name);

    void localError(String message, String name);
}
