/*
 * Replacement, for the tests and the start command, of the servers the app calls: the app's backend
 * (api.example, goods-api.example, truck.example, backend.example), the SMS OTP service (2factor.in)
 * and the pincode service (www.whizapi.com). One HTTP and one HTTPS listener on 127.0.0.1 serve
 * them all, dispatched on the Host header; every answer is computed from in-memory state.
 */
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {

    /** One of the three services; each answers a parsed request. */
    interface Service {
        Reply handle(Req r) throws Exception;
    }

    private static final Gson GSON = new Gson();
    private static final Map<String, Service> HOSTS = hosts();
    private static final List<String> PLAIN = Collections.synchronizedList(new ArrayList<>());
    private static boolean started;

    private StubServers() {
    }

    private static Map<String, Service> hosts() {
        Backend backend = new Backend();
        Map<String, Service> hosts = new HashMap<>();
        for (String host : new String[]{"api.example", "goods-api.example", "truck.example", "backend.example"}) {
            hosts.put(host, backend);
        }
        hosts.put("2factor.in", new OtpService());
        hosts.put("www.whizapi.com", new PincodeService());
        return hosts;
    }

    public static synchronized void start() {
        if (started) return;
        started = true;
        ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stubs.http.port", 80)), 50);
            http.createContext("/", StubServers::handle);
            http.setExecutor(pool);
            http.start();
        } catch (BindException e) {
            // already running (another copy of these classes, or another process)
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String keystore = System.getProperty("stubs.keystore");
        if (keystore == null) return;
        try {
            char[] password = System.getProperty("stubs.keystore.password", "").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stubs.https.port", 443)), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", StubServers::handle);
            https.setExecutor(pool);
            https.start();
        } catch (BindException e) {
            // already running
        } catch (Exception e) {
            throw new IllegalStateException("stub servers: cannot start https with " + keystore, e);
        }
    }

    /** Host and path of every request that came over plain http, one a line. */
    public static String plainRequests() {
        synchronized (PLAIN) {
            return String.join("\n", PLAIN);
        }
    }

    /** The text of the last SMS "sent" to that phone number, or null if none. */
    public static String lastSms(String phone) {
        return OtpService.lastSms(phone);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub servers running");
        new CountDownLatch(1).await();
    }

    private static void handle(HttpExchange ex) {
        try {
            Reply reply;
            try {
                Req r = new Req(ex);
                if (r.scheme.equals("http")) PLAIN.add(r.host + "/" + String.join("/", r.path));
                Service s = HOSTS.get(r.host);
                reply = s == null ? Reply.error(404, "unknown host " + r.host) : s.handle(r);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.error(500, String.valueOf(e));
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.code, reply.data.length == 0 ? -1 : reply.data.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.data);
            }
        } catch (IOException e) {
            System.out.println("stub servers: " + e);
        } finally {
            ex.close();
        }
    }

    /** A parsed request: path segments (percent-decoded), query, form fields and multipart parts. */
    static final class Req {
        final String method, host, hostHeader, scheme;
        final List<String> path = new ArrayList<>();
        final Map<String, String> query, form = new LinkedHashMap<>();
        final Map<String, Part> parts = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            String h = ex.getRequestHeaders().getFirst("Host");
            hostHeader = h == null ? "" : h.trim();
            host = hostHeader.replaceFirst(":\\d+$", "").toLowerCase();
            scheme = ex instanceof HttpsExchange ? "https" : "http";
            String raw = ex.getRequestURI().getRawPath();
            raw = raw.startsWith("/") ? raw.substring(1) : raw;
            raw = raw.endsWith("/") ? raw.substring(0, raw.length() - 1) : raw;
            if (!raw.isEmpty()) {
                for (String seg : raw.split("/", -1)) {
                    path.add(URLDecoder.decode(seg.replace("+", "%2B"), StandardCharsets.UTF_8));
                }
            }
            query = pairs(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                form.putAll(pairs(new String(body, StandardCharsets.UTF_8)));
            } else if (type.startsWith("multipart/form-data")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (m.find()) multipart(body, m.group(1));
            }
        }

        String form(String key) {
            String v = form.get(key);
            return v == null ? "" : v.trim();
        }

        private static Map<String, String> pairs(String s) {
            Map<String, String> out = new LinkedHashMap<>();
            if (s != null && !s.isEmpty()) {
                for (String pair : s.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
            return out;
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] data = new byte[body.length + 2];
            data[0] = '\r';
            data[1] = '\n';
            System.arraycopy(body, 0, data, 2, body.length);
            List<Integer> marks = new ArrayList<>();
            for (int i = indexOf(data, delim, 0); i >= 0; i = indexOf(data, delim, i + delim.length)) {
                marks.add(i);
            }
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            for (int k = 0; k + 1 < marks.size(); k++) {
                int start = marks.get(k) + delim.length + 2;
                int end = marks.get(k + 1);
                int headEnd = indexOf(data, blank, start);
                if (headEnd < 0 || headEnd > end) continue;
                String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (name.find()) {
                    parts.put(name.group(1), new Part(file.find() ? file.group(1) : null,
                            Arrays.copyOfRange(data, headEnd + blank.length, end)));
                }
            }
        }

        private static int indexOf(byte[] data, byte[] what, int from) {
            outer:
            for (int i = from; i <= data.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (data[i + j] != what[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }

    /** One multipart part: its file name (null for a text part) and its bytes. */
    static final class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8).trim();
        }
    }

    /** An answer: status code, content type and body bytes. */
    static final class Reply {
        final int code;
        final String type;
        final byte[] data;

        Reply(int code, String type, byte[] data) {
            this.code = code;
            this.type = type;
            this.data = data;
        }

        static Reply json(Object body) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Reply error(int code, String message) {
            return new Reply(code, "application/json; charset=utf-8", GSON.toJson(obj("error", message)).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A JSON object in key order from alternating keys and values (plain collections only: Gson 2.8.5 on JDK 17). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            out.put((String) kv[i], kv[i + 1]);
        }
        return out;
    }

    /** A record of strings in key order from alternating keys and values. */
    static Map<String, String> strings(String... kv) {
        Map<String, String> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            out.put(kv[i], kv[i + 1]);
        }
        return out;
    }
}
