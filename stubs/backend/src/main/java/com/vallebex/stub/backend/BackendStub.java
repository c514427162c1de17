// Stand-in for the app's backend server (app-server.example, search-server.example:8080, portal.example) and for YouTube's search.
package com.vallebex.stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A JDK HttpServer on 127.0.0.1 answering the app's requests. The app reaches it through the JVM's
 * http.proxyHost/http.proxyPort, so requests keep their literal host; they are routed by host and path.
 * Its https side: a CONNECT proxy (https.proxyHost/https.proxyPort) tunnels to a JDK HttpsServer with the same
 * routes, whose certificate (tls.p12) names the app's hosts; the app's JVM trusts it through javax.net.ssl.trustStore.
 */
public final class BackendStub {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The password of tls.p12, which holds the stand-in's key and, as a trusted entry, its certificate. */
    public static final String TRUST_STORE_PASSWORD = "stand-in";

    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket tunnels;
    private final ExecutorService executor;
    private final Grid grid = new Grid();
    private final Map<String, Object> settings = Grid.read("settings.json", new TypeToken<LinkedHashMap<String, Object>>() { });
    private final Map<String, List<Map<String, Object>>> tfs = Grid.read("tfs.json", new TypeToken<LinkedHashMap<String, List<Map<String, Object>>>>() { });
    private final List<Map<String, String>> videos = Grid.read("videos.json", new TypeToken<List<Map<String, String>>>() { });
    /** Accounts by lower-cased email: the given users, then sign-ups. */
    private final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    private final List<Map<String, String>> payments = Collections.synchronizedList(new ArrayList<>());
    /** How long each answer is held back, as a phone's network would. */
    private volatile long delayMillis = 0;

