// Stand-in for AndBase's JSON utility (obfuscated com.ab.l.j), backed by Gson.
package com.ab.l;

import com.google.gson.Gson;

public class j {
    public static String a(Object object) {
        return new Gson().toJson(object);
    }

    public static <T> T a(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
