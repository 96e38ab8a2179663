// Backend stand-in (not part of the app): the loopback HTTP(S) server for the app, error-report and cloud-PC hosts.
package com.lornelia.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/**
 * Backend stand-in for the app, the error-report host and the cloud-PC hosts (not part of the app).
 * <p>
 * One small HTTP server on loopback (okhttp's MockWebServer with a routing {@link Dispatcher}) that answers for
 * every host the code names: {@code app.example} (app account and catalogue, {@link AppBackend}),
 * {@code report.example:2011} (error reports) and the SDK's {@code api/gw/open/stat(.cloud/.cloudpc).example} hosts
 * and documentation addresses (cloud-PC server, {@link CloudPcBackend}, with the queue websocket). Clients keep the
 * code's URLs and reach it through the JVM's proxy setting:
 * {@code -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>}; the server reads the original host from the request.
 * HTTPS URLs reach a second server on port + 1 (sharing this dispatcher) as an HTTPS proxy: it answers the CONNECT and
 * then speaks TLS with the certificate of {@link #KEYSTORE} (made by the build), which clients trust:
 * {@code -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<port + 1> -Djavax.net.ssl.trustStore=target/stub-tls.p12
 * -Djavax.net.ssl.trustStoreType=PKCS12 -Djavax.net.ssl.trustStorePassword=stand-in}.
 * <p>
 * Settings: port = first main argument, else system property {@code stub.port}, else env {@code STUB_PORT}, else a free
 * port (then the HTTPS port is free too); catalogue = {@code stub.data} (file) else {@code stubs/backend-data.json}
 * else class path {@code /backend-data.json}; stored files (avatars, game requests, error reports) under
 * {@code stub.dir}, default {@code target/stub-data}. SMS codes (the SMS gateway's job) are printed to standard output.
 * In-process: {@code BackendStub s = BackendStub.start(0); s.getPort(); ... s.stop();}
 */
public final class BackendStub extends Dispatcher {

    /** One route: answers a request of its path. */
    interface Handler {
        MockResponse handle(Req r) throws Exception;
    }

    /** A file part of a multipart request. */
    static final class Part {
        String name, filename, type;
        byte[] data;
    }

