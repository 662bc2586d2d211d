// Backend stand-in: one HTTP request the app sent (form fields or multipart parts).
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {

    /** A multipart part that carried a file name. */
    public static final class Part {
        public final String fileName;
        public final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    public final String path, contentType;
    /** scheme://host:port the client used to reach this server, for URLs put into replies. */
    public final String base;
    public final byte[] body;
    /** Query, form and multipart text fields. */
    public final Map<String, String> fields = new LinkedHashMap<>();
    /** The file parts of each name, in the order sent. */
    public final Map<String, List<Part>> files = new LinkedHashMap<>();

    Request(HttpExchange ex, String fallbackBase) throws IOException {
        path = ex.getRequestURI().getPath();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        contentType = type == null ? "" : type;
        String host = ex.getRequestHeaders().getFirst("Host");
        base = host == null ? fallbackBase : "http://" + host;
        body = readAll(ex.getRequestBody());
        if (ex.getRequestURI().getRawQuery() != null) {
            parseForm(ex.getRequestURI().getRawQuery());
        }
        String lower = contentType.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1));
        } else if (lower.startsWith("multipart/")) {
            parseMultipart();
        }
    }

    /** The form field "params" as a JSON object (empty when absent). */
    public JsonObject params() {
        String p = fields.get("params");
        if (p == null || p.trim().isEmpty()) {
            return new JsonObject();
        }
        return new JsonParser().parse(p).getAsJsonObject();
    }

    /** One value of "params" as text; null when absent or JSON null. */
    public String param(String key) {
        return Store.text(params(), key);
    }

    private void parseForm(String raw) throws IOException {
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void parseMultipart() {
        String boundary = attribute(contentType, "boundary");
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String disposition = null, partType = null;
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim().toLowerCase();
                if (name.equals("content-disposition")) {
                    disposition = line.substring(colon + 1);
                } else if (name.equals("content-type")) {
                    partType = line.substring(colon + 1).trim();
                }
            }
            String name = disposition == null ? null : attribute(disposition, "name");
            if (name != null) {
                String fileName = attribute(disposition, "filename");
                if (fileName != null) {
                    files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Part(fileName, data));
                } else {
                    String charset = partType == null ? null : attribute(partType, "charset");
                    fields.put(name, new String(data, charset == null || !Charset.isSupported(charset) ? StandardCharsets.UTF_8 : Charset.forName(charset)));
                }
            }
            at = next;
        }
    }

    /** Value of a "key=value" attribute in a header, quotes removed. */
    private static String attribute(String header, String key) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase().startsWith(key + "=")) {
                String v = p.substring(key.length() + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
