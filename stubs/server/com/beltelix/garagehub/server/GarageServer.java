// Stand-in for the GarageHub web server (WebServiceUrl), for the tests and the start command:
// a small HTTP server on 127.0.0.1 answering the app's form posts with JSON (one line, or several
// when a test sets multiLine) computed from in-memory state seeded from garagehub-data.json, plus
// placeholder images and plain pages.
package com.beltelix.garagehub.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GarageServer {

    /** Answers one endpoint. Return {@link #result(String)} (wrapped as {"result":{...}}) or a whole reply object. */
    public interface Handler {
        JSONObject handle(Form f) throws Exception;
    }

    /** The request's form fields: query string and form-urlencoded body (body wins). */
    public static class Form {
        private final Map<String, String> fields = new HashMap<String, String>();

        Form(String query, String body) {
            parse(query);
            parse(body);
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                fields.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private static String decode(String s) {
            try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException e) { throw new RuntimeException(e); }
        }

        /** The field's value, "" when absent. */
        public String get(String name) {
            String v = fields.get(name);
            return v == null ? "" : v;
        }

        public boolean has(String name) {
            return fields.containsKey(name);
        }
    }

    /** Marks the inner object made by result(), so the reply is wrapped under "result". */
    private static class Result extends JSONObject { }

    /** A ready answer: status, content type, bytes. */
    private interface Responder {
        Answer answer(Form f) throws Exception;
    }

    private static class Answer {
        final int status; final String type; final byte[] body;
        Answer(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    public final Store store;
    private final HttpServer http;
    private final Map<String, Responder> routes = new ConcurrentHashMap<String, Responder>();
    private final List<String> smsLines = new ArrayList<String>();
    /** When set, JSON replies are spread over several indented lines, as a server may send them. */
    public volatile boolean multiLine;

    private GarageServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Binds 127.0.0.1:port (0 = any free port) with state freshly loaded from the data file. */
    public static GarageServer start(int port) throws IOException {
        Store store;
        try {
            store = new Store(new JSONObject(readData()));
        } catch (JSONException e) {
            throw new IOException("bad garagehub-data.json: " + e.getMessage(), e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final GarageServer s = new GarageServer(http, store);
        SignInEndpoints.register(s);
        VehicleEndpoints.register(s);
        AppointmentEndpoints.register(s);
        ArticleEndpoints.register(s);
        PreOwnedEndpoints.register(s);
        PackageEndpoints.register(s);
        BookingEndpoints.register(s);
        NotificationEndpoints.register(s);
        http.createContext("/", ex -> s.serve(ex));
        http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Puts the state back as the data file seeds it and empties the SMS log. */
    public void reset() throws IOException, JSONException {
        store.load(new JSONObject(readData()));
        multiLine = false;
        synchronized (smsLines) { smsLines.clear(); }
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        GarageServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("GarageHub server stand-in at " + s.url());
        new CountDownLatch(1).await();
    }

    /** Serves {@code path} (e.g. "/web-app/ws-login/ws-otp-send.php") with one-line JSON (see multiLine). */
    public void route(String path, final Handler h) {
        routes.put(path, f -> {
            JSONObject reply = h.handle(f);
            if (reply instanceof Result) reply = new JSONObject().put("result", reply);
            JSONObject json = (JSONObject) strings(reply);
            String line = (multiLine ? json.toString(2) : json.toString()) + "\n";
            return new Answer(200, "application/json; charset=utf-8", line.getBytes("UTF-8"));
        });
    }

    /** Serves {@code path} as a plain HTML page (GET and POST). {@code body} builds its HTML on each request. */
    public void page(String path, String title, Callable<String> body) {
        routes.put(path, f -> {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                    + "</title></head><body><h1>" + escape(title) + "</h1>" + body.call() + "</body></html>\n";
            return new Answer(200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
        });
    }

    /** Builds {"result":{"msg":msg}} and returns the inner object; a handler adds keys and returns it. */
    public static JSONObject result(String msg) throws JSONException {
        return new Result().put("msg", msg);
    }

    /** The URL of a placeholder PNG this server serves for {@code name}. */
    public String imageUrl(String name) {
        return url() + "images/" + name + ".png";
    }

    /** Records a text the real server would send by SMS, as "SMS GRGHUB to MOBILE: TEXT", and prints it. */
    public void sms(String mobile, String text) {
        String line = "SMS GRGHUB to " + mobile + ": " + text;
        synchronized (smsLines) { smsLines.add(line); }
        System.out.println(line);
    }

    /** The SMS lines sent so far, oldest first. */
    public List<String> smsLog() {
        synchronized (smsLines) { return new ArrayList<String>(smsLines); }
    }

    private void serve(HttpExchange ex) throws IOException {
        Answer a;
        try {
            // The raw target: URI.getPath() would read "//web-app/x" as host "web-app", path "/x".
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            String path = URLDecoder.decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"), "UTF-8").replaceAll("/{2,}", "/");
            Form f = new Form(q < 0 ? "" : target.substring(q + 1), new String(readAll(ex.getRequestBody()), "UTF-8"));
            Responder r = routes.get(path);
            if (r != null) {
                synchronized (store) { a = r.answer(f); }
            } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                a = new Answer(200, "image/png", png(path.substring(8, path.length() - 4)));
            } else {
                a = new Answer(404, "text/plain; charset=utf-8", ("not found: " + path + "\n").getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            a = new Answer(500, "text/plain; charset=utf-8", ("error: " + e + "\n").getBytes("UTF-8"));
        }
        ex.getResponseHeaders().set("Content-Type", a.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(a.status, head ? -1 : a.body.length);
        OutputStream out = ex.getResponseBody();
        if (!head) out.write(a.body);
        out.close();
    }

    /** A 48x48 PNG of one colour derived from the name. */
    private static byte[] png(String name) throws IOException {
        Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f);
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Every leaf value as a string (numbers and booleans converted, null as ""), so the app's getString calls hold. */
    private static Object strings(Object v) throws JSONException {
        if (v instanceof JSONObject) {
            JSONObject in = (JSONObject) v, out = new JSONObject();
            for (Iterator<String> it = in.keys(); it.hasNext(); ) {
                String k = it.next();
                out.put(k, strings(in.get(k)));
            }
            return out;
        }
        if (v instanceof JSONArray) {
            JSONArray in = (JSONArray) v, out = new JSONArray();
            for (int i = 0; i < in.length(); i++) out.put(strings(in.get(i)));
            return out;
        }
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The data file from the class path ("/garagehub-data.json"), else from stubs/data/ under the working directory. */
    private static String readData() throws IOException {
        InputStream in = GarageServer.class.getResourceAsStream("/garagehub-data.json");
        if (in == null) in = new FileInputStream(new File("stubs/data/garagehub-data.json"));
        try { return new String(readAll(in), "UTF-8"); } finally { in.close(); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