    /** A parsed request: host group, path, the form/multipart/query parameters and the file parts. */
    static final class Req {
        String host, group, path, method;
        final Map<String, String> p = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();
        RecordedRequest raw;

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }
    }

    /** A request refused with a status and a message for the user. */
    static final class Refusal extends Exception {
        final int status;

        Refusal(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** MockWebServer's own per-request log is replaced by one line per request of ours. */
    private static final java.util.logging.Logger QUIET = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The HTTPS server's key and certificate for the SDK's hosts, and the clients' trust store. */
    public static final String KEYSTORE = "target/stub-tls.p12", KEYSTORE_PASSWORD = "stand-in";

    final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    final JsonObject data;
    final File dir;
    private final MockWebServer server = new MockWebServer();
    private final MockWebServer tls = new MockWebServer();
    final AppBackend app;
    final CloudPcBackend pc;

    private BackendStub() throws IOException {
        QUIET.setLevel(java.util.logging.Level.WARNING);
        data = loadData();
        dir = new File(System.getProperty("stub.dir", "target/stub-data"));
        app = new AppBackend(this);
        pc = new CloudPcBackend(this);
        server.setDispatcher(this);
        tls.setDispatcher(this);
        tls.useHttps(sslContext().getSocketFactory(), true);
        tls.setProtocolNegotiationEnabled(false);
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, KEYSTORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port). */
    public static BackendStub start(int port) throws IOException {
        BackendStub stub = new BackendStub();
        stub.server.start(InetAddress.getByName("127.0.0.1"), port);
        stub.tls.start(InetAddress.getByName("127.0.0.1"), port == 0 ? 0 : port + 1);
        log("BackendStub listening on 127.0.0.1:" + stub.getPort() + " and (HTTPS) " + stub.getTlsPort()
                + "  (clients: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + stub.getPort()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + stub.getTlsPort()
                + " -Djavax.net.ssl.trustStore=" + KEYSTORE + " -Djavax.net.ssl.trustStoreType=PKCS12"
                + " -Djavax.net.ssl.trustStorePassword=" + KEYSTORE_PASSWORD + ")");
        return stub;
    }

    public int getPort() {
        return server.getPort();
    }

    public int getTlsPort() {
        return tls.getPort();
    }

    public void stop() {
        pc.timer.shutdownNow();
        try {
            server.shutdown();
            tls.shutdown();
        } catch (IOException e) {
            log("stop: " + e);
        }
    }

    /** The last SMS code sent to a mobile (what the user would read on the phone), or null. */
    public synchronized String lastSmsCode(String mobile) {
        return sms.get(mobile);
    }

    /** The SMS gateway's stand-in: prints the code and keeps it for {@link #lastSmsCode}. */
    void sendSms(String mobile, String type, String code) {
        sms.put(mobile, code);
        log("SMS to " + mobile + " (" + type + "): verification code " + code);
    }

    public static void main(String[] args) throws Exception {
        String port = args.length > 0 ? args[0] : System.getProperty("stub.port", System.getenv("STUB_PORT"));
        start(port == null || port.isEmpty() ? 0 : Integer.parseInt(port));
    }

    static void log(String msg) {
        System.out.println("[stub] " + msg);
        System.out.flush();
    }

    private static JsonObject loadData() throws IOException {
        String path = System.getProperty("stub.data");
        File file = new File(path != null ? path : "stubs/backend-data.json");
        InputStream in = file.isFile() ? Files.newInputStream(file.toPath()) : BackendStub.class.getResourceAsStream("/backend-data.json");
        if (in == null) throw new IOException("backend data not found: " + file.getAbsolutePath());
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    // ---------------------------------------------------------------- dispatch

    /** Each connection to the HTTPS server opens with a proxy's CONNECT, after whose answer it turns to TLS. */
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest raw) {
        if ("CONNECT".equals(raw.getMethod())) return new MockResponse();
        Req r = new Req();
        try {
            parse(raw, r);
            if ("GET".equals(r.method) && (r.path.startsWith("static/") || r.path.startsWith("uploads/"))) {
                return file(r.path);
            }
            Handler h = routes.get(r.group + " " + r.path);
            if (h == null && r.group.equals("local")) {
                for (String g : new String[]{"app", "report", "pc"}) {
                    if ((h = routes.get(g + " " + r.path)) != null) {
                        r.group = g;
                        break;
                    }
                }
            }
            if (h == null) {
                log("404 " + r.method + " " + r.host + "/" + r.path);
                return new MockResponse().setResponseCode(404).setBody("no such path");
            }
            log(r.method + " " + r.host + "/" + r.path);
            synchronized (this) {
                return h.handle(r);
            }
        } catch (Refusal e) {
            return r.group.equals("pc") ? pc.fail(e.status, e.getMessage()) : AppBackend.fail(e.status, e.getMessage());
        } catch (Exception e) {
            log("500 " + r.host + "/" + r.path + ": " + e);
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private static void parse(RecordedRequest raw, Req r) throws IOException {
        r.raw = raw;
        r.method = raw.getMethod();
        String target = raw.getPath();
        HttpUrl url = target.startsWith("/") ? raw.getRequestUrl() : HttpUrl.parse(target);
        String hostHeader = raw.getHeader("Host");
        r.host = target.startsWith("/") && hostHeader != null ? hostHeader.replaceFirst(":\\d+$", "") : url.host();
        r.path = url.encodedPath().replaceFirst("^/+", "");
        r.group = r.host.equals("app.example") || r.host.equals("apptest.example") || r.host.equals("203.0.113.7") ? "app"
                : r.host.equals("report.example") ? "report"
                : r.host.equals("127.0.0.1") || r.host.equals("localhost") ? "local" : "pc";
        for (int i = 0; i < url.querySize(); i++) r.p.put(url.queryParameterName(i), url.queryParameterValue(i));
        String type = raw.getHeader("Content-Type");
        byte[] body = raw.getBody().readByteArray();
        if (type == null || body.length == 0) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                r.p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } else if (type.startsWith("multipart/")) {
            parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else if (type.contains("json")) {
            JsonObject o = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            for (String k : o.keySet()) r.p.put(k, o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString());
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            Part part = new Part();
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attr(line, "name");
                    part.filename = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.type = line.substring(13).trim();
                }
            }
            part.data = content;
            if (part.filename != null) r.files.add(part);
            else if (part.name != null) r.p.put(part.name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attr(String header, String name) {
        int i = header.indexOf("; " + name + "=\"");
        if (i < 0) return null;
        int s = i + name.length() + 4;
        return header.substring(s, header.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- shared helpers

    static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(body));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parameters except those named in {@code skip}, sorted by key, joined as k=v with &amp;. */
    static String sortedJoin(Map<String, String> params, String... skip) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (java.util.Arrays.asList(skip).contains(e.getKey())) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    static String random(String chars, int len) {
        StringBuilder sb = new StringBuilder();
        java.util.Random rnd = new java.security.SecureRandom();
        for (int i = 0; i < len; i++) sb.append(chars.charAt(rnd.nextInt(chars.length())));
        return sb.toString();
    }

    /** Keeps an uploaded file under the data folder and gives its URL on the host that received it. */
    String keep(Req r, String folder, Part part) throws IOException {
        String name = part.filename == null ? "" : part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        File out = new File(dir, "uploads/" + folder + "/" + System.currentTimeMillis() + "_" + random("abcdefghijk", 6) + ext);
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            os.write(part.data);
        }
        return "http://" + r.host + "/uploads/" + folder + "/" + out.getName();
    }

    /** Appends one record as a JSON line to a file of the data folder. */
    void record(String file, Object entry) {
        File out = new File(dir, file);
        out.getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(out, true), StandardCharsets.UTF_8)) {
            w.write(GSON.toJson(entry) + "\n");
        } catch (IOException e) {
            log("record " + file + ": " + e);
        }
    }

    /** GET of a kept upload, or of a drawn placeholder picture / package under static/. */
    private MockResponse file(String path) throws IOException {
        if (path.startsWith("uploads/")) {
            File f = new File(dir, path);
            if (!f.isFile() || path.contains("..")) return new MockResponse().setResponseCode(404);
            return new MockResponse().setHeader("Content-Type", "image/" + (path.endsWith(".png") ? "png" : "jpeg"))
                    .setBody(new Buffer().write(Files.readAllBytes(f.toPath())));
        }
        String name = path.substring(7);
        if (name.endsWith(".apk") || name.endsWith(".mp4")) {
            return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                    .setBody(new Buffer().writeUtf8("stand-in file " + name));
        }
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(640, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 640, 320);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 36));
        g.drawString(name.replaceFirst("\\.\\w+$", ""), 40, 175);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
    }
}
