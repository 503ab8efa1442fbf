// Stand-in for the app's web API, used by the tests and the start: a small JDK HTTPS server on
// 127.0.0.1:443 that answers every URL the app calls (whatever the host) from stubs/server/data.json
// and serves files under /wp-content/ from stubs/server/wp-content/.
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Its state is kept in system properties, which are JVM-wide, since tests may load this class in
 * several class loaders:
 * <ul>
 * <li>apistub.dir: folder of data.json, keystore.jks and wp-content/ (default stubs/server, from the project root);
 * <li>apistub.started: set once the server runs;
 * <li>apistub.lastContact: the last contact form received, decoded, "civilite=...&nom=...&..." in the order sent;
 *     apistub.contactCount: how many were received;
 * <li>apistub.error: API method names (comma separated, e.g. "get_feeds") answered with status "error";
 * <li>apistub.down: API method names (comma separated) whose requests are closed unanswered, as by a server out of reach;
 * <li>apistub.interstitiel.expiry: days from today for the interstitial ad's expiry_date ("" for none, "-1" expired);
 *     apistub.interstitiel.sec: its sec_interstitiel text instead of data.json's;
 * <li>apistub.ads.off: ad ids (comma separated) left out of the ads;
 * <li>apistub.feeds.total: how many news entries the feed holds (default: all of data.json's);
 * <li>apistub.verbose: "true" logs every request;
 * <li>apistub.port: another port than 443, for trying the server by hand only (the app's URLs use 443).
 * </ul>
 */
public final class ApiServer {
    private final Path dir;
    private final Api api;

    private ApiServer(Path dir) throws IOException {
        this.dir = dir;
        api = new Api(new String(Files.readAllBytes(dir.resolve("data.json")), StandardCharsets.UTF_8));
    }

    /** Starts the server once per JVM. A server already listening on 127.0.0.1:443 is taken as this one. */
    public static synchronized void ensureStarted() {
        if (System.getProperty("apistub.started") != null) return;
        Throwable[] err = new Throwable[1];
        // Started from a daemon thread, so that the server's dispatcher thread is a daemon too.
        Thread t = new Thread(() -> {
            try {
                start();
            } catch (Throwable e) {
                err[0] = e;
            }
        }, "apistub-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (err[0] instanceof BindException && String.valueOf(err[0].getMessage()).contains("in use")) {
            System.setProperty("apistub.started", "already running");
            System.out.println("[apistub] 127.0.0.1:" + port() + " already in use, taken as the running stand-in");
            return;
        }
        if (err[0] != null) throw new IllegalStateException("[apistub] cannot start: " + err[0], err[0]);
        System.setProperty("apistub.started", "true");
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("[apistub] running, Ctrl-C to stop");
        Thread.currentThread().join();
    }

    /** The last contact form received, decoded ("civilite=M.&nom=Dupont&..."), or null. */
    public static String lastContact() {
        return System.getProperty("apistub.lastContact");
    }

    /** The last contact form's fields (a value holding '&' is cut there). */
    public static Map<String, String> lastContactFields() {
        Map<String, String> m = new LinkedHashMap<>();
        String s = lastContact();
        if (s != null) for (String kv : s.split("&")) if (kv.indexOf('=') > 0) m.put(kv.split("=", 2)[0], kv.split("=", 2)[1]);
        return m;
    }

    public static int contactCount() {
        return Integer.getInteger("apistub.contactCount", 0);
    }

    private static void start() throws Exception {
        Path dir = Paths.get(System.getProperty("apistub.dir", "stubs/server")).toAbsolutePath();
        if (!Files.isRegularFile(dir.resolve("data.json")))
            throw new IOException("no data.json in " + dir + " (run from the project root or set -Dapistub.dir)");
        ApiServer stub = new ApiServer(dir);
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(dir.resolve("keystore.jks"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port()), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread w = new Thread(r, "apistub");
            w.setDaemon(true);
            return w;
        }));
        server.createContext("/", stub::handle);
        server.start();
        System.out.println("[apistub] listening on https://127.0.0.1:" + port() + ", data from " + dir);
    }

    private static int port() {
        return Integer.getInteger("apistub.port", 443);
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getRawPath();
            if (Boolean.getBoolean("apistub.verbose")) System.out.println("[apistub] " + x.getRequestMethod() + " " + x.getRequestURI());
            if (path.startsWith("/wp-content/")) {
                file(x, decode(path, StandardCharsets.UTF_8).substring("/wp-content/".length()));
                return;
            }
            Map<String, String> q = form(x.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            String[] seg = path.split("/");
            String method = seg.length == 0 ? "" : seg[seg.length - 1];
            Object answer;
            if (Arrays.asList(System.getProperty("apistub.down", "").split(",")).contains(method)) {
                x.close();
                return;
            }
            if (Arrays.asList(System.getProperty("apistub.error", "").split(",")).contains(method))
                answer = Api.o("status", "error", "error", "Erreur simul\u00e9e", "count", 0, "posts", List.of());
            else if (method.equals("get_send_mail_contact")) answer = contact(x, q);
            else answer = api.answer(method, q);
            int code = answer == null ? 404 : 200;
            if (answer == null) answer = Api.o("status", "error", "error", "M\u00e9thode inconnue : " + method);
            send(x, code, "application/json; charset=UTF-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", ("error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    /** A file of wp-content/, else one of that name in wp-content/uploads/, else the placeholder for an image, else 404. */
    private void file(HttpExchange x, String rel) throws IOException {
        Path root = dir.resolve("wp-content").normalize(), f = root.resolve(rel).normalize();
        String name = f.getFileName() == null ? "" : f.getFileName().toString();
        if (!f.startsWith(root) || !Files.isRegularFile(f)) f = root.resolve("uploads").resolve(name).normalize();
        if (!f.startsWith(root) || name.isEmpty() || !Files.isRegularFile(f)) {
            if (!name.toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|gif)")) {
                send(x, 404, "text/plain", "404".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            f = root.resolve("uploads/placeholder.png");
        }
        String n = f.getFileName().toString();
        send(x, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".pdf") ? "application/pdf"
                : n.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream", Files.readAllBytes(f));
    }

    /** The contact form (POST, form-encoded in the charset its Content-Type names): recorded, logged, answered. */
    private static Object contact(HttpExchange x, Map<String, String> q) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = x.getRequestBody()) {
            in.transferTo(body);
        }
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        int i = type.toLowerCase(Locale.ROOT).indexOf("charset=");
        Charset cs = StandardCharsets.UTF_8;
        try {
            if (i >= 0) cs = Charset.forName(type.substring(i + 8).split(";")[0].replace("\"", "").trim());
        } catch (RuntimeException ignored) {
            // keep UTF-8
        }
        Map<String, String> f = new LinkedHashMap<>(q);
        f.putAll(form(body.toString(StandardCharsets.ISO_8859_1), cs));
        List<String> kv = new ArrayList<>();
        f.forEach((k, v) -> kv.add(k + "=" + v));
        System.setProperty("apistub.lastContact", String.join("&", kv));
        System.setProperty("apistub.contactCount", String.valueOf(contactCount() + 1));
        System.out.println("[apistub] contact: " + String.join(" ", kv));
        if (f.getOrDefault("nom", "").isEmpty() || f.getOrDefault("email", "").isEmpty())
            return Api.o("status", "error", "error", "Champs obligatoires manquants");
        return Api.o("status", "ok", "message", "Votre message a bien \u00e9t\u00e9 envoy\u00e9.");
    }

    /** Decodes "a=b&c=d" ('+' and percent escapes in charset cs; raw bytes arrive as Latin-1 chars). */
    static Map<String, String> form(String raw, Charset cs) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            String[] p = kv.split("=", 2);
            m.put(decode(p[0].replace('+', ' '), cs), p.length < 2 ? "" : decode(p[1].replace('+', ' '), cs));
        }
        return m;
    }

    static String decode(String s, Charset cs) {
        byte[] raw = s.getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length; i++) {
            int hi = -1, lo = -1;
            if (raw[i] == '%' && i + 2 < raw.length) {
                hi = Character.digit(raw[i + 1], 16);
                lo = Character.digit(raw[i + 2], 16);
            }
            if (hi >= 0 && lo >= 0) {
                b.write(hi * 16 + lo);
                i += 2;
            } else {
                b.write(raw[i]);
            }
        }
        return b.toString(cs);
    }
}
