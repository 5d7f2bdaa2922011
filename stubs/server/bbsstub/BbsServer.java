// A stand-in: a small working replacement of the message board's server, for running and testing
// the app here; in memory, the real server can't be had.
package bbsstub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.ToLongFunction;
import javax.imageio.ImageIO;

/** The board's HTTP server: the /bbs command endpoint plus picture upload, delete and download. */
public class BbsServer {
    private static final int PAGE = 15, THUMB = 160, AVATAR = 48;
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    record Account(String hino, String name, int gender, long birth, String avatar,
                   String country, String locality, double lat, double lon) {}

    record Comment(String id, String poid, String h, String n, String avt, String ctt, long ct,
                   String tn, String th, String ttl) {}

    static final class Post {
        Account by; // the poster: name, gender, avatar, country and locality come from here
        String id, ttl, ctt, ph, addr;
        int bs, num, tag, anum;
        long bth, pt, et, lrt, st, ft;
        double lat, lon; // the poster's location, or an event's own
        boolean activity;

        Map<String, Object> json() {
            Map<String, Object> m = obj("_id", id, "h", by.hino(), "n", by.name(), "avt", by.avatar(),
                    "g", by.gender(), "bth", bth, "ttl", ttl, "ctt", ctt, "ph", ph, "num", num,
                    "pt", pt, "et", et, "lrt", lrt, "loc", List.of(lon, lat), "bs", bs);
            if (activity) m.putAll(obj("tag", tag, "anum", anum, "addr", addr, "st", st, "ft", ft));
            return m;
        }
    }

    // The store; every access holds the instance lock.
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, List<Comment>> unread = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<String, String> uploaders = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private int postSeq = 100, commentSeq = 1, pictureSeq = 1;
    private long lastTime;

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private BbsServer(int port, Path accounts) throws IOException {
        load(accounts);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("/bbs", ex -> sendJson(ex, command(query(ex))));
        route("/ubph/", ex -> {
            String[] p = segments(ex, "/ubph/", 2);
            sendJson(ex, upload(p[0], p[1], ex.getRequestBody().readAllBytes()));
        });
        route("/dbp/", ex -> {
            String[] p = segments(ex, "/dbp/", 3);
            sendJson(ex, deletePicture(p[0], p[1], p[2]));
        });
        route("/pic/", ex -> { // /pic/s/NAME is the thumbnail, /pic/l/NAME the original
            String[] p = segments(ex, "/pic/", 2);
            byte[] b = p[0].equals("s") || p[0].equals("l") ? picture(pictures, p[1]) : null;
            sendPicture(ex, p[1], b != null && p[0].equals("s") ? thumbnail(b, p[1]) : b);
        });
        route("/avt/", ex -> {
            String name = segments(ex, "/avt/", 1)[0];
            sendPicture(ex, name, picture(avatars, name));
        });
        http.setExecutor(executor);
    }

    public static BbsServer start(int port, Path accounts) throws IOException {
        BbsServer s = new BbsServer(port, accounts);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public synchronized List<Map<String, String>> reports() {
        return reports.stream().<Map<String, String>>map(LinkedHashMap::new).toList();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("bbs.port", "8080"));
        Path accounts = Path.of(args.length > 1 ? args[1] : "stubs/server/accounts.tsv");
        System.out.println("bbs stub server on http://localhost:" + start(port, accounts).port() + "/");
    }

    // ---- accounts file ----

    private void load(Path file) throws IOException {
        int line = 0;
        for (String row : Files.readAllLines(file, UTF_8)) {
            line++;
            row = row.strip();
            if (row.isEmpty() || row.startsWith("#")) continue;
            String[] f = row.split("\t");
            try {
                if (f[0].equals("user") && f.length == 10) addUser(f);
                else if (f[0].equals("event") && f.length == 12) addEvent(f);
                else throw new IllegalArgumentException("unknown row kind or wrong number of columns");
            } catch (RuntimeException e) {
                throw new IOException(file + ":" + line + ": " + e.getMessage(), e);
            }
        }
    }

