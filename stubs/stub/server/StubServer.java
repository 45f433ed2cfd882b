// Stand-in for the app's backend (ApiClient/TipsApi paths), the pay SDK's server and the media files they name; answers come from data/*.json and the request.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

@SuppressWarnings("unchecked")
public class StubServer {
    // State lives in a JDK map under a system property, so every class loader (Robolectric sandbox) shares one server.
    private static final String KEY = "stub.server.state";
    private final int port;
    private final String base;
    private final Map<String, Object> g;

    private StubServer(int port, Map<String, Object> g) {
        this.port = port;
        this.base = "http://127.0.0.1:" + port + "/";
        this.g = g;
    }

    public static synchronized StubServer start(int port) {
        Map<String, Object> g = state();
        synchronized (g) {
            if (port > 0 && g.containsKey("srv:" + port)) return new StubServer(port, g);
            try {
                HttpServer srv = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
                StubServer s = new StubServer(srv.getAddress().getPort(), g);
                srv.createContext("/", s::handle);
                srv.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                srv.start();
                g.put("srv:" + s.port, (Runnable) () -> srv.stop(0));
                return s;
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server cannot listen on 127.0.0.1:" + port, e);
            }
        }
    }

    public void stop() {
        Runnable r = (Runnable) g.remove("srv:" + port);
        if (r != null) r.run();
    }

    public int port() { return port; }

    public static void main(String[] args) {
        StubServer s = start(Integer.getInteger("stub.port", 18080));
        System.out.println("Stand-in server on http://127.0.0.1:" + s.port() + "/ (confirm a login: curl -d code=CODE http://127.0.0.1:" + s.port() + "/stub/confirm)");
    }

    // ---- driver methods (what a phone or a test does) ----

    /** What scanning the code_url does: signs in the first user of users.json on the device that asked for the code. */
    public static boolean confirmLogin(String codeOrDevice) { return confirmLogin(codeOrDevice, null); }

    public static boolean confirmLogin(String codeOrDevice, String uid) {
        Map<String, Object> g = state();
        synchronized (g) {
            String dev = (String) g.remove("login:" + codeOrDevice);
            if (dev == null && g.containsKey("asked:" + codeOrDevice)) dev = codeOrDevice;
            Map<String, Object> u = uid != null ? users(g).get(uid) : users(g).get(String.valueOf(((List<Map<String, Object>>) data(g, "users").get("users")).get(0).get("uid")));
            if (dev == null || u == null) return false;
            g.remove("asked:" + dev);
            g.put("dev:" + dev, String.valueOf(u.get("uid")));
            g.put("devuser:" + dev, String.valueOf(u.get("uid")));
            return true;
        }
    }

    /** The code the stand-in "sent" by SMS to this mobile, or null. */
    public static String issuedSmsCode(String mobile) { return (String) state().get("sms:" + mobile); }

    // ---- state and data ----

    private static Map<String, Object> state() {
        Properties p = System.getProperties();
        Map<String, Object> g = (Map<String, Object>) p.get(KEY);
        if (g == null) {
            p.putIfAbsent(KEY, new ConcurrentHashMap<String, Object>());
            g = (Map<String, Object>) p.get(KEY);
        }
        synchronized (g) {
            if (!g.containsKey("data:users")) {
                Set<String> names = new TreeSet<>(Arrays.asList("media/wechat_logo.png", "media/avatar_default.png"));
                for (String n : new String[]{"lessons", "courses", "home", "users", "products"}) {
                    Object d = Json.parse(read(n));
                    collect(d, names);
                    g.put("data:" + n, d);
                }
                Map<String, byte[]> media = new HashMap<>();
                for (String n : names) media.put(n, makeMedia(n));
                g.put("media", media);
                Map<String, Object> us = new ConcurrentHashMap<>();
                for (Map<String, Object> u : (List<Map<String, Object>>) data(g, "users").get("users"))
                    us.put(String.valueOf(u.get("uid")), new LinkedHashMap<>(u));
                g.put("users", us);
            }
        }
        return g;
    }

