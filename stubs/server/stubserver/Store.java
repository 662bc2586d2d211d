// Backend stand-in: the backends' data (accounts, agents, versions, feedback, files, ...) kept in memory, seeded from stubs/server/seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named lists of JSON records whose keys are the field names the app reads. Not thread-safe on its
 * own: the server holds the store's lock while a request is handled, and so must any other caller.
 */
public final class Store {

    private final JsonObject root;
    private final Map<String, byte[]> fileData = new HashMap<>();

    Store(Path seed) throws IOException {
        root = new JsonParser().parse(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        // Accounts keep only the login digest of their password, as the app sends it.
        for (String list : new String[]{"waiters", "agents"}) {
            for (JsonElement e : list(list)) {
                JsonObject account = e.getAsJsonObject();
                if (account.has("password")) {
                    account.addProperty("pwd", loginDigest(text(account, "account") + text(account, "password")));
                    account.remove("password");
                }
            }
        }
    }

    /** The list of that name, created empty when the seed has none. */
    public JsonArray list(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** The object of that name (a key/value table), created empty when the seed has none. */
    public JsonObject table(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonObject());
        }
        return root.getAsJsonObject(name);
    }

    /** The first record of the list whose key has that value (compared as text), or null. */
    public JsonObject find(String list, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (value.equals(text(o, key))) {
                return o;
            }
        }
        return null;
    }

    /** A copy of the first record of the list whose key has that value, or null (for test hooks). */
    public JsonObject findCopy(String list, String key, String value) {
        JsonObject o = find(list, key, value);
        return o == null ? null : o.deepCopy();
    }

    /** The rows from offset, at most size of them. */
    public static JsonElement[] page(List<? extends JsonElement> rows, int offset, int size) {
        List<JsonElement> page = new ArrayList<>();
        for (int i = Math.max(0, offset); i < Math.min(rows.size(), offset + size); i++) {
            page.add(rows.get(i));
        }
        return page.toArray(new JsonElement[0]);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** One more than the largest numeric value of that key in the list. */
    public long nextId(String list, String key) {
        long max = 0;
        for (JsonElement e : list(list)) {
            String v = text(e.getAsJsonObject(), key);
            if (v != null && v.matches("\\d+")) {
                max = Math.max(max, Long.parseLong(v));
            }
        }
        return max + 1;
    }

    /** Keeps an uploaded file under its id. */
    public void putFile(String fdid, byte[] data) {
        fileData.put(fdid, data);
    }

    public byte[] file(String fdid) {
        return fileData.get(fdid);
    }

    /** A record's value as text (null when absent or JSON null). */
    public static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    /** The app's password form for login and password reset: Base64 of the MD5 hex of account + password. */
    public static String loginDigest(String data) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format("%02x", b));
            }
            return Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