    private void addUser(String[] f) throws IOException {
        long birth = LocalDate.parse(f[4]).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        String avatar = f[5].equals("-") ? "" : f[5];
        Account a = new Account(f[1], f[2], Integer.parseInt(f[3]), birth, avatar, f[6], f[7],
                Double.parseDouble(f[8]), Double.parseDouble(f[9]));
        accounts.put(a.hino(), a);
        if (!avatar.isEmpty()) {
            // A plain solid square: blue-ish for men, pink-ish for women.
            BufferedImage img = new BufferedImage(AVATAR, AVATAR, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < AVATAR; y++)
                for (int x = 0; x < AVATAR; x++) img.setRGB(x, y, a.gender() == 0 ? 0x5B8DEF : 0xF28DB2);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            avatars.put(avatar.substring(avatar.indexOf('_') + 1), out.toByteArray());
        }
    }

    private void addEvent(String[] f) {
        Account a = accounts.get(f[1]);
        if (a == null) throw new IllegalArgumentException("event by unknown user " + f[1]);
        Post p = newPost(a, Integer.parseInt(f[2]), f[3], f[4], "", a.birth());
        p.activity = true;
        p.tag = Integer.parseInt(f[5]);
        p.anum = Integer.parseInt(f[6]);
        p.addr = f[7];
        p.st = LocalDateTime.parse(f[8], MINUTE).toInstant(ZoneOffset.UTC).toEpochMilli();
        p.ft = LocalDateTime.parse(f[9], MINUTE).toInstant(ZoneOffset.UTC).toEpochMilli();
        p.lat = Double.parseDouble(f[10]);
        p.lon = Double.parseDouble(f[11]);
    }

    // ---- the /bbs commands ----

    private synchronized Map<String, Object> command(Map<String, String> q) {
        if (arg(q, "s").isEmpty()) return r(119);
        return switch (arg(q, "gt")) {
            case "gplg" -> boardList(q, p -> p.pt);
            case "gplr" -> boardList(q, p -> p.lrt);
            case "gp" -> posts.containsKey(arg(q, "poid")) ? ok("d", posts.get(arg(q, "poid")).json()) : r(1006);
            case "gcl" -> !posts.containsKey(arg(q, "poid")) ? r(1005) : list(
                    comments.stream().filter(c -> c.poid().equals(arg(q, "poid"))).toList(), Comment::ct, q,
                    c -> obj("_id", c.id(), "h", c.h(), "n", c.n(), "avt", c.avt(), "ctt", c.ctt(),
                            "ct", c.ct(), "tn", c.tn(), "th", c.th()));
            case "co", "rco" -> comment(q);
            case "po" -> publish(q);
            case "ep" -> edit(q);
            case "rp" -> report(q);
            case "gum" -> ok("d", Objects.requireNonNullElse(unread.remove(arg(q, "h")), List.<Comment>of()).stream()
                    .sorted(Comparator.comparingLong(Comment::ct).reversed())
                    .map(c -> obj("poid", c.poid(), "ttl", c.ttl(), "ct", c.ct())).toList());
            case "gpbh" -> list(posts.values().stream().filter(p -> p.by.hino().equals(arg(q, "ch"))).toList(),
                    p -> p.pt, q, p -> obj("poid", p.id, "ttl", p.ttl, "pt", p.pt));
            case "grbh" -> list(comments.stream().filter(c -> c.h().equals(arg(q, "h"))).toList(),
                    Comment::ct, q, c -> obj("poid", c.poid(), "ttl", c.ttl(), "ct", c.ct()));
            case "fmma" -> activitiesIn(arg(q, "lc"));
            default -> r(888);
        };
    }

    private Map<String, Object> boardList(Map<String, String> q, ToLongFunction<Post> key) {
        long bs = toLong(q.get("bs"), -1);
        if (bs < 0) return r(1004);
        String g = arg(q, "g"), c = arg(q, "c"), i = arg(q, "i");
        List<Post> hits = posts.values().stream().filter(p -> p.bs == bs
                && (g.isEmpty() || g.equals(String.valueOf(p.by.gender())))
                && (c.isEmpty() || c.equals(p.by.country()))
                && (i.isEmpty() || i.equals(p.by.locality()))).toList();
        return list(hits, key, q, Post::json);
    }