    private BackendStub(int port) throws IOException {
        List<Map<String, String>> given = Grid.read("users.json", new TypeToken<List<Map<String, String>>>() { });
        for (Map<String, String> u : given) users.put(u.get("email").toLowerCase(Locale.ROOT), u);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        try {
            tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        tlsServer.setExecutor(executor);
        tlsServer.createContext("/", this::handle);
        tlsServer.start();
        tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        executor.execute(this::acceptTunnels);
    }

    private static SSLContext tls() throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = BackendStub.class.getResourceAsStream("/backend/tls.p12")) {
            keys.load(in, TRUST_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, TRUST_STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        // JSSE sets up its named groups once, with the EC parameters of the first provider: let it do so now,
        // before a host such as Robolectric puts Conscrypt first, whose EC parameters JSSE cannot read.
        context.createSSLEngine();
        return context;
    }

    /** The https proxy: each CONNECT, whatever host it names, becomes a tunnel to the TLS server. */
    private void acceptTunnels() {
        while (true) {
            try {
                Socket client = tunnels.accept();
                executor.execute(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (client; Socket tls = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            int last = 0, b;
            while ((b = in.read()) != -1 && (last = last << 8 | b) != 0x0d0a0d0a) {
                // the CONNECT request's head, up to its blank line
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            executor.execute(() -> pipe(tls, client));
            pipe(client, tls);
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // either side closed
        }
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes any free port. */
    public static BackendStub start(int port) {
        try {
            return new BackendStub(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The https proxy's port, for https.proxyPort. */
    public int tlsProxyPort() {
        return tunnels.getLocalPort();
    }

    /** A file copy of tls.p12, for javax.net.ssl.trustStore (with TRUST_STORE_PASSWORD). */
    public static String trustStore() {
        try (InputStream in = BackendStub.class.getResourceAsStream("/backend/tls.p12")) {
            Path file = Files.createTempFile("backend-stub", ".p12");
            file.toFile().deleteOnExit();
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
            return file.toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        tlsServer.stop(0);
        try {
            tunnels.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor.shutdownNow();
    }

    /** Sets one value of the settings init (10015) reports, e.g. latest_version; tests use it. */
    public void setting(String name, Object value) {
        settings.put(name, value);
    }

    /** Holds every later answer back for the given time (0: answers at once). */
    public void delay(long millis) {
        delayMillis = millis;
    }

    /** The payment reports received (10014): item_name, item_number, payer_email, payment_status. */
    public List<Map<String, String>> payments() {
        synchronized (payments) {
            return new ArrayList<>(payments);
        }
    }

    /** A reply: status, content type, body and extra headers. */
    private record Reply(int status, String type, byte[] body, Map<String, String> headers) {
        static Reply json(int status, Object o) {
            return new Reply(status, "application/json;charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8), Map.of());
        }

        static Reply text(int status, String type, String s) {
            return new Reply(status, type + ";charset=UTF-8", s.getBytes(StandardCharsets.UTF_8), Map.of());
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            URI uri = ex.getRequestURI();
            String hostHeader = ex.getRequestHeaders().getFirst("Host");
            String host = uri.getHost() != null ? uri.getHost() : hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> q = form(uri.getRawQuery());
            r = route(host.toLowerCase(Locale.ROOT), uri.getPath(), q, body, hostHeader);
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            throw new IOException(e);
        } catch (RuntimeException e) {
            r = Reply.text(500, "text/plain", "Internal error: " + e);
        }
        r.headers().forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body());
        }
    }

    private Reply route(String host, String path, Map<String, String> q, String body, String hostHeader) {
        if (path.equals("/youtube/v3/search")) return youtube(q, hostHeader);
        if (path.startsWith("/youtube/vi/") && videos.stream().anyMatch(v -> path.equals("/youtube/vi/" + v.get("id") + "/default.png")))
            return png(path, 120, 90);
        switch (host + path) {
            case "app-server.example/app/mobsettings/androidInit.do":
                return Reply.json(200, settings);
            case "app-server.example/app/j_spring_security_check":
                return login(form(body));
            case "app-server.example/app/user/v1/createUser.do":
                return signUp(JsonParser.parseString(body).getAsJsonObject());
            case "app-server.example/app/user/forgetPassword.do":
                return forgotPassword(form(body).get("email"));
            case "app-server.example/app/payment/mobPayment.do":
                return payment(JsonParser.parseString(body).getAsJsonObject());
            case "app-server.example/app/search/v1/mobgrid.do":
                return Reply.json(200, grid.search(JsonParser.parseString(body).getAsJsonObject()));
            case "app-server.example/app/search/v1/getTFS.do":
                return Reply.json(200, tfs);
            case "app-server.example/app/autocomplete/solr.do":
                return suggestions(q.get("category"), q.get("query"));
            case "search-server.example/app-web/autocomplete/solr.do":
                return grouped(q.get("category"), q.get("query"));
            case "app-server.example/app/filters/cat.do":
                Map<String, String> counts = new LinkedHashMap<>();
                grid.catCounts(q.get("query"), "DEF").forEach((k, v) -> counts.put(k, String.valueOf(v)));
                return Reply.json(200, counts);
            case "app-server.example/app/search/monoHighlight.do":
                Map<String, String> f = form(body);
                f.putAll(q);
                return monographs(f.get("query"), num(f.get("page"), 1), num(f.get("limit"), 100));
            case "app-server.example/app/search/monoSearchResult.do":
                for (Grid.Mono m : grid.monos) if (m.setid.equals(q.get("query"))) return Reply.text(200, "text/html", Grid.html(m));
                return Reply.text(404, "text/html", "<html><body><h1>No monograph with set id " + q.get("query") + "</h1></body></html>");
            case "portal.example/app/search/tfsFileDownload.do":
                return tfsFile(q.get("cate"));
            default:
                if ((host + path).startsWith("portal.example/app/resources/images/tfs/") && tfsImages().contains(path.substring(path.lastIndexOf('/') + 1)))
                    return png(path, 64, 48);
                return Reply.text(404, "text/plain", "Not found: " + host + path);
        }
    }

    /** A JSON object from key, value pairs, in order. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static int num(String s, int dflt) {
        try {
            int n = Integer.parseInt(s.trim());
            return n > 0 ? n : dflt;
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    // ------------------------------------------------------------------ accounts

    /** What the Spring success handler writes: the authentication with the account's role (ROLE_USER unless users.json gives one; an empty one grants none), plus the session cookie. */
    private Reply authenticated(String email) {
        String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
        String role = users.get(email.toLowerCase(Locale.ROOT)).getOrDefault("role", "ROLE_USER");
        Reply r = Reply.json(200, map("authorities", role.isEmpty() ? List.of() : List.of(map("authority", role)), "authenticated", true, "principal", email, "name", email));
        return new Reply(200, r.type(), r.body(), Map.of("Set-Cookie", "JSESSIONID=" + sid + "; Path=/app/; HttpOnly"));
    }

    /** 10016: a right password is authenticated; otherwise Spring's failure handler answers 401 with the container's error page. */
    private Reply login(Map<String, String> f) {
        String email = f.getOrDefault("j_username", "");
        Map<String, String> u = users.get(email.toLowerCase(Locale.ROOT));
        if (u != null && u.get("password").equals(f.get("j_password"))) return authenticated(u.get("email"));
        return Reply.text(401, "text/html", "<html><head><title>Error 401</title></head><body><h1>HTTP Status 401 - "
                + "Authentication Failed: Bad credentials</h1></body></html>");
    }

    /** 10013: a new address becomes an account and is logged in; a taken one gets USER_EMAIL_EXIST_EXCEPTION. */
    private Reply signUp(JsonObject o) {
        String email = Grid.str(o, "email"), password = Grid.str(o, "password");
        if (email == null || email.isBlank() || password == null || password.isEmpty())
            return error(400, "USER_CREATION_EXCEPTION", "The account could not be created.");
        Map<String, String> u = Map.of("email", email, "password", password);
        if (users.putIfAbsent(email.toLowerCase(Locale.ROOT), u) != null)
            return error(409, "USER_EMAIL_EXIST_EXCEPTION", "An account with " + email + " already exists.");
        return authenticated(email);
    }

    private static Reply error(int status, String code, String message) {
        return Reply.json(status, map("status", "failure", "errorCode", code, "message", message));
    }

    /** 10017: status success when the address has an account, failure otherwise. */
    private Reply forgotPassword(String email) {
        boolean known = email != null && users.containsKey(email.toLowerCase(Locale.ROOT));
        return Reply.json(200, map("status", known ? "success" : "failure",
                "message", known ? "A password reset link was sent to " + email + "." : "No account uses " + email + "."));
    }

    /** 10014: the report is recorded and acknowledged. */
    private Reply payment(JsonObject o) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String k : List.of("item_name", "item_number", "payer_email", "payment_status")) p.put(k, Grid.str(o, k));
        payments.add(p);
        Map<String, Object> m = new LinkedHashMap<>(p);
        m.put("status", "success");
        return Reply.json(200, m);
    }

    // ------------------------------------------------------------------ search

    /** 10006: names of the category containing the query; spelling suggestions when none do. */
    private Reply suggestions(String cat, String query) {
        List<String> hits = grid.suggest(cat, query);
        return Reply.json(200, map("autocomplete", hits, "spell", hits.isEmpty() ? grid.spell(cat, query) : List.of()));
    }

    /** 10001: the same suggestions in Solr's grouped shape, grouped on "value". */
    private Reply grouped(String cat, String query) {
        List<Object> groups = new ArrayList<>();
        int matches = 0;
        for (String h : grid.suggest(cat, query)) {
            List<Object> docs = new ArrayList<>();
            for (String[] p : grid.names(cat)) if (p[0].equals(h)) docs.add(map("value", p[0], "category", p[1]));
            matches += docs.size();
            // Every matching document is listed in each group's docs. Solr by default returns only
            // the top document per group (group.limit 1), while its numFound still counts them
            // all.
            groups.add(map("groupValue", h, "doclist", map("numFound", docs.size(), "start", 0, "docs", docs)));
        }
        Map<String, Object> params = map("q", query, "fq", "category:" + cat, "group", "true", "group.field", "value", "wt", "json");
        // QTime is a fixed 1 here rather than the time Solr measures for the query.
        return Reply.json(200, map("responseHeader", map("status", 0, "QTime", 1, "params", params),
                "grouped", map("value", map("matches", matches, "groups", groups))));
    }

    /** 10009: one page of the monographs matching the query, with DailyMed-style paging metadata. */
    private Reply monographs(String query, int page, int limit) {
        List<Grid.Mono> all = grid.monographs(query, "DEF");
        int pages = (all.size() + limit - 1) / limit, from = Math.min(all.size(), (page - 1) * limit);
        Map<String, Object> meta = map("total_elements", "" + all.size(), "elements_per_page", "" + limit, "total_pages", "" + pages,
                "current_page", "" + page, "previous_page", page > 1 ? "" + (page - 1) : "null",
                "next_page", page < pages ? "" + (page + 1) : "null", "db_published_date", "Jan 15, 2021");
        List<Object> data = new ArrayList<>();
        for (Grid.Mono m : all.subList(from, Math.min(all.size(), from + limit)))
            data.add(map("title", m.title, "setid", m.setid, "spl_version", "1", "published_date", m.published_date));
        return Reply.json(200, map("metadata", meta, "data", data));
    }

    // ------------------------------------------------------------------ tools, images, videos

    private List<String> tfsImages() {
        List<String> names = new ArrayList<>();
        for (List<Map<String, Object>> entries : tfs.values())
            for (Map<String, Object> e : entries)
                if (e.get("name") instanceof List<?> l) for (Object n : l) names.add(String.valueOf(n));
        return names;
    }

    /** The category's data file: its entries as CSV, sent as an attachment under the data file's name. */
    private Reply tfsFile(String cat) {
        String file = null;
        StringBuilder csv = new StringBuilder("category,type,entry\n");
        for (Map<String, Object> e : tfs.getOrDefault(cat == null ? "" : cat, List.of())) {
            if (e.get("data_file") != null) file = String.valueOf(e.get("data_file"));
            for (Object n : (List<?>) e.getOrDefault("name", e.get("url")))
                csv.append(cat).append(',').append(e.get("type")).append(',').append(n instanceof Map<?, ?> m ? m.get("url") : n).append('\n');
        }
        if (file == null) return Reply.text(404, "text/plain", "No data file for " + cat);
        Reply r = Reply.text(200, "text/csv", csv.toString());
        return new Reply(200, r.type(), r.body(), Map.of("Content-Disposition", "attachment; filename=\"" + file + "\""));
    }

    /** A plain placeholder PNG, its colour taken from the path. */
    private static Reply png(String path, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, x < 2 || y < 2 || x >= w - 2 || y >= h - 2 ? 0x202020 : rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Reply(200, "image/png", out.toByteArray(), Map.of());
    }

    /** YouTube Data API v3 search: the videos whose title or description holds every word of q, at most maxResults. */
    private Reply youtube(Map<String, String> q, String hostHeader) {
        // Any non-empty key is accepted here, whereas YouTube answers a key it does not recognise
        // with an error of its own.
        if (q.get("key") == null || q.get("key").isEmpty())
            return Reply.json(403, map("error", map("code", 403, "message", "The request is missing a valid API key.")));
        String words = q.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim();
        // YouTube accepts maxResults from 0 to 50 with 5 as the default; here num turns 0, a
        // negative value or a non-number into 5, so a request for 0 results still gets up to 5,
        // and a value above 50 is cut down to 50.
        int max = Math.min(50, num(q.get("maxResults"), 5)), total = 0;
        String base = "http://" + (hostHeader == null ? "127.0.0.1:" + port() : hostHeader) + "/youtube/vi/";
        List<Object> items = new ArrayList<>();
        for (Map<String, String> v : videos) {
            String text = (v.get("title") + " " + v.get("description")).toLowerCase(Locale.ROOT);
            boolean hit = true;
            // Each word is matched as a plain substring of title and description, and hits keep
            // videos.json order, unlike YouTube's search, which ranks results by relevance by
            // default.
            for (String w : words.split("\\s+")) hit &= text.contains(w);
            if (!hit || total++ >= max) continue;
            // Only the default thumbnail is listed, where YouTube's snippet also carries medium
            // and high sizes. This one points back at this server as a PNG, served by route's
            // /youtube/vi/ branch.
            Map<String, Object> thumb = map("url", base + v.get("id") + "/default.png", "width", 120, "height", 90);
            items.add(map("kind", "youtube#searchResult", "id", map("kind", "youtube#video", "videoId", v.get("id")),
                    "snippet", map("title", v.get("title"), "description", v.get("description"), "channelTitle", "ValleBex Academy",
                            "thumbnails", map("default", thumb))));
        }
        // No nextPageToken is ever sent, so a client cannot page past the first max hits, unlike
        // YouTube, which sends one while more results remain. totalResults here is the exact count
        // of matching videos, and there is no etag, and no publishedAt or channelId in the
        // snippets.
        return Reply.json(200, map("kind", "youtube#searchListResponse",
                "pageInfo", map("totalResults", total, "resultsPerPage", max), "items", items));
    }
}
