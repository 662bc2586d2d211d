// Backend stand-in: the app's HTTP backends (app gateway, payment, SRM API, SRM scan, routing, tracking; routed by path prefix) and the clock check, on one local port.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes by path: each backend keeps the path prefix of its production address in ApiUrls, and the
 * app reaches them all here once the system property netcollection.server holds {@link #url()}.
 * Endpoints are entries of a route table (path -> handler); each area of the app registers its own
 * (AccountApi, OrdersApi, ...).
 */
public final class StubServer {

    /** Path prefix of the app gateway: ApiUrls' non-debug address (Robolectric reports the app not debuggable, so ApiPaths.isDebug() is false). */
    public static final String APP = "/gateway/app/";
    /** Uploaded files and APKs are served below this path. */
    public static final String FILES = "/files/";
    /** The clock check (TimeChecker) asks for the server root and reads the Date header, which HttpServer stamps on every reply. */
    public static final String CLOCK = "/";

    public static final String SUCCESS = "S0000";

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** One HTTP reply. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer http;
    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new HashMap<>();
    private final List<Request> requests = new ArrayList<>();

    /** Starts the server on 127.0.0.1 (port 0 = a free port), seeded from stubs/server/seed.json. */
    public static StubServer start(int port) {
        Path seed = Paths.get(System.getProperty("basedir", System.getProperty("user.dir")), "stubs", "server", "seed.json");
        try {
            return new StubServer(port, seed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubServer(int port, Path seed) throws IOException {
        store = new Store(seed);
        route(CLOCK, this::clock);
        prefixRoute(FILES, this::serveFile);
        AccountApi.register(this, store);
        SrmApi.register(this, store);
        ScanApi.register(this, store);
        OrdersApi.register(this, store);
        RouteApi.register(this, store);
        UdApi.register(this, store);
        PayApi.register(this, store);
        ProfitApi.register(this, store);
        PunchApi.register(this, store);
        AssetApi.register(this, store);
        LabelApi.register(this, store);
        BatchApi.register(this, store);
        PickupApi.register(this, store);
        SignApi.register(this, store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Adds an endpoint at a full path, e.g. APP + "login". */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Adds an endpoint for every path below the prefix. */
    public void prefixRoute(String prefix, Handler handler) {
        prefixRoutes.put(prefix, handler);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- test hooks

    /** Publishes a version for the update check (versionType "1"); apk, when given, is served at its versionUrl. */
    public void addVersion(String versionCode, String isForce, String versionContent, byte[] apk) {
        synchronized (store) {
            long id = store.nextId("versions", "versionId");
            JsonObject v = new JsonObject();
            v.addProperty("versionId", id);
            v.addProperty("versionType", "1");
            v.addProperty("versionCode", versionCode);
            v.addProperty("isForce", isForce);
            v.addProperty("versionContent", versionContent);
            String url = "";
            if (apk != null) {
                String fdid = "APP/apk/" + id + ".apk";
                store.putFile(fdid, apk);
                url = FILES + fdid;
            }
            v.addProperty("versionUrl", url);
            store.list("versions").add(v);
        }
    }

    /** The verification code last sent to that phone (the SMS), or null. */
    public String verifyCode(String phone) {
        synchronized (store) {
            return Store.text(store.table("verifyCodes"), phone);
        }
    }

    /** The feedback last received, or null. */
    public JsonObject lastFeedback() {
        synchronized (store) {
            JsonArray all = store.list("feedback");
            return all.size() == 0 ? null : all.get(all.size() - 1).getAsJsonObject().deepCopy();
        }
    }

    /** A copy of the staff (waiter) or agent account with that login account, or null. */
    public JsonObject account(String account) {
        synchronized (store) {
            JsonObject o = store.find("waiters", "account", account);
            if (o == null) {
                o = store.find("agents", "account", account);
            }
            return o == null ? null : o.deepCopy();
        }
    }

    /** The bytes of a stored file, or null. */
    public byte[] file(String fdid) {
        synchronized (store) {
            return store.file(fdid);
        }
    }

    /** Runs a read or change of the state under the server's lock (test hooks of each area's class). */
    public <T> T inStore(java.util.function.Function<Store, T> action) {
        synchronized (store) {
            return action.apply(store);
        }
    }

    /** The last request whose path ends with pathEnd (e.g. "login"), or null. */
    public Request lastRequest(String pathEnd) {
        synchronized (store) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).path.endsWith(pathEnd)) {
                    return requests.get(i);
                }
            }
            return null;
        }
    }

    // ---------------------------------------------------------------- envelopes

    /** App gateway / payment reply {"resultCode","reason","resultInfo":[...]}. */
    public static Reply app(String resultCode, String reason, JsonArray resultInfo) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", resultCode);
        o.addProperty("reason", reason);
        o.add("resultInfo", resultInfo);
        return Reply.json(200, o);
    }

    public static Reply ok(String reason, JsonElement... records) {
        JsonArray info = new JsonArray();
        for (JsonElement r : records) {
            info.add(r);
        }
        return app(SUCCESS, reason, info);
    }

    public static Reply fail(String resultCode, String reason) {
        return app(resultCode, reason, new JsonArray());
    }

    /** An HTTP error with body {"error": message}. */
    public static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return Reply.json(status, o);
    }

    // ---------------------------------------------------------------- plumbing

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request request = new Request(ex, url());
            synchronized (store) {
                requests.add(request);
                Handler handler = routes.get(request.path);
                if (handler == null) {
                    for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                        if (request.path.startsWith(e.getKey())) {
                            handler = e.getValue();
                        }
                    }
                }
                if (handler == null) {
                    reply = error(404, "no such endpoint: " + request.path);
                } else {
                    reply = handler.handle(request);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply clock(Request request) {
        return new Reply(200, "text/plain;charset=UTF-8", new byte[0]);
    }

    private Reply serveFile(Request request) {
        byte[] data = store.file(request.path.substring(FILES.length()));
        if (data == null) {
            return error(404, "no such file");
        }
        String name = request.path.toLowerCase();
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
        return new Reply(200, type, data);
    }
}