    private Map<String, Object> comment(Map<String, String> q) {
        Account a = accounts.get(arg(q, "h"));
        if (a == null) return r(102);
        Post post = posts.get(arg(q, "poid"));
        if (post == null || arg(q, "ctt").isEmpty()) return r(1002);
        // Without a "th" the comment is addressed to the post's owner.
        boolean toOwner = arg(q, "th").isEmpty();
        String th = toOwner ? post.by.hino() : arg(q, "th"), tn = toOwner ? post.by.name() : arg(q, "tn");
        String name = arg(q, "n").isEmpty() ? a.name() : arg(q, "n");
        Comment c = new Comment(String.valueOf(commentSeq++), post.id, a.hino(), name, a.avatar(),
                arg(q, "ctt"), now(), tn, th, post.ttl);
        comments.add(c);
        post.num++;
        post.lrt = c.ct();
        if (!th.equals(a.hino())) unread.computeIfAbsent(th, k -> new ArrayList<>()).add(c);
        String owner = post.by.hino();
        if (!owner.equals(a.hino()) && !owner.equals(th))
            unread.computeIfAbsent(owner, k -> new ArrayList<>()).add(c);
        return ok("coid", c.id());
    }

    private Map<String, Object> publish(Map<String, String> q) {
        Account a = accounts.get(arg(q, "h"));
        if (a == null) return r(102);
        long bs = toLong(q.get("bs"), -1);
        if (bs < 0 || bs > 6 || arg(q, "ttl").isEmpty() || arg(q, "ctt").isEmpty()) return r(1001);
        Post p = newPost(a, (int) bs, arg(q, "ttl"), arg(q, "ctt"), arg(q, "ph"), toLong(q.get("bth"), a.birth()));
        return ok("poid", p.id);
    }

    private Post newPost(Account a, int bs, String ttl, String ctt, String ph, long bth) {
        Post p = new Post();
        p.id = String.valueOf(postSeq++ * 10L + bs);
        p.by = a;
        p.lat = a.lat();
        p.lon = a.lon();
        p.bs = bs;
        p.ttl = ttl;
        p.ctt = ctt;
        p.ph = ph;
        p.bth = bth;
        p.pt = p.lrt = now();
        posts.put(p.id, p);
        return p;
    }

    private Map<String, Object> edit(Map<String, String> q) {
        Post p = posts.get(arg(q, "poid"));
        if (p == null || !p.by.hino().equals(arg(q, "h")) || arg(q, "ttl").isEmpty() || arg(q, "ctt").isEmpty())
            return r(1012);
        p.ttl = arg(q, "ttl");
        p.ctt = arg(q, "ctt");
        if (q.containsKey("ph")) p.ph = q.get("ph");
        p.et = now();
        return r(0);
    }

    private Map<String, Object> report(Map<String, String> q) {
        if (!posts.containsKey(arg(q, "poid"))) return r(1011);
        Map<String, String> report = new LinkedHashMap<>();
        for (String k : List.of("poid", "coid", "ctt", "rh", "rsn", "h")) report.put(k, arg(q, k));
        reports.add(report);
        return r(0);
    }

    private Map<String, Object> activitiesIn(String lc) {
        String[] f = lc.split(",");
        if (f.length != 4) return r(1004);
        double[] v = new double[4];
        try {
            for (int i = 0; i < 4; i++) v[i] = Double.parseDouble(f[i].strip());
        } catch (NumberFormatException e) {
            return r(1004);
        }
        return ok("d", posts.values().stream()
                .filter(p -> p.activity && between(p.lat, v[0], v[2]) && between(p.lon, v[1], v[3]))
                .sorted(Comparator.comparingLong((Post p) -> p.pt).reversed()).map(Post::json).toList());
    }

    private static boolean between(double x, double a, double b) {
        return x >= Math.min(a, b) && x <= Math.max(a, b);
    }

    /** One page by "of": newest first, at most PAGE items; of < 0 gives the oldest PAGE of the newer items. */
    private static <T> Map<String, Object> list(Collection<T> items, ToLongFunction<T> key,
                                                Map<String, String> q, Function<T, Object> view) {
        long of = toLong(q.get("of"), 0);
        Comparator<T> newest = Comparator.comparingLong(key).reversed();
        return ok("d", items.stream()
                .filter(x -> of == 0 || (of > 0 ? key.applyAsLong(x) < of : key.applyAsLong(x) > -of))
                .sorted(of < 0 ? newest.reversed() : newest).limit(PAGE).sorted(newest).map(view).toList());
    }

