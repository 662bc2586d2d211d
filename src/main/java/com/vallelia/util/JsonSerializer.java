/*
 * Lazily created singleton around one Gson instance. It converts objects to and from JSON text and
 * flattens a JSON object into string values. toMap and getValue share valueOf, which returns a
 * primitive as its text and an object or array as its JSON text.
 */
package com.vallelia.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON 工具，基于 Gson 的单例
 */
public class JsonSerializer {

    private static JsonSerializer instance;

    private final Gson gson = new Gson();

    private JsonSerializer() {
    }

    public static synchronized JsonSerializer getInstance() {
        if (instance == null) {
            instance = new JsonSerializer();
        }
        return instance;
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * 对象转成键值对：简单值取其文本，对象和数组取其 JSON 文本
     */
    public Map<String, Object> toMap(Object obj) {
        Map<String, Object> map = new LinkedHashMap<>();
        // A null obj becomes JsonNull, and a root that is not an object, such as a list or a
        // number, has no entries; both give an empty map. The LinkedHashMap keeps field order.
        // Example: {"a":1,"b":{"c":2}} gives a → "1" and b → '{"c":2}'.
        JsonElement tree = gson.toJsonTree(obj);
        if (tree != null && tree.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), valueOf(entry.getValue()));
            }
        }
        return map;
    }

    /**
     * 取 JSON 对象中某个键的值，键不存在时返回 null
     */
    public Object getValue(String json, String key) {
        // If json is not a JSON object, getAsJsonObject throws.
        JsonObject object = new JsonParser().parse(json).getAsJsonObject();
        return object.has(key) ? valueOf(object.get(key)) : null;
    }

    /**
     * A JSON null is neither a primitive nor a container, so a key that is present with a null
     * value comes back as the text "null", not as Java null.
     */
    private Object valueOf(JsonElement element) {
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        return element.toString();
    }
}