    private static String read(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("data/" + name + ".json")) {
            byte[] b = in != null ? readAll(in)
                    : Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/stub/server/data"), name + ".json"));
            return new String(b, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data " + name + ".json not found", e);
        }
    }

    private static void collect(Object v, Set<String> names) {
        if (v instanceof Map) for (Object o : ((Map<?, ?>) v).values()) collect(o, names);
        else if (v instanceof List) for (Object o : (List<?>) v) collect(o, names);
        else if (v instanceof String && ((String) v).startsWith("media/")) names.add((String) v);
    }

    private static Map<String, Object> data(Map<String, Object> g, String n) { return (Map<String, Object>) g.get("data:" + n); }

    private static Map<String, Map<String, Object>> users(Map<String, Object> g) { return (Map<String, Map<String, Object>>) g.get("users"); }

    private Map<String, Object> data(String n) { return data(g, n); }

    // ---- HTTP ----

    private static final class Ans {
        final int code;
        final String type;
        final byte[] body;

        Ans(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    private static final class Req {
        final HttpExchange ex;
        final String path, raw;
        final Map<String, String> p = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String q = ex.getRequestURI().getRawQuery(), body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            form(q);
            form(body);
            raw = body.isEmpty() ? q : body;
        }

        private void form(String s) throws IOException {
            if (s != null) for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty()) p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        String p(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        String dev() { return p("deviceid") != null ? p("deviceid") : ex.getRequestHeaders().getFirst("deviceid"); }

        String token() {
            String a = ex.getRequestHeaders().getFirst("Authorization");
            String t = a != null && a.startsWith("Bearer ") ? a.substring(7).trim() : null;
            return t == null || t.isEmpty() || t.equals("null") ? null : t;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Ans a;
        try {
            Req q = new Req(ex);
            Object r;
            synchronized (g) { r = route(q); }
            a = r instanceof Ans ? (Ans) r : json(200, r);
        } catch (RuntimeException e) {
            a = err(400, "bad request: " + e.getMessage());
        }
        ex.getResponseHeaders().set("Content-Type", a.type);
        ex.sendResponseHeaders(a.code, a.body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(a.body); }
        ex.close();
    }

    private static Ans json(int code, Object o) { return new Ans(code, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8)); }

    /** Error answer: HTTP code with {"status","msg"} (the app's failure path). */
    private static Ans err(int code, String msg) { return json(code, map("status", code, "msg", msg)); }

    /** Error inside a 200 answer: {"status","msg"} (what the app checks on user answers). */
    private static Map<String, Object> fail(int status, String msg) { return map("status", status, "msg", msg); }

    private static List<Object> list(Object... o) { return new ArrayList<>(Arrays.asList(o)); }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Paths that answer {"status":401} (HTTP 200) for a missing or unknown uid, as the app checks user answers. */
    private static final Set<String> USER = new HashSet<>(Arrays.asList("api/user", "api/user/info", "api/user/smsbind",
            "api/lesson/dingzhi", "api/setting/init", "api/setting/switch", "api/productlist", "api/pay/highproduct"));

    private Object route(Req q) {
        String path = q.path.matches("api/setting/.+/switch") ? "api/setting/switch" : q.path;
        if (path.startsWith("media/")) {
            byte[] b = media(path);
            return b == null ? err(404, "no such file") : new Ans(200, mime(path), b);
        }
        Map<String, Object> u = q.p("uid") == null ? null : users(g).get(q.p("uid")), h = data("home"), o = (Map<String, Object>) g.get("order:" + q.p("order_id"));
        if (u == null && USER.contains(path)) return fail(401, "unknown user");
        switch (path) {
            case "api/user/wxlogin":
            case "api/user/rlblogin": return loginCode(q, path.endsWith("wxlogin"));
            case "api/user/wxuser": {
                if (q.dev() == null) return err(400, "deviceid required");
                Object uid = g.remove("dev:" + q.dev());
                if (uid == null) return map("activate", 0);
                Map<String, Object> m = user(users(g).get(uid));
                m.put("activate", 1);
                return m;
            }
            case "stub/confirm": return q.p("code") != null && confirmLogin(q.p("code"), q.p("uid")) ? map("msg", "confirmed") : err(404, "unknown code or uid");
            case "stub/sms": return g.containsKey("sms:" + q.p("mobile")) ? map("mobile", q.p("mobile"), "code", g.get("sms:" + q.p("mobile"))) : err(404, "no code sent");
            case "api/user/smslogin": return smsLogin(q);
            case "api/user/smsbind": return smsBind(q, u);
            case "api/user":
            case "api/user/info": return user(u);
            case "api/lesson/dingzhi": return map("lessons", cards((List<Object>) u.get("custom_lessons"), u));
            case "api/setting/init": return map("settings", settings());
            case "api/setting/switch": {
                String key = q.path.substring(12, q.path.length() - 7);
                Map<String, Object> st = settings();
                if (!st.containsKey(key)) return err(404, "unknown setting " + key);
                return map("key", key, "value", st.get(key));
            }
            case "api/lesson/classmore": {
                List<Object> r = list();
                for (Object x : (List<?>) h.get("train_subjects")) if (!"more".equals(((Map<?, ?>) x).get("type"))) r.add(expand(x, viewer(q)));
                return map("subjects", r);
            }
            case "api/lesson/classall": return map("tags", expand(h.get("categories"), viewer(q)));
            case "api/home": return map("lazy_plans", expand(h.get("lazy_plans"), viewer(q)), "train_subjects", expand(h.get("train_subjects"), viewer(q)),
                    "all_categories", expand(h.get("categories"), viewer(q)), "lesson_groups", expand(h.get("lesson_groups"), viewer(q)));
            case "api/protocol": {
                Object t = ((Map<?, ?>) h.get("protocol")).get(q.p("type"));
                return t == null ? err(404, "unknown protocol type") : t;
            }
            case "api/tips": {
                Map<String, Object> t = (Map<String, Object>) expand(h.get("tips"), null);
                if (vip(viewer(q))) t.remove("updateVipDialog");
                return t;
            }
            case "api/config": {
                Map<String, Object> c = (Map<String, Object>) expand(h.get("config"), null);
                c.put("cdn", list(base));
                return c;
            }
            case "api/lesson/detail": return detail(q);
            case "api/lesson/course": return course(q);
            case "api/update/info": {
                if (q.p("v") == null || !q.p("v").matches("\\d+")) return err(400, "v required");
                Map<String, Object> up = (Map<String, Object>) expand(h.get("update"), null);
                up.put("update", Long.parseLong(q.p("v")) < num(up.get("version_code")) ? 1 : 0);
                up.put("md5", md5(media((String) up.get("url"))));
                return up;
            }
            case "api/wechat/user": {
                Map<String, Object> w = users(g).get(String.valueOf(g.get("devuser:" + q.dev())));
                return w == null ? fail(404, "no WeChat user on this device")
                        : map("uid", w.get("uid"), "nickname", w.get("nickname"), "avatar", abs(w.get("avatar")), "subscribe", w.get("follow_pub"),
                        "code_url", base + "stub/follow?uid=" + w.get("uid"));
            }
            case "stub/follow": {
                Map<String, Object> w = users(g).get(q.p("uid"));
                if (w == null) return err(404, "unknown uid");
                w.put("follow_pub", 1L);
                return map("msg", "followed");
            }
            case "api/productlist": return map("products", expand(data("products").get("products"), u));
            case "api/pay/highproduct": return product((String) data("products").get("high_product"));
            case "api/request-pay": return requestPay(q);
            case "api/order-status":
                if (!signed(q) || o == null) return map("success", false, "msg", o == null ? "unknown order or bad signature" : "bad signature");
                boolean paid = g.containsKey("paidorder:" + o.get("order_id"));
                return map("success", true, "data", map("status", paid ? 1 : 0, "fee", o.get("fee"), "name", o.get("name"), "created_at", o.get("created_at"), "status_text", paid ? "Paid" : "Unpaid"));
            case "stub/pay": {
                if (o == null) return err(404, "unknown order");
                String html = "<html><body><h3>" + o.get("name").toString().replace("&", "&amp;").replace("<", "&lt;") + "</h3><p>Fee: " + o.get("fee")
                        + "</p><p>Order " + o.get("order_id") + "</p><p>Stand-in pay page: payment never completes here.</p></body></html>";
                return map("success", true, "data", html);
            }
            default: return err(404, "no such path: " + path);
        }
    }

    // ---- sign-in ----

    private Object loginCode(Req q, boolean wx) {
        if (q.dev() == null) return err(400, "deviceid required");
        String code = Long.toHexString(new Random().nextLong() & 0xffffffffffL);
        g.put("login:" + code, q.dev());
        g.put("asked:" + q.dev(), code);
        String url = base + "stub/confirm?code=" + code;
        return wx ? map("desc", "Scan with WeChat to sign in", "code_url", url, "icon", base + "media/wechat_logo.png")
                : map("desc", "Scan with the phone app to sign in", "code_url", url);
    }

    private Object smsLogin(Req q) {
        String mobile = q.p("mobile");
        if (mobile == null) return err(400, "mobile required");
        if (!mobile.matches("1\\d{10}")) return fail(2, "invalid mobile");
        if (q.p("vcode") == null) {
            g.put("sms:" + mobile, String.format("%06d", new Random().nextInt(1000000)));
            return map("msg", "verification code sent");
        }
        if (!q.p("vcode").equals(g.get("sms:" + mobile))) return fail(1, "wrong verification code");
        g.remove("sms:" + mobile);
        Map<String, Object> u = byMobile(mobile);
        if (u == null) {
            long uid = 1000;
            for (String k : users(g).keySet()) uid = Math.max(uid, Long.parseLong(k));
            u = map("uid", ++uid, "token", "tok-" + uid, "nickname", "User " + mobile.substring(7), "avatar", "media/avatar_default.png",
                    "mobile", mobile, "follow_pub", 0L, "custom_lessons", new ArrayList<>());
            users(g).put(String.valueOf(uid), u);
        }
        if (q.dev() != null) {
            g.put("dev:" + q.dev(), String.valueOf(u.get("uid")));
            g.put("devuser:" + q.dev(), String.valueOf(u.get("uid")));
        }
        return user(u);
    }

    private Object smsBind(Req q, Map<String, Object> u) {
        String mobile = q.p("mobile");
        if (mobile == null || q.p("vcode") == null) return err(400, "mobile and vcode required");
        if (!q.p("vcode").equals(g.get("sms:" + mobile))) return fail(1, "wrong verification code");
        Map<String, Object> other = byMobile(mobile);
        if (other != null && other != u) return fail(3, "mobile bound to another user");
        g.remove("sms:" + mobile);
        u.put("mobile", mobile);
        return user(u);
    }

    private Map<String, Object> byMobile(String mobile) {
        for (Map<String, Object> u : users(g).values()) if (mobile.equals(u.get("mobile"))) return u;
        return null;
    }

    /** The user of the uid parameter, else of the bearer token, else null. */
    private Map<String, Object> viewer(Req q) {
        if (q.p("uid") != null) return users(g).get(q.p("uid"));
        for (Map<String, Object> u : users(g).values()) if (u.get("token").equals(q.token())) return u;
        return null;
    }

    private boolean vip(Map<String, Object> u) {
        Long e = u == null ? null : (Long) g.get("paid:" + u.get("uid"));
        return e != null && e > System.currentTimeMillis();
    }

    private Map<String, Object> user(Map<String, Object> u) {
        Long exp = (Long) g.get("paid:" + u.get("uid"));
        boolean vip = vip(u);
        Map<String, Object> m = map("uid", u.get("uid"), "token", u.get("token"), "nickname", u.get("nickname"), "avatar", abs(u.get("avatar")),
                "mobile", u.get("mobile"), "vip", vip ? 1 : 0, "vip_expire", exp == null ? "" : new SimpleDateFormat("yyyy/MM/dd").format(new Date(exp)),
                "pay_count", g.getOrDefault("paycount:" + u.get("uid"), 0L), "follow_pub", u.get("follow_pub"),
                "has_custom", ((List<?>) u.get("custom_lessons")).isEmpty() ? 0 : 1, "free_device", 0);
        if (exp != null) m.put("last_order", product((String) data("products").get("high_product")));
        return m;
    }

    private Map<String, Object> product(String id) {
        for (Map<String, Object> p : (List<Map<String, Object>>) data("products").get("products"))
            if (p.get("product_id").equals(id)) return (Map<String, Object>) expand(p, null);
        return null;
    }

    private Map<String, Object> settings() { return (Map<String, Object>) data("home").get("settings"); }

    // ---- lessons ----

    private List<Map<String, Object>> lessons() { return (List<Map<String, Object>>) data("lessons").get("lessons"); }

    private Map<String, Object> lesson(String id) {
        for (Map<String, Object> l : lessons()) if (l.get("lesson_id").equals(id)) return l;
        return null;
    }

    private int trysee(Map<String, Object> l, Map<String, Object> viewer) { return num(l.get("trysee")) == 1 && !vip(viewer) ? 1 : 0; }

    private Map<String, Object> card(Map<String, Object> l, Map<String, Object> v) {
        return map("lesson_id", l.get("lesson_id"), "title", l.get("lesson_name"), "keywords", l.get("keywords"), "description", l.get("lesson_desc"),
                "intensity", l.get("intensity"), "duration", l.get("duration"), "calorie", l.get("calorie"), "image", abs(l.get("image")),
                "locked", l.get("locked"), "lock_mode", l.get("lock_mode"), "corner", abs(l.get("corner")), "top_recmd", l.get("top_recmd"), "trysee", trysee(l, v));
    }

    private List<Object> cards(List<Object> ids, Map<String, Object> v) {
        List<Object> r = new ArrayList<>();
        for (Object id : ids) r.add(card(lesson((String) id), v));
        return r;
    }

    /** Deep copy: "media/..." strings become URLs, "lessons" id lists become lesson cards. */
    private Object expand(Object o, Map<String, Object> v) {
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet())
                m.put(e.getKey(), e.getKey().equals("lessons") ? cards((List<Object>) e.getValue(), v) : expand(e.getValue(), v));
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List<?>) o) l.add(expand(x, v));
            return l;
        }
        return abs(o);
    }

    private Object detail(Req q) {
        Map<String, Object> l = lesson(q.p("lesson_id")), v = viewer(q);
        if (l == null) return err(404, "unknown lesson");
        String id = (String) l.get("lesson_id");
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[]{"lesson_id", "lesson_name", "lesson_desc", "lesson_clips", "intensity", "difficulty", "bg_image", "learningModeTime",
                "trainingModeTime", "image", "calorie", "duration", "lesson_type", "lock_mode"}) d.put(k, abs(l.get(k)));
        d.put("clipsmd5", md5(media((String) l.get("lesson_clips"))));
        boolean course = data("courses").containsKey(id);
        d.put("learningMode", course ? base + "api/lesson/course?lesson_id=" + id + "&mode=1" : "");
        d.put("trainingMode", course ? base + "api/lesson/course?lesson_id=" + id + "&mode=0" : "");
        d.put("play_url", l.containsKey("play_url") ? abs(l.get("play_url")) : "");
        List<Object> acts = new ArrayList<>();
        for (Object a : (List<?>) l.get("actions")) acts.add(action((String) a));
        d.put("lessons", acts);
        d.put("lesson_action_count", acts.size());
        d.put("lesson_calorie", Integer.parseInt((String) l.get("calorie")));
        Map<String, Object> rel = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) l.get("relate")).entrySet()) {
            List<Object> r = new ArrayList<>();
            for (Object rid : (List<?>) e.getValue()) {
                Map<String, Object> x = lesson((String) rid);
                r.add(map("id", Long.parseLong((String) rid), "title", x.get("lesson_name"), "name", x.get("lesson_name"), "image", abs(x.get("image")),
                        "cover", abs(x.get("image")), "source", "relate_" + e.getKey(), "calorie", x.get("calorie"), "duration", x.get("duration"),
                        "need_login", x.get("locked"), "lock_type", x.get("lock_mode")));
            }
            rel.put(e.getKey(), r);
        }
        d.put("relate", rel);
        List<Object> coaches = new ArrayList<>();
        for (Object c : (List<?>) l.get("coaches")) coaches.add(expand(((Map<String, Object>) data("lessons").get("coaches")).get(c), null));
        d.put("lesson_coach", coaches);
        // locked: the lesson's lock, lifted for lock mode 2 when the user follows the public account.
        d.put("locked", Boolean.TRUE.equals(l.get("locked")) && !(num(l.get("lock_mode")) == 2 && v != null && num(v.get("follow_pub")) == 1));
        // formal: 1 paid user, 0 anonymous or unpaid, 2 a token that no longer signs anyone in.
        d.put("formal", v == null && q.token() != null ? 2 : vip(v) ? 1 : 0);
        d.put("trysee", trysee(l, v));
        return d;
    }

    private Map<String, Object> action(String id) {
        Map<String, Object> a = (Map<String, Object>) ((Map<String, Object>) data("lessons").get("actions")).get(id);
        String video = (String) a.get("video"), image = (String) a.get("image");
        return map("id", id, "action_id", id, "title", a.get("title"), "time", a.get("time"), "image_url", abs(image),
                "image_name", image.substring(6), "file_name", video.substring(6), "file_url", abs(video), "text_list", a.get("text_list"));
    }

    private Object course(Req q) {
        Map<String, Object> l = lesson(q.p("lesson_id")), c = l == null ? null : (Map<String, Object>) data("courses").get(l.get("lesson_id"));
        if (c == null) return err(404, "unknown lesson or no course");
        String mode = q.p("mode") == null ? "1" : q.p("mode");
        if (!mode.matches("[01]")) return err(400, "mode must be 0 or 1");
        boolean learn = mode.equals("1");
        Map<String, Object> cue = (Map<String, Object>) data("courses").get("cues");
        long video = num(c.get("video")), rest = num(c.get("rest")) / (learn ? 1 : 2);
        List<Object> items = new ArrayList<>(), ids = (List<Object>) l.get("actions");
        items.add(map("type", "gap", "duration", 2000));
        for (int i = 0; i < ids.size(); i++) {
            Map<String, Object> a = (Map<String, Object>) ((Map<String, Object>) data("lessons").get("actions")).get(ids.get(i));
            if (learn) items.add(map("type", "transition", "title", a.get("title"), "duration", 5000, "sounds", list(map("time", 0, "url", cue.get("next")))));
            items.add(map("type", "video", "action_id", ids.get(i), "title", a.get("title"), "duration", video, "calorie", c.get("calorie"),
                    "video", map("url", a.get("video")), "sounds", list(map("time", 0, "url", cue.get("go")), map("time", video - 3000, "url", cue.get("count"))),
                    "tips", learn ? list(map("time", 5000, "text", ((List<?>) a.get("text_list")).get(0), "url", a.get("tip"))) : list()));
            if (i < ids.size() - 1) items.add(map("type", "rest", "duration", rest, "sounds", list(map("time", rest - 3000, "url", cue.get("count")))));
        }
        Map<String, Object> play = (Map<String, Object>) expand(map("title", l.get("lesson_name"), "mode", Integer.parseInt(mode),
                "music", map("url", c.get("music")), "trial_count", c.get("trial_count"), "items", items), null);
        Map<String, Object> files = new LinkedHashMap<>();
        addMd5(play, files);
        long total = 0;
        for (Object f : files.values()) total += num(((Map<String, Object>) f).get("size"));
        return map("lesson_id", l.get("lesson_id"), "mode", Integer.parseInt(mode), "total_size", total, "files", new ArrayList<>(files.values()), "play", play);
    }

    /** Every object with a "url" of a served file gets its md5 and size; files collects them by url. */
    private void addMd5(Object o, Map<String, Object> files) {
        if (o instanceof List) for (Object x : (List<?>) o) addMd5(x, files);
        if (!(o instanceof Map)) return;
        Map<String, Object> m = (Map<String, Object>) o;
        for (Object x : m.values()) addMd5(x, files);
        byte[] b = m.get("url") instanceof String ? media((String) m.get("url")) : null;
        if (b != null) {
            m.put("md5", md5(b));
            m.put("size", (long) b.length);
            files.put((String) m.get("url"), map("url", m.get("url"), "md5", md5(b), "size", (long) b.length));
        }
    }

    // ---- billing (an order is paid only when test code marks it: TestSupport.setOrderPaid) ----

    private Object requestPay(Req q) {
        if (!signed(q)) return map("success", false, "msg", "bad signature");
        if (q.p("name") == null || q.p("price") == null || !q.p("price").matches("\\d+(\\.\\d+)?")) return map("success", false, "msg", "name and price required");
        String id = "SO" + (Long) g.merge("seq", 100001L, (a, b) -> (Long) a + 1);
        g.put("order:" + id, map("order_id", id, "name", q.p("name"), "fee", Double.parseDouble(q.p("price")),
                "created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "payment_type", q.p("payment_type")));
        return map("success", true, "data", map("url", base + "stub/pay?order_id=" + id, "order_id", id));
    }

    /** Signer's rule: md5 of the sorted encoded pairs (without sign) joined by '&', plus the app's secret. */
    private boolean signed(Req q) {
        String secret = q.p("key") == null ? null : (String) ((Map<String, Object>) data("products").get("apps")).get(q.p("key"));
        if (secret == null || q.raw == null) return false;
        List<String> pairs = new ArrayList<>();
        String sign = null;
        for (String p : q.raw.split("&")) if (p.startsWith("sign=")) sign = p.substring(5); else if (!p.isEmpty()) pairs.add(p);
        pairs.sort(String::compareToIgnoreCase);
        return sign != null && sign.equals(md5((String.join("&", pairs) + secret).getBytes(StandardCharsets.UTF_8)));
    }

    // ---- media ----

    private Object abs(Object v) { return v instanceof String && ((String) v).startsWith("media/") ? base + v : v; }

    private byte[] media(String urlOrName) {
        if (urlOrName == null) return null;
        String n = urlOrName.startsWith(base) ? urlOrName.substring(base.length()) : urlOrName;
        return ((Map<String, byte[]>) g.get("media")).get(n);
    }

    private static String mime(String n) {
        return n.endsWith(".png") ? "image/png" : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
    }

    /** PNGs: a 16x16 square of a colour taken from the name; anything else: placeholder bytes naming the file. */
    private static byte[] makeMedia(String n) {
        if (!n.endsWith(".png")) {
            StringBuilder b = new StringBuilder();
            while (b.length() < 2048) b.append("stand-in media ").append(n).append('\n');
            return b.toString().getBytes(StandardCharsets.UTF_8);
        }
        try {
            int h = n.hashCode(), w = 16;
            ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
            for (int y = 0; y < w; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) { raw.write(64 + (h & 127)); raw.write(64 + (h >> 8 & 127)); raw.write(64 + (h >> 16 & 127)); }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { raw.writeTo(d); }
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] d) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(d);
        out.write(ByteBuffer.allocate(4).putInt(d.length).array());
        out.write(t);
        out.write(d);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- small helpers ----

    private static long num(Object o) { return o instanceof Number ? ((Number) o).longValue() : o == null ? 0 : Long.parseLong(o.toString()); }

    private static String md5(byte[] b) {
        if (b == null) return "";
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x & 0xff));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }
}