    // Monotonic server clock: every stored time is unique and increasing.
    private long now() {
        return lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
    }

    // ---- pictures ----

    private synchronized Map<String, Object> upload(String hino, String session, byte[] body) {
        if (body.length == 0 || session.isEmpty()) return r(1001);
        boolean png = body.length >= 4 && (body[0] & 0xFF) == 0x89
                && body[1] == 'P' && body[2] == 'N' && body[3] == 'G';
        String name = "p" + pictureSeq++ + (png ? ".png" : ".jpg");
        pictures.put(name, body);
        uploaders.put(name, hino);
        return ok("plk", name);
    }

    private synchronized Map<String, Object> deletePicture(String hino, String session, String name) {
        if (session.isEmpty() || !pictures.containsKey(name) || !hino.equals(uploaders.get(name)))
            return r(1008);
        pictures.remove(name);
        uploaders.remove(name);
        return r(0);
    }

    private synchronized byte[] picture(Map<String, byte[]> store, String name) {
        return store.get(name);
    }

    /** Scales the longest side down to THUMB px in the stored format; undecodable data stays as is. */
    private static byte[] thumbnail(byte[] data, String name) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
            if (src == null || Math.max(src.getWidth(), src.getHeight()) <= THUMB) return data;
            int max = Math.max(src.getWidth(), src.getHeight());
            int w = Math.max(1, src.getWidth() * THUMB / max), h = Math.max(1, src.getHeight() * THUMB / max);
            boolean png = name.endsWith(".png");
            BufferedImage dst = new BufferedImage(w, h,
                    png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            Graphics2D g = dst.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(src, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            return ImageIO.write(dst, png ? "png" : "jpg", out) ? out.toByteArray() : data;
        } catch (Exception e) {
            return data;
        }
    }

    // ---- HTTP plumbing ----

    private void route(String path, HttpHandler handler) {
        http.createContext(path, ex -> {
            try {
                handler.handle(ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                ex.sendResponseHeaders(500, -1);
            } finally {
                ex.close();
            }
        });
    }

    /** The path after prefix split on "/" into n parts; missing parts are "". */
    private static String[] segments(HttpExchange ex, String prefix, int n) {
        String[] got = ex.getRequestURI().getPath().substring(prefix.length()).split("/", n);
        String[] parts = new String[n];
        for (int i = 0; i < n; i++) parts[i] = i < got.length ? got[i] : "";
        return parts;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            // HttpServer has already refused malformed escapes, so decoding cannot fail here.
            if (!part.isEmpty()) q.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), UTF_8));
        }
        return q;
    }

    private static void sendJson(HttpExchange ex, Map<String, Object> reply) throws IOException {
        StringBuilder sb = new StringBuilder();
        write(sb, reply);
        send(ex, "application/json; charset=utf-8", sb.toString().getBytes(UTF_8));
    }

    private static void sendPicture(HttpExchange ex, String name, byte[] bytes) throws IOException {
        if (bytes == null) ex.sendResponseHeaders(404, -1);
        else send(ex, name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    // ---- tiny JSON writer: one line, strings escaped ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> r(int code) {
        return obj("r", code);
    }

    static Map<String, Object> ok(String key, Object value) {
        return obj("r", 0, key, value);
    }

    private static void write(StringBuilder sb, Object v) {
        if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map<?, ?> m) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                quote(sb.append(sep), String.valueOf(e.getKey()));
                write(sb.append(':'), e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof Collection<?> c) {
            sb.append('[');
            String sep = "";
            for (Object o : c) {
                write(sb.append(sep), o);
                sep = ",";
            }
            sb.append(']');
        } else {
            quote(sb, String.valueOf(v));
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> sb.append(ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
            }
        }
        sb.append('"');
    }

    // ---- parameters ----

    private static String arg(Map<String, String> q, String key) {
        return q.getOrDefault(key, "");
    }

    private static long toLong(String s, long fallback) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
