/*
 * Replacement of the campus app's web services (a stand-in for the school's servers, which can't be had here):
 * a small HTTP server on the JDK's com.sun.net.httpserver, JSON with Gson. It routes on the URL path, computes
 * every answer from its data set (campus-data.json beside it) and the request, and keeps what writes change,
 * so later reads see it. Every answer is HTTP 200 with the JSON shapes of the app's parsers; errors travel in
 * the JSON as the app expects. URLs it hands out (images, PDFs, pages) are built from its own address.
 */
package campusserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class CampusServer {

    /** One request as a route sees it: path, form/query fields and uploaded files. */
    public static class Req {
        public String method, path, query;
        /** The caller's address. */
        public String ip;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();

        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** A form field that holds a JSON object (the app's "data" convention). */
        public JsonObject json(String name) {
            return JsonParser.parseString(params.get(name)).getAsJsonObject();
        }
    }

    /** A finished answer: body bytes and content type. */
    public static class Answer {
        final byte[] body;
        final String type;

        public Answer(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    public interface Route {
        /** Returns a JsonElement, a String (sent as text) or an Answer. */
        Object handle(Req r) throws Exception;
    }

    public final JsonObject data;
    /** Files the app uploaded, by the name they are served under (/files/<name>). */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    public final List<Req> log = Collections.synchronizedList(new ArrayList<Req>());
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final String base;
    static final Gson GSON = new Gson();

    private CampusServer(int port) throws IOException {
        try (InputStream in = CampusServer.class.getResourceAsStream("/campus-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        base = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort();
        Files.register(this);
        // each area of the app's services adds its paths here
        GamRoutes.register(this);
        SessionRoutes.register(this);
        RecordsRoutes.register(this);
        EcRoutes.register(this);
        LibraryRoutes.register(this);
        CursoRoutes.register(this);
        ServiciosRoutes.register(this);
        MessagingRoutes.register(this);
        AsesorRoutes.register(this);
        StaffRoutes.register(this); // after the routes it shares paths with (menu_control_escolar, asesor): answers its requests, leaves the rest to them
    }

    /** Starts a server with a fresh copy of the data set on the port of the setting campus.server.port (default: a free one). */
    public static CampusServer start() throws IOException {
        CampusServer s = new CampusServer(Integer.getInteger("campus.server.port", 0));
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    /** This server's address, e.g. http://127.0.0.1:40123 */
    public String base() {
        return base;
    }

    /** An absolute URL on this server. */
    public String url(String path) {
        return base + path;
    }

    /** Routes a path; when it already has a route, the new one answers first and leaves to the older one what it answers null to. */
    public void route(String path, Route r) {
        Route older = routes.get(path);
        routes.put(path, older == null ? r : q -> {
            Object out = r.handle(q);
            return out != null ? out : older.handle(q);
        });
    }

    /** The requests made to a path, oldest first. */
    public List<Req> requests(String path) {
        List<Req> out = new ArrayList<>();
        synchronized (log) {
            for (Req r : log) if (r.path.equals(path)) out.add(r);
        }
        return out;
    }

    // ---- data set helpers ----

    public JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    /** The user record of a matrícula / user name, or null. */
    public JsonObject user(String usuario) {
        return find(array("usuarios"), "usuario", usuario);
    }

    public static JsonObject find(JsonArray a, String key, String value) {
        if (a == null || value == null) return null;
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && value.equals(o.get(key).getAsString())) return o;
        }
        return null;
    }

    public static List<JsonObject> filter(JsonArray a, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        if (a == null) return out;
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) out.add(o);
        }
        return out;
    }

    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.query = ex.getRequestURI().getRawQuery();
        r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
            r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        parseForm(r.query, r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = r.headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/form-data")) parseMultipart(body, type, r);
        else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        log.add(r);
        Answer a;
        Route route = routes.get(r.path);
        if (route == null && r.path.lastIndexOf('/') > 0) route = routes.get(r.path.substring(0, r.path.lastIndexOf('/') + 1));
        try {
            if (route == null) {
                a = new Answer("Not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                send(ex, 404, a);
                return;
            }
            Object out;
            synchronized (data) { // one route at a time: routes read and change the data set
                out = route.handle(r);
            }
            if (out instanceof Answer) a = (Answer) out;
            else if (out instanceof JsonElement) a = new Answer(out.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            else a = new Answer(String.valueOf(out).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            a = new Answer(obj("Codigo", 0, "estatusCode", 0, "Mensaje", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8), "application/json");
        }
        send(ex, 200, a);
    }

    private static void send(HttpExchange ex, int status, Answer a) throws IOException {
        ex.getResponseHeaders().set("Content-Type", a.type);
        ex.sendResponseHeaders(status, a.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(a.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** multipart/form-data: text parts go to params, parts with a filename to files. */
    static void parseMultipart(byte[] body, String type, Req r) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int pos = s.indexOf(boundary);
        while (pos >= 0) {
            int start = pos + boundary.length();
            if (s.startsWith("--", start)) break;
            int next = s.indexOf(boundary, start);
            if (next < 0) break;
            String part = s.substring(start + 2, next - 2);
            int sep = part.indexOf("\r\n\r\n");
            String head = part.substring(0, sep);
            String content = part.substring(sep + 4);
            String name = attr(head, "name");
            String file = attr(head, "filename");
            if (file != null) {
                r.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                r.fileNames.put(name, file);
            } else if (name != null) {
                r.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
