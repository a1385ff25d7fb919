// Stand-in for the app's own backend, which can't be had here: the API host and the web host that
// com.NorreVel.appcontext.URLS points at, the live server (URLS.LiveAddress and
// com.telmetec.net.common.URLSAddress.live) and the IM relay that the com.tencent.imsdk stand-in
// talks to. A small HTTP server on loopback; its state lives in memory, seeded from
// /backend/seed.json, and every answer is computed from that store and the request. Not the real
// service.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The backend stand-in. In a test: {@code BackendServer s = BackendServer.start(0);} then point the
 * app at {@code s.baseUrl() + "/getApp_version_default"} (URLS.GET_VERSION) and, for the live
 * screens, set URLS.LiveAddress / URLSAddress.live to {@code s.baseUrl()}; {@code s.stop()} at the
 * end. Alone: {@code java -cp <classes>:<gson.jar> backend.BackendServer [port]} (default 8080).
 *
 * <p>Answers: {@code {"errcode":1,"success":..,"msg":..,"obj":..,"obj1":..,"obj2":..}}. errcode 1000
 * means the team's service is not open (status 202): obj is then the web page to open. The live
 * server answers {@code {"success":..,"msg":..,"object":..}}.
 *
 * <p>Sessions: the log-ins and api/autologin hand out a long-lived {@code auth} and a session
 * {@code authid}. A request that carries an {@code authid} the server doesn't hold (or holds
 * expired) is answered with an HTML body holding {@code ---------authoritative----------} and the
 * page call {@code app.getJsAuthoritative('{"m":"relogin"}')} when a full log-in is needed, or
 * {@code {"m":"autologin"}} when the session only expired and its {@code auth} still works.
 * Requests without an authid are answered for the uid/tid they name.
 */
public class BackendServer {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private static final Charset UTF8 = StandardCharsets.UTF_8;
    private static final String MARK = "---------authoritative----------";
    private static final int A = 1;   // route flag: an authid sent along must be live
    private static final int W = 2;   // route flag: the team's service must be open (status != 202)
    private static final long MIN = 60000L;
    private static final long SESSION_TTL = 6 * 60 * MIN;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private int port;
    private long seq = 20000;

    private Seed d;
    private final Map<String, Session> sessions = new HashMap<>();   // authid -> session
    private final Map<String, Session> auths = new HashMap<>();      // auth -> its latest session
    private final Map<String, String[]> codes = new HashMap<>();     // phone -> {code, expiry}
    private final Map<Long, String> tickSigns = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> imGroups = new HashMap<>();
    private final Map<String, Blob> blobs = new HashMap<>();
    private final Map<String, String> links = new LinkedHashMap<>(); // short code -> url
    private final Set<String> blacklist = new HashSet<>();           // "tid:wx_user_id"

    // ------------------------------------------------------------------ store (seeded from seed.json)

    public static class AppInfo {
        public String version = "3.1.0", content = "";
        public int isforce;
        public List<String> whitelist = new ArrayList<>(), jumplist = new ArrayList<>();
    }

    public static class User {
        public long uid;
        public String name, phone, password, icon, unionid, openid, channelId, devtoken;
        public boolean canCreateMeet;
        public List<Integer> teams = new ArrayList<>();
        public Map<String, String> device = new LinkedHashMap<>();
    }

    public static class Team {
        public int tid, status = 1;   // 202: the team's service is not open (not paid)
        public String tname, workurl = "zhuoyue/myWork", miniId = "", contact, industry;
    }

    public static class Notice { public long id; public int tid; public String title; }

    public static class ProductType {
        public int id, tid;
        public String tname, icon;
        public List<SubType> blist = new ArrayList<>();
    }

    public static class SubType { public int id, bsel; public String tname, icon; }
    public static class Post { public long id, author; public int ptid, imgCount, ismp4, seconds = 15; public String profiles; }

    public static class Customer {
        public long id, uid, union_user_id, ctime;
        public int tid, sumscore, changenum;
        public String name, phone, xtype = "1", list_type = "1";
        public Integer daysAgo;
    }

    public static class MeetTemp { public int id; public String name; public List<Audio> audios = new ArrayList<>(); }
    public static class Audio { public int id, longtime; public String name; }

    public static class Meeting {
        public long id, uid, stime, closedAt, jySentAt;
        public int tid, tempid;
        public String title, mb = "", jh = "", num, roomnum;
        public List<Long> members = new ArrayList<>();
        public List<Attendance> attendance = new ArrayList<>();
        public Integer startsInMin, closedAfterMin;
    }

    public static class Attendance {
        public long uid, firstIn, lastOut;
        public boolean in, kicked, speak;
        public Integer inMin, outMin;
    }

    public static class FileType {
        public int id, tid, ismr;
        public String name, icon;
        public boolean upload;
        public List<FileSub> blist = new ArrayList<>();
    }

    public static class FileSub { public int id; public String name; }
    public static class LibFile { public long id, uid; public int pid, tid, tp; public String name, type, content, path; }
    public static class IntentPhone { public long id; public int tid; public String type, cname, phone; public boolean added; }
    public static class Message { public long id, uid; public String kind, caption, msg; public boolean delivered; }

    public static class LivePlay {
        public long id, wx_user_id, started, over, clearedAt, unitVersion = 1, loginVersion;
        public int tid, fans;
        public String nickname, extra_data = "", background;
        public List<Goods> goods = new ArrayList<>();
        public List<Map<String, Object>> posts = new ArrayList<>(), orders = new ArrayList<>(), logins = new ArrayList<>(),
                redPapers = new ArrayList<>();
    }

    public static class Goods {
        public long id;
        public String caption, goods_img;
        public double goods_price;
        public boolean isshow = true;
    }

    public static class Seed {
        public AppInfo app = new AppInfo();
        public List<User> users = new ArrayList<>();
        public List<Team> teams = new ArrayList<>();
        public List<Notice> notices = new ArrayList<>();
        public List<ProductType> productTypes = new ArrayList<>();
        public List<Post> posts = new ArrayList<>();
        public List<Customer> customers = new ArrayList<>();
        public List<MeetTemp> meetTemps = new ArrayList<>();
        public List<Meeting> meetings = new ArrayList<>();
        public List<FileType> fileTypes = new ArrayList<>();
        public List<LibFile> files = new ArrayList<>();
        public List<IntentPhone> intentPhones = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();
        public List<LivePlay> lives = new ArrayList<>();
    }

    static class Session { String auth, authid; long uid, expires; int tid; }

    /** Stored bytes: an upload, served back by URL. */
    static class Blob {
        final String name, type;
        final byte[] data;

        Blob(String name, String type, byte[] data) {
            this.name = name;
            this.type = type == null || type.isEmpty() ? "application/octet-stream" : type;
            this.data = data;
        }
    }

    /** An answer that is not JSON: a file, a redirect, the authoritative page. */
    static class Raw {
        final int status;
        final String type;
        final byte[] data;
        String location;

        Raw(int status, String type, byte[] data) { this.status = status; this.type = type; this.data = data; }
    }

    /** One request: its query and form (or multipart) fields in p, uploaded files, its live session if any. */
    static class Req {
        String path, query = "";
        final Map<String, String> p = new HashMap<>();
        final Map<String, Blob> files = new LinkedHashMap<>();
        Session s;

        String str(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        long lng(String k) { return parseLong(str(k)); }
        int num(String k) { return (int) lng(k); }
    }

    interface Handler { Object handle(Req r) throws Exception; }

    static class Route {
        final int flags;
        final Handler h;

        Route(int flags, Handler h) { this.flags = flags; this.h = h; }
    }

    // ------------------------------------------------------------------ life cycle

    /** Starts on 127.0.0.1 at port (0 = any free port) with a fresh store from seed.json. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.load();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s::exchange);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.start();
        s.port = s.server.getAddress().getPort();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() { return port; }

    /** "http://127.0.0.1:PORT", the API, web and live base at once. */
    public String baseUrl() { return "http://127.0.0.1:" + port; }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + s.baseUrl()
                + " (GET_VERSION = " + s.baseUrl() + "/getApp_version_default)");
    }

    private void load() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IOException("/backend/seed.json is not on the class path");
            d = gson.fromJson(new InputStreamReader(in, UTF8), Seed.class);
        }
        long now = now();
        for (Customer c : d.customers) c.ctime = now - (c.daysAgo == null ? 0 : c.daysAgo) * 24 * 60 * MIN;
        for (Meeting m : d.meetings) {
            m.stime = now + (m.startsInMin == null ? 0 : m.startsInMin) * MIN;
            if (m.closedAfterMin != null) m.closedAt = m.stime + m.closedAfterMin * MIN;
            for (Attendance a : m.attendance) {
                a.firstIn = m.stime + (a.inMin == null ? 0 : a.inMin) * MIN;
                a.lastOut = a.outMin == null ? 0 : m.stime + a.outMin * MIN;
                a.in = a.lastOut == 0 && m.closedAt == 0;
                if (!m.members.contains(a.uid)) m.members.add(a.uid);
            }
        }
        routes();
    }

    private void routes() {
        route("getApp_version_default", 0, this::appVersion);
        route("api/get_phone_code", 0, this::phoneCode);
        route("api/user_code_login", 0, this::codeLogin);
        route("api/user_name_login", 0, this::nameLogin);
        route("api/isActived", 0, this::isActived);
        route("api/user_register", 0, this::register);
        route("api/set_user_pwd", 0, this::setPassword);
        route("api/user_groups", A, this::userGroups);
        route("api/apply_team_info", A, this::applyTeam);
        route("api/autologin", 0, this::autoLogin);
        route("api/switchTeamlogin", 0, this::switchTeam);
        route("api/im_login", A, this::imTicket);
        route("api/isnow", A, this::isNow);
        route("api/get_phone_version_new", A, this::phoneVersion);
        route("api/getTopid", A, r -> share(r, "api"));
        route("api/getTopid_new", A, r -> share(r, "api"));
        route("api/getDesc", A, this::desc);
        route("api/isimsave", A, this::imSave);
        route("api/set_user_channelId", A, r -> userField(r, "channelId"));
        route("api/set_user_devtoken", A, r -> userField(r, "devtoken"));
        route("api/save_phone_info", A, this::phoneInfo);
        route("api/importPhone", A | W, this::importPhones);
        route("tool/products", A | W, this::products);
        route("tool/productList", A | W, this::productList);
        route("tool/proinfo", A | W, this::productInfo);
        route("information/list", A | W, this::customerList);
        route("information/del", A | W, this::customerDelete);
        route("connectionsmanager/importPhone", A | W, this::importPhones);
        route("teammeet/getMeetTempList", A | W, this::meetTemps);
        route("teammeet/saveMeet", A | W, this::saveMeet);
        route("teammeet/getList", A | W, this::meetList);
        route("teammeet/getMeetInfoById", A | W, r -> ok("ok", meetInfo(meeting(r))));
        route("teammeet/updateMeet", A | W, this::updateMeet);
        route("teammeet/valNum", A | W, this::validateCode);
        route("teammeet/saveUserLog", A | W, this::userLog);
        route("teammeet/getMeetUserList", A | W, this::roomPeople);
        route("teammeet/getMeetAudioList", A | W, this::meetAudios);
        route("teammeet/saveOutUser", A | W, this::kick);
        route("teammeet/opSpeakUser", A | W, this::speak);
        route("teammeet/looseMeet", A | W, this::closeMeet);
        route("teammeet/getMeetJY", A | W, this::minutes);
        route("teammeet/getMeetBg", A | W, this::report);
        route("teammeet/getUserList", A | W, this::reportPeople);
        route("teammeet/updateMeetJYAndSend", A | W, this::sendMinutes);
        route("files/getType", A | W, this::fileTypes);
        route("files/getList", A | W, this::fileList);
        route("files/Search", A | W, this::fileSearch);
        route("files/fileLoad", A | W, this::fileUpload);
        route("message/getMessage", A, this::messages);
        route("questionnaire/getTestPhone", A, this::testPhones);
        route("questionnaire/phone_have_added", A, this::phonesAdded);
        route("homepage/getTopid", A, r -> share(r, "mini"));
        route("homepage/shareImage", A, r -> share(r, "poster"));
        route("saveWeiXinUserInfo", 0, this::weixin);
        String live = "live/front/play/channelPlay/";
        route(live + "start", 0, this::liveStart);
        route(live + "sync", 0, this::liveSync);
        route(live + "presenter_refresh", 0, r -> live(r, p -> m("liveBbsPost", bbs(p, r.lng("post_text_id")))));
        route(live + "over", 0, this::liveOver);
        route(live + "put_goods_on_sale", 0, this::goodsOnSale);
        route(live + "upimg", 0, this::liveImage);
        route(live + "clearImg", 0, r -> live(r, p -> {
            p.background = null;
            p.clearedAt = now();
            p.unitVersion++;
            return m("BACKGROUND_IMAGE", "claerImg@" + p.clearedAt);
        }));
        route("sys/uums/wxUserBlacklist/addsave", 0, this::blacklist);
        route("red/front/red_Paper/create_red_paper", 0, this::redPaper);
        route("im/login", 0, r -> imAnswer(r, u -> ok("ok", profile(u))));
        route("im/profile", 0, r -> imAnswer(r, u -> ok("ok", profile(u))));
        route("im/send", 0, r -> imAnswer(r, u -> imSend(r, u)));
        route("im/poll", 0, r -> imAnswer(r, u -> ok("ok", imSince(r.str("peer"), r.lng("since")))));
        route("im/upload", 0, this::imUpload);
    }

    private void route(String path, int flags, Handler h) {
        routes.put(path, new Route(flags, h));
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void exchange(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = read(ex);
            synchronized (this) {
                out = dispatch(r);
            }
        } catch (Exception e) {
            out = new Raw(500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(UTF8));
        }
        Raw raw = out instanceof Raw ? (Raw) out
                : new Raw(200, "application/json;charset=utf-8", gson.toJson(out).getBytes(UTF8));
        if (raw.location != null) ex.getResponseHeaders().set("Location", raw.location);
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.data.length == 0 ? -1 : raw.data.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(raw.data);
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = decode(ex.getRequestURI().getRawPath()).replaceAll("^/+|/+$", "");
        r.query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        form(r.query, r.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/form-data")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(
                    ex.getRequestHeaders().getFirst("Content-Type"));
            if (b.find()) multipart(body, b.group(1), r);
        } else if (body.length > 0) {
            form(new String(body, UTF8), r.p);
        }
        return r;
    }

    private Object dispatch(Req r) throws Exception {
        Route route = routes.get(r.path);
        if (route == null) return served(r);
        String authid = r.p.get("authid");
        if (authid != null) {
            Session s = sessions.get(authid);
            if (s != null && s.expires > now()) {
                r.s = s;
            } else if ((route.flags & A) != 0) {
                boolean relogin = s == null || auths.get(s.auth) == null || user(s.uid) == null;
                return authoritative(relogin);
            }
        }
        if ((route.flags & W) != 0) {
            Team t = team(tid(r));
            if (t != null && t.status == 202) {
                return m("errcode", 1000, "success", false, "msg", "团队服务尚未开通，请先开通", "obj", payPath(t, uid(r)));
            }
        }
        return route.h.handle(r);
    }

    private Raw authoritative(boolean relogin) {
        String body = "<html><body>" + MARK + "<script>app.getJsAuthoritative('{\"m\":\""
                + (relogin ? "relogin" : "autologin") + "\"}');</script></body></html>";
        return new Raw(200, "text/html;charset=utf-8", body.getBytes(UTF8));
    }

    private static void form(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            into.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, crlf2, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, UTF8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = group(head, "(?i)[; ]name=\"([^\"]*)\"");
            String file = group(head, "(?i)filename=\"([^\"]*)\"");
            if (file != null) {
                r.files.put(name == null ? "file" : name, new Blob(file, group(head, "(?i)content-type:\\s*([^\\r\\n]+)"), data));
            } else if (name != null) {
                r.p.put(name, new String(data, UTF8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String group(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1).trim() : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static Map<String, Object> ok(String msg, Object obj) {
        return m("errcode", 1, "success", true, "msg", msg, "obj", obj);
    }

    /** Adds more keys (obj1, auth, ...) to an answer. */
    private static Map<String, Object> with(Map<String, Object> answer, Object... kv) {
        answer.putAll(m(kv));
        return answer;
    }

    private static Map<String, Object> fail(String msg) {
        return m("errcode", 1, "success", false, "msg", msg, "obj", null);
    }

    /** Wall-clock time through java.time: Robolectric redirects System.currentTimeMillis in classes it loads. */
    private static long now() { return Instant.now().toEpochMilli(); }
    private long nextId() { return ++seq; }
    private String token() { return new BigInteger(130, random).toString(36); }

    private static String fmt(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    /** A stored path ("/img/x.png") as an absolute URL on this server. */
    private String abs(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return path == null ? "" : path;
        return baseUrl() + (path.startsWith("/") ? "" : "/") + path;
    }

    private String payPath(Team t, long uid) { return abs("pay/paymoney?tid=" + t.tid + "&uid=" + uid); }

    private long uid(Req r) {
        long u = r.lng("uid");
        return u != 0 ? u : r.s != null ? r.s.uid : 0;
    }

    private int tid(Req r) {
        int t = r.num("tid");
        return t != 0 ? t : r.s != null ? r.s.tid : 0;
    }

    private JsonObject json(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static String js(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString().trim() : "";
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A page of items (1-based number, 0 or less = 1) with the counters the app's lists read. */
    private static <T> Map<String, Object> page(List<T> all, int number, int size, Function<T, Object> row) {
        size = size <= 0 ? 10 : size;
        int total = Math.max(1, (all.size() + size - 1) / size);
        number = Math.max(1, number);
        List<Object> list = new ArrayList<>();
        for (int i = (number - 1) * size; i < Math.min(all.size(), number * size); i++) list.add(row.apply(all.get(i)));
        return m("totalPage", total, "pageNumber", Math.min(number, total), "lastPage", number >= total,
                "totalRow", all.size(), "list", list);
    }

    /** Compares dotted versions: whether latest is above current ("" or "null" = not known). */
    private static boolean newer(String latest, String current) {
        if (current == null || current.isEmpty() || current.equals("null")) return false;
        String[] a = latest.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parseLong(a[i].replaceAll("\\D", "")) : 0;
            long y = i < b.length ? parseLong(b[i].replaceAll("\\D", "")) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    private String apkUrl() { return abs("/apk/app-" + d.app.version + ".apk"); }

    // ------------------------------------------------------------------ lookups

    private static <T> T find(Collection<T> items, Predicate<T> test) {
        for (T t : items) if (test.test(t)) return t;
        return null;
    }

    private static <T> List<T> filter(Collection<T> items, Predicate<T> test) {
        List<T> out = new ArrayList<>();
        for (T t : items) if (test.test(t)) out.add(t);
        return out;
    }

    private static <T> List<Object> map(Collection<T> items, Function<T, Object> row) {
        List<Object> out = new ArrayList<>();
        for (T t : items) out.add(row.apply(t));
        return out;
    }

    public synchronized User user(long uid) { return find(d.users, u -> u.uid == uid); }
    private Team team(int tid) { return find(d.teams, t -> t.tid == tid); }
    private Meeting meeting(Req r) { return meeting(r.lng("mid")); }
    private MeetTemp temp(int id) { return find(d.meetTemps, t -> t.id == id); }

    private List<Object> teamsOf(User u) {
        return map(filter(d.teams, t -> u.teams.contains(t.tid)),
                t -> m("tid", t.tid, "tname", t.tname, "workurl", abs(t.workurl + "?tid=" + t.tid), "status", t.status));
    }

    private Map<String, Object> net() {
        String p = String.valueOf(port);
        return m("whitelist", d.app.whitelist, "jumplist", d.app.jumplist, "serverlist", Arrays.asList(
                m("web_url", "http://127.0.0.1", "web_port", p, "api_url", "http://127.0.0.1", "api_port", p)));
    }

    // ------------------------------------------------------------------ start-up and accounts

    private Object appVersion(Req r) {
        User u = user(r.lng("uid"));
        if (u != null) {
            for (String k : new String[]{"version", "telmetec_apptype", "mobile_phone_style", "mobile_phone_os"}) {
                u.device.put(k, r.str(k));
            }
        }
        return ok("ok", map(Arrays.asList("api", "web"),
                type -> m("url", "http://127.0.0.1", "port", String.valueOf(port), "server_type", type)));
    }

    private Object phoneCode(Req r) {
        String phone = r.str("phone");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{code, String.valueOf(now() + 5 * MIN)});
        return ok("验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7), null);
    }

    private boolean takeCode(String phone, String code) {
        String[] c = codes.get(phone);
        if (c == null || !c[0].equals(code) || parseLong(c[1]) < now()) return false;
        codes.remove(phone);
        return true;
    }

    private Session newSession(long uid, int tid, String auth) {
        Session s = new Session();
        s.uid = uid;
        s.tid = tid;
        s.auth = auth != null ? auth : token();
        s.authid = token();
        s.expires = now() + SESSION_TTL;
        sessions.put(s.authid, s);
        auths.put(s.auth, s);
        return s;
    }

    /** What a log-in screen stores: uid, auth, authid, the user (obj), the teams (obj1). */
    private Map<String, Object> loginAnswer(User u, String msg) {
        int tid = u.teams.isEmpty() ? 0 : u.teams.get(0);
        Team t = team(tid);
        Session s = newSession(u.uid, tid, null);
        return with(ok(msg, m("uid", u.uid, "uname", u.name, "icon", abs(u.icon), "phone", u.phone, "tid", tid,
                "tname", t == null ? "" : t.tname, "status", t == null ? 0 : t.status)), "obj1", teamsOf(u),
                "obj2", t == null ? "" : t.miniId, "uid", u.uid, "auth", s.auth, "authid", s.authid, "map", net());
    }

    private Object codeLogin(Req r) {
        User u = find(d.users, x -> r.str("phone").equals(x.phone));
        if (u == null) return fail("该手机号尚未注册");
        if (!takeCode(u.phone, r.str("code"))) return fail("验证码错误或已过期");
        return loginAnswer(u, "登录成功");
    }

    private Object nameLogin(Req r) {
        String name = r.str("username").isEmpty() ? r.str("phone") : r.str("username");
        User u = find(d.users, x -> (name.equals(x.phone) || name.equals(x.name)) && x.password != null
                && !x.password.isEmpty() && x.password.equals(r.str("password")));
        return u == null ? fail("账号或密码错误") : loginAnswer(u, "登录成功");
    }

    private Object isActived(Req r) {
        User u = find(d.users, x -> r.str("phone").equals(x.phone));
        boolean actived = u != null && u.password != null && !u.password.isEmpty();
        return ok(u == null ? "该手机号尚未注册" : actived ? "已激活" : "首次登录，请设置密码",
                m("registered", u != null, "actived", actived));
    }

    private Object register(Req r) {
        String phone = r.str("phone");
        if (!phone.matches("1\\d{10}") || r.str("password").isEmpty()) return fail("请填写手机号和密码");
        if (find(d.users, x -> phone.equals(x.phone)) != null) return fail("该手机号已注册");
        if (!takeCode(phone, r.str("code"))) return fail("验证码错误或已过期");
        User u = new User();
        u.uid = nextId();
        u.phone = phone;
        u.password = r.str("password");
        u.name = r.str("name").isEmpty() ? "用户" + phone.substring(7) : r.str("name");
        u.icon = "/img/user-" + u.uid + ".png";
        d.users.add(u);
        return loginAnswer(u, "注册成功");
    }

    private Object setPassword(Req r) {
        User u = find(d.users, x -> r.str("phone").equals(x.phone));
        if (u == null) return fail("该手机号尚未注册");
        if (r.str("password").isEmpty()) return fail("请输入新密码");
        if (!takeCode(u.phone, r.str("code"))) return fail("验证码错误或已过期");
        u.password = r.str("password");
        return ok("密码设置成功", null);
    }

    /** The IM groups (meeting rooms) the user belongs to that are not closed. */
    private Object userGroups(Req r) {
        long uid = uid(r);
        return ok("ok", map(filter(d.meetings, m -> m.closedAt == 0 && (m.uid == uid || m.members.contains(uid))),
                m -> m("groupname", m.title, "groupicon", abs("/img/invite-" + m.id + ".png"), "roomcode", m.roomnum, "id", m.id)));
    }

    /** Settling in: a new team for the user, not open yet (status 202) until it is paid. */
    private Object applyTeam(Req r) {
        User u = user(uid(r));
        if (u == null || r.str("tname").isEmpty()) return fail("请填写团队名称");
        Team t = new Team();
        t.tid = (int) nextId();
        t.tname = r.str("tname");
        t.contact = r.str("contact");
        t.industry = r.str("industry");
        t.status = 202;
        d.teams.add(t);
        u.teams.add(t.tid);
        return ok("提交成功，开通后即可使用", m("tid", t.tid, "tname", t.tname, "workurl", abs(t.workurl + "?tid=" + t.tid),
                "status", t.status, "payPath", payPath(t, u.uid)));
    }

    private Object autoLogin(Req r) {
        Session old = auths.get(r.str("auth"));
        User u = old == null ? null : user(old.uid);
        if (u == null) return with(fail("您的账号安全签名已过期，请重新登录"), "map", net());
        Session s = newSession(u.uid, old.tid, null);
        boolean update = newer(d.app.version, r.str("telmetec_version"));
        return with(ok("登录已恢复", m("install_msg", update ? d.app.content : null, "install_package_url",
                update ? apkUrl() : null, "alert_msg", "欢迎回来，" + u.name)), "auth", s.auth, "authid", s.authid, "map", net());
    }

    private Object switchTeam(Req r) {
        Session old = auths.get(r.str("auth"));
        User u = old == null ? null : user(old.uid);
        if (u == null) return fail("登录已失效，请重新登录");
        Team t = team(r.num("tid"));
        if (t == null || !u.teams.contains(t.tid)) return fail("您不是该团队的成员");
        Session s = newSession(u.uid, t.tid, old.auth);
        return with(ok("已切换到" + t.tname, null), "auth", s.auth, "authid", s.authid,
                "obj1", m("status", t.status, "payPath", t.status == 202 ? payPath(t, u.uid) : ""), "obj2", t.miniId);
    }

    private Object imTicket(Req r) {
        User u = user(uid(r));
        if (u == null) return fail("用户不存在");
        String sig = tickSigns.computeIfAbsent(u.uid, k -> token());
        return ok("ok", m("hasCreateMeet", u.canCreateMeet, "tickSign", sig, "victorycode", String.valueOf(u.uid)));
    }

    private Object isNow(Req r) {
        Notice latest = null;
        for (Notice n : d.notices) if (n.tid == tid(r) && (latest == null || n.id > latest.id)) latest = n;
        return latest == null ? ok("暂无公告", "") : ok(latest.title, String.valueOf(latest.id));
    }

    private Object phoneVersion(Req r) {
        boolean update = newer(d.app.version, r.str("code"));
        return with(ok(update ? "发现新版本" + d.app.version : "已是最新版本", m("filepath", apkUrl(),
                "content", d.app.content, "isforce", d.app.isforce, "version", d.app.version)), "isupdate", update ? 1 : 0);
    }

    private String shortCode(String url) {
        for (Map.Entry<String, String> e : links.entrySet()) if (e.getValue().equals(url)) return e.getKey();
        String code = Long.toString(nextId(), 36);
        links.put(code, url);
        return code;
    }

    /** The shared page's URL: everything after "title=" (it is sent unencoded) but the authid. */
    private String sharedUrl(Req r) {
        int i = r.query.indexOf("title=");
        if (i < 0) return r.str("title");
        String raw = r.query.substring(i + 6).replaceAll("&authid=[^&]*", "").replaceAll("&+$", "");
        return decode(raw).trim();
    }

    private String copyText(Req r, String link) {
        Team t = team(tid(r));
        return (t == null ? "" : "【" + t.tname + "】") + "好内容分享给你：" + link;
    }

    /** A short link for a shared page: obj is the link (api), the mini program path or a poster image. */
    private Object share(Req r, String kind) {
        String url = kind.equals("api") ? sharedUrl(r) : r.str("title");
        if (url.isEmpty()) return fail("分享地址不能为空");
        String code = shortCode(url), link = abs("/t/" + code);
        Object obj = kind.equals("api") ? link : kind.equals("mini") ? "pages/index/index?topid=" + code
                : abs("/img/poster-" + code + ".png");
        return with(ok("ok", obj), "obj1", copyText(r, link), "obj2", kind.equals("api") ? code : copyText(r, link));
    }

    private Object desc(Req r) {
        LibFile f = find(d.files, x -> x.id == r.lng("id"));
        Post p = find(d.posts, x -> x.id == r.lng("id"));
        if (r.str("type").equalsIgnoreCase("FILE")) {
            return f == null ? fail("内容不存在") : ok("ok", f.content == null || f.content.isEmpty() ? f.name : f.content);
        }
        return p == null ? fail("内容不存在") : ok("ok", p.profiles);
    }

    private Object imSave(Req r) {
        User u = user(uid(r));
        if (u == null) return fail("通讯账号初始化失败");
        tickSigns.computeIfAbsent(u.uid, k -> token());
        return ok("消息设置已保存", m("identifier", String.valueOf(u.uid)));
    }

    private Object userField(Req r, String field) {
        User u = user(uid(r));
        if (u == null) return fail("用户不存在");
        String v = r.str(field).isEmpty() ? r.str("token") : r.str(field);
        if (field.equals("channelId")) u.channelId = v;
        else u.devtoken = v;
        return ok("保存成功", v);
    }

    private Object phoneInfo(Req r) {
        User u = user(uid(r));
        if (u == null) return fail("用户不存在");
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            if (!e.getKey().equals("authid") && !e.getKey().equals("uid")) u.device.put(e.getKey(), e.getValue());
        }
        return ok("保存成功", u.device.size());
    }

    private Object weixin(Req r) {
        String unionid = r.str("unionid");
        if (unionid.isEmpty()) return fail("未获取到微信信息");
        User u = user(uid(r));
        if (u != null) {
            u.unionid = unionid;
            u.openid = r.str("openid");
            return ok("微信绑定成功", m("uid", u.uid, "unionid", unionid));
        }
        User bound = find(d.users, x -> unionid.equals(x.unionid));
        return bound == null ? fail("该微信尚未绑定账号，请先用手机号登录") : loginAnswer(bound, "登录成功");
    }

    // ------------------------------------------------------------------ notices, messages, phones

    private Object messages(Req r) {
        long uid = uid(r);
        List<Object> shore = new ArrayList<>(), test = new ArrayList<>();
        for (Message msg : d.messages) {
            if (msg.uid == uid && !msg.delivered) {
                msg.delivered = true;
                ("test".equals(msg.kind) ? test : shore).add(m("id", msg.id, "caption", msg.caption, "msg", msg.msg));
            }
        }
        return with(ok("ok", shore), "obj1", test);
    }

    private Object testPhones(Req r) {
        List<IntentPhone> open = filter(d.intentPhones, ip -> !ip.added && ip.tid == tid(r)
                && (r.str("type").isEmpty() || r.str("type").equals(ip.type)));
        return ok("ok", page(open, r.num("pageNumber"), r.num("pageSize"),
                ip -> m("id", String.valueOf(ip.id), "cname", ip.cname, "phone", ip.phone)));
    }

    private Object phonesAdded(Req r) {
        List<String> ids = Arrays.asList(r.str("ids").replace(" ", "").split(","));
        List<IntentPhone> added = filter(d.intentPhones, ip -> !ip.added && ids.contains(String.valueOf(ip.id)));
        for (IntentPhone ip : added) ip.added = true;
        return ok("已同步" + added.size() + "个号码", added.size());
    }

    // ------------------------------------------------------------------ product material

    private String postImage(Post p, int k) { return abs("/img/post-" + p.id + "-" + k + ".png"); }

    private Object products(Req r) {
        List<Object> ftype = new ArrayList<>();
        int count = 0;
        for (ProductType t : d.productTypes) {
            if (t.tid != tid(r)) continue;
            List<Object> blist = new ArrayList<>();
            for (SubType s : t.blist) {
                blist.add(m("id", s.id, "tname", s.tname, "icon", abs(s.icon), "bsel", s.bsel));
                for (Post p : d.posts) count += p.ptid == s.id ? 1 : 0;
            }
            ftype.add(m("id", t.id, "tname", t.tname, "icon", abs(t.icon), "blist", blist));
        }
        return ok("ok", m("wxts", "共" + ftype.size() + "个栏目、" + count + "条素材，挑选后一键转发", "ftype", ftype));
    }

    private Map<String, Object> postRow(Post p) {
        User a = user(p.author);
        Map<String, Object> row = m("id", p.id, "profiles", p.profiles, "ismp4", p.ismp4,
                "icon", p.imgCount > 0 ? postImage(p, 1) : abs("/img/post-" + p.id + "-cover.png"));
        for (int k = 1; k <= 9; k++) row.put("img" + k, k <= p.imgCount ? postImage(p, k) : "");
        row.put("img_all", abs("/img/post-" + p.id + "-all.png"));
        row.put("mp4icon", p.ismp4 != 0 ? abs("/img/post-" + p.id + "-cover.png") : "");
        row.put("mp4url", p.ismp4 != 0 ? abs("/media/post-" + p.id + ".mp4") : "");
        row.put("ename", a == null ? "" : a.name);
        row.put("uimgicon", a == null ? "" : abs(a.icon));
        return row;
    }

    private Object productList(Req r) {
        List<Post> posts = filter(d.posts, p -> p.ptid == r.num("ptid"));
        posts.sort((a, b) -> Long.compare(b.id, a.id));
        return ok("ok", page(posts, r.num("num"), 10, this::postRow));
    }

    /** One post: the one asked for (pid), else the pick for the current hour ("当前时段推荐"). */
    private Object productInfo(Req r) {
        List<Post> team = filter(d.posts, p -> (r.lng("pid") == 0 || r.lng("pid") == p.id) && find(d.productTypes,
                t -> t.tid == tid(r) && find(t.blist, s -> s.id == p.ptid) != null) != null);
        if (team.isEmpty()) return fail("暂无推荐素材");
        team.sort((a, b) -> Long.compare(a.id, b.id));
        Post p = team.get(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) % team.size());
        Map<String, Object> row = postRow(p);
        List<String> imgs = new ArrayList<>();
        for (int k = 1; k <= p.imgCount; k++) imgs.add(postImage(p, k));
        return with(ok("ok", m("id", p.id, "img_all", row.get("img_all"), "profiles", p.profiles, "imgList", imgs,
                "mp4icon", row.get("mp4icon"), "mp4url", row.get("mp4url"), "icon", row.get("icon"), "ismp4", p.ismp4)),
                "obj1", m("uimgicon", row.get("uimgicon"), "ename", row.get("ename")));
    }

    // ------------------------------------------------------------------ customers

    private List<Customer> customers(int tid, long uid) { return filter(d.customers, c -> c.tid == tid && c.uid == uid); }

    private Object customerList(Req r) {
        List<Customer> all = customers(tid(r), uid(r));
        String search = r.str("search");
        List<Customer> shown = filter(all, c -> c.name.contains(search) || c.phone.contains(search));
        int ord = r.num("ordernum");
        Collator zh = Collator.getInstance(Locale.CHINA);
        Comparator<Customer> by = Math.abs(ord) == 1 ? Comparator.comparingInt((Customer c) -> c.sumscore)
                : Math.abs(ord) == 2 ? (a, b) -> zh.compare(a.name, b.name)
                : Math.abs(ord) == 4 ? Comparator.comparingInt((Customer c) -> c.changenum)
                : Comparator.comparingLong((Customer c) -> c.ctime);
        shown.sort(ord < 0 ? by : by.reversed());
        String wxts = all.isEmpty() ? "还没有客户，快去导入通讯录吧"
                : "共有" + all.size() + "位客户，" + filter(all, c -> c.changenum > 0).size() + "位已沟通";
        return with(ok("ok", m("isnull", all.isEmpty(), "wxts", wxts)), "obj1", page(shown, r.num("num"), 10,
                c -> m("id", String.valueOf(c.id), "sumscore", c.sumscore, "name", c.name, "ctime", fmt(c.ctime, "yyyy-MM-dd"),
                        "phone", c.phone, "changenum", c.changenum,
                        "change", abs(c.changenum == 0 ? "/img/talk-new.png" : "/img/talk-done.png"))));
    }

    private Object customerDelete(Req r) {
        for (Customer c : customers(tid(r), uid(r))) {
            if (c.id == r.lng("id")) {
                d.customers.remove(c);
                return ok("删除成功", String.valueOf(c.id));
            }
        }
        return fail("该客户不存在");
    }

    /** Contacts chosen on the phone become customers; answers the stored rows for potential_user. */
    private Object importPhones(Req r) {
        JsonObject j = json(r.str("json"));
        long uid = j.has("uid") ? parseLong(js(j, "uid")) : uid(r);
        int tid = j.has("tid") ? (int) parseLong(js(j, "tid")) : tid(r);
        User u = user(uid);
        if (u == null || !j.has("arr") || !j.get("arr").isJsonArray()) return fail("导入数据有误");
        List<Object> rows = new ArrayList<>();
        for (JsonElement e : j.getAsJsonArray("arr")) {
            JsonObject o = e.getAsJsonObject();
            String phone = js(o, "phone").replaceAll("[\\s-]", "");
            if (phone.isEmpty()) continue;
            Customer c = null;
            for (Customer x : customers(tid, uid)) c = phone.equals(x.phone) ? x : c;
            if (c == null) {
                c = new Customer();
                c.id = nextId();
                c.uid = uid;
                c.tid = tid;
                c.phone = phone;
                c.name = js(o, "name").isEmpty() ? phone : js(o, "name");
                c.ctime = now();
                d.customers.add(c);
            }
            rows.add(m("id", c.id, "union_user_id", c.union_user_id, "runame", u.name, "xtype", c.xtype,
                    "phone", c.phone, "name", c.name, "ruid", c.uid, "tid", c.tid, "list_type", c.list_type, "ctime", c.ctime));
        }
        return ok("导入" + rows.size() + "位客户", rows);
    }

    // ------------------------------------------------------------------ meetings

    private static String status(Meeting m) { return m.closedAt > 0 ? "3" : now() < m.stime ? "1" : "2"; }

    private Attendance attendance(Meeting m, long uid, boolean create) {
        for (Attendance a : m.attendance) if (a.uid == uid) return a;
        if (!create) return null;
        Attendance a = new Attendance();
        a.uid = uid;
        m.attendance.add(a);
        return a;
    }

    private int inRoom(Meeting m) { return filter(m.attendance, a -> a.in).size(); }

    private static long time(String s) {
        long t = parseLong(s);
        if (t == 0) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(s).getTime();
            } catch (Exception e) {
                return 0;
            }
        }
        return t < 100000000000L ? t * 1000 : t;
    }

    private Map<String, Object> meetInfo(Meeting m) {
        if (m == null) return null;
        MeetTemp t = temp(m.tempid);
        return m("id", String.valueOf(m.id), "stime", m.stime, "title", m.title, "tname", t == null ? "" : t.name,
                "tempid", String.valueOf(m.tempid), "mb", m.mb, "jh", m.jh, "num", m.num, "roomnum", m.roomnum,
                "status", status(m), "uid", m.uid, "imgpath", abs("/img/invite-" + m.id + ".png"));
    }

    private Object meetTemps(Req r) {
        return ok("ok", map(d.meetTemps, t -> m("id", String.valueOf(t.id), "name", t.name)));
    }

    private Object saveMeet(Req r) {
        JsonObject j = json(r.str("json"));
        User u = user(uid(r));
        if (u == null || !u.canCreateMeet) return fail("您暂无发起会议的权限");
        Meeting m = new Meeting();
        m.title = js(j, "title");
        m.stime = time(js(j, "stime"));
        m.tempid = (int) parseLong(js(j, "tempid"));
        if (m.title.isEmpty() || m.stime == 0 || temp(m.tempid) == null) return fail("会议信息不完整");
        m.id = nextId();
        m.uid = u.uid;
        m.tid = tid(r);
        m.mb = js(j, "mb");
        m.jh = js(j, "jh");
        m.roomnum = "room" + m.id;
        do {
            m.num = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        } while (byCode(m.num) != null);
        d.meetings.add(m);
        return ok("会议创建成功，邀请码" + m.num, abs("/img/invite-" + m.id + ".png"));
    }

    private Meeting byCode(String code) { return find(d.meetings, m -> m.num.equals(code)); }

    private Object updateMeet(Req r) {
        JsonObject j = json(r.str("json"));
        if (!r.p.containsKey("mid")) r.p.put("mid", js(j, "mid"));
        Meeting m = meeting(r);
        if (m == null || m.uid != uid(r)) return fail(m == null ? "会议不存在" : "只有发起人可以修改会议");
        if (!js(j, "title").isEmpty()) m.title = js(j, "title");
        if (time(js(j, "stime")) != 0) m.stime = time(js(j, "stime"));
        if (temp((int) parseLong(js(j, "tempid"))) != null) m.tempid = (int) parseLong(js(j, "tempid"));
        m.mb = j.has("mb") ? js(j, "mb") : m.mb;
        m.jh = j.has("jh") ? js(j, "jh") : m.jh;
        return ok("修改成功", meetInfo(m));
    }

    /** Meetings of the team or joined by code; ongoing first, then upcoming, then ended. */
    private Object meetList(Req r) {
        long uid = uid(r);
        List<Meeting> mine = filter(d.meetings, m -> m.tid == tid(r) || m.uid == uid || m.members.contains(uid));
        String order = "213";
        mine.sort(Comparator.comparingInt((Meeting m) -> order.indexOf(status(m)))
                .thenComparing((a, b) -> Long.compare(b.stime, a.stime)));
        return ok("ok", page(mine, r.num("num"), r.num("pagenum"), m -> m("id", String.valueOf(m.id),
                "status", status(m), "type", m.uid == uid ? "1" : "2", "ispro", m.closedAt > 0 ? "1" : "0",
                "title", m.title, "roomnum", m.roomnum, "imgpath", abs("/img/invite-" + m.id + ".png"),
                "stime", m.stime)));
    }

    private Object validateCode(Req r) {
        Meeting m = byCode(r.str("num"));
        if (m == null) return fail("邀请码错误，请核对后重试");
        if (m.closedAt > 0) return fail("会议已结束");
        if (!m.members.contains(uid(r))) m.members.add(uid(r));
        return ok("验证成功", m("id", String.valueOf(m.id), "roomnum", m.roomnum, "title", m.title));
    }

    /** type 2 = enters the room, 3 = leaves it. */
    private Object userLog(Req r) {
        Meeting m = meeting(r);
        long uid = uid(r);
        if (m == null) return fail("会议不存在");
        if (r.num("type") == 3) {
            Attendance a = attendance(m, uid, false);
            if (a != null && a.in) {
                a.in = false;
                a.speak = false;
                a.lastOut = now();
            }
        } else {
            if (m.closedAt > 0) return fail("会议已结束");
            if (now() < m.stime) return fail("会议未开始，开始时间" + fmt(m.stime, "MM-dd HH:mm"));
            Attendance a = attendance(m, uid, true);
            if (a.kicked) return fail("您已被主持人请出会议室");
            a.in = true;
            a.lastOut = 0;
            a.firstIn = a.firstIn == 0 ? now() : a.firstIn;
            if (!m.members.contains(uid)) m.members.add(uid);
        }
        return ok("ok", m("uid", m.uid, "title", m.title, "num", inRoom(m), "roomnum", m.roomnum));
    }

    private Object roomPeople(Req r) {
        Meeting m = meeting(r);
        if (m == null) return fail("会议不存在");
        return ok("ok", map(filter(m.attendance, a -> a.in && user(a.uid) != null), a -> m("uid", a.uid,
                "uname", user(a.uid).name, "uimgicon", abs(user(a.uid).icon), "speakuser", a.speak ? "1" : "0",
                "ishost", a.uid == m.uid ? "1" : "0")));
    }

    private Object meetAudios(Req r) {
        Meeting m = meeting(r);
        MeetTemp t = m == null ? null : temp(m.tempid);
        if (t == null) return fail("会议不存在");
        return ok("ok", map(t.audios, a -> m("id", String.valueOf(a.id), "longtime", String.valueOf(a.longtime),
                "path", abs("/media/audio-" + a.id + ".mp3"), "name", a.name)));
    }

    /** Host-only actions: the caller (its session, else the given uid, 0 = not known) must be the creator. */
    private Object hostAction(Req r, long caller, Function<Meeting, Object> action) {
        Meeting m = meeting(r);
        if (m == null) return fail("会议不存在");
        caller = r.s != null ? r.s.uid : caller;
        if (caller != 0 && caller != m.uid) return fail("只有主持人可以操作");
        return action.apply(m);
    }

    private Object speak(Req r) {
        return hostAction(r, 0, m -> {
            Attendance a = attendance(m, r.lng("uid"), false);
            if (a == null || !a.in) return fail("该嘉宾不在会议室");
            a.speak = r.num("type") == 1;
            return ok(a.speak ? "已允许发言" : "已收回发言权", null);
        });
    }

    private Object kick(Req r) {
        return hostAction(r, 0, m -> {
            Attendance a = attendance(m, r.lng("uid"), false);
            if (a == null || !a.in) return fail("该嘉宾不在会议室");
            a.in = false;
            a.speak = false;
            a.kicked = true;
            a.lastOut = now();
            return ok("已请出会议室", null);
        });
    }

    private Object closeMeet(Req r) {
        return hostAction(r, r.lng("uid"), m -> {
            if (m.closedAt > 0) return fail("会议已结束");
            m.closedAt = now();
            for (Attendance a : filter(m.attendance, a -> a.in)) a.lastOut = m.closedAt;
            for (Attendance a : m.attendance) a.in = false;
            return ok("会议已结束", null);
        });
    }

    private Object minutes(Req r) {
        Meeting m = meeting(r);
        if (m == null) return fail("会议不存在");
        return ok("ok", m("stime", fmt(m.stime, "yyyy-MM-dd HH:mm"), "title", m.title, "mb", m.mb, "jh", m.jh));
    }

    private Object sendMinutes(Req r) {
        JsonObject j = json(r.str("json"));
        r.p.put("mid", js(j, "mid"));
        Meeting m = meeting(r);
        if (m == null || m.uid != uid(r)) return fail(m == null ? "会议不存在" : "只有发起人可以发送纪要");
        if (js(j, "mb").isEmpty() || js(j, "jh").isEmpty()) return fail("请填写目标和计划");
        m.mb = js(j, "mb");
        m.jh = js(j, "jh");
        m.jySentAt = now();
        imAppend(m.roomnum, user(m.uid), gson.toJsonTree(Arrays.asList(m("type", "Text",
                "text", "会议纪要【" + m.title + "】目标：" + m.mb + "；计划：" + m.jh))));
        return ok("纪要已发送给" + Math.max(0, m.members.size() - (m.members.contains(m.uid) ? 1 : 0)) + "位参会人", null);
    }

    /** Whole attendance (qc) and partial attendance (bf: late, left early, put out). */
    private List<Map<String, Object>>[] attendanceSplit(Meeting m) {
        long end = m.closedAt > 0 ? m.closedAt : now();
        @SuppressWarnings("unchecked")
        List<Map<String, Object>>[] out = new List[]{new ArrayList<>(), new ArrayList<>()};
        for (Attendance a : m.attendance) {
            User u = user(a.uid);
            if (a.firstIn == 0 || u == null) continue;
            int late = a.firstIn > m.stime + 5 * MIN ? 1 : 0;
            int early = !a.kicked && a.lastOut > 0 && a.lastOut < end - MIN ? 1 : 0;
            int out1 = a.kicked ? 1 : 0;
            Map<String, Object> row = m("uid", u.uid, "uimgicon", abs(u.icon), "uname", u.name);
            boolean whole = late + early + out1 == 0;
            out[whole ? 0 : 1].add(whole ? row : with(row, "cd", late, "zt", early, "lx", out1));
        }
        return out;
    }

    private Object report(Req r) {
        Meeting m = meeting(r);
        if (m == null || m.closedAt == 0) return fail(m == null ? "会议不存在" : "会议尚未结束，报告暂未生成");
        List<Map<String, Object>>[] split = attendanceSplit(m);
        return ok("ok", m("stime", String.valueOf(m.stime), "usetime", String.valueOf(Math.max(0, (m.closedAt - m.stime) / MIN)),
                "num", String.valueOf(split[0].size() + split[1].size()), "qcnum", String.valueOf(split[0].size()),
                "bunum", String.valueOf(split[1].size()), "qc", split[0], "bf", split[1]));
    }

    private Object reportPeople(Req r) {
        Meeting m = meeting(r);
        if (m == null) return fail("会议不存在");
        List<Map<String, Object>> list = attendanceSplit(m)[r.num("type") == 2 ? 1 : 0];
        return ok("ok", page(list, r.num("num"), r.num("pagenum"), x -> x));
    }

    // ------------------------------------------------------------------ library files

    private Map<String, Object> fileRow(LibFile f) {
        String path = f.path != null && !f.path.isEmpty() ? abs(f.path)
                : "pdf".equals(f.type) ? abs("/doc/" + f.id + ".pdf")
                : abs("jinrubao/content?id=" + f.id + "&tp=" + f.tp);
        return m("id", f.id, "name", f.name, "icon", abs("/img/type-" + f.type + ".png"),
                "showImg", abs("/img/file-" + f.id + ".png"), "tp", f.tp, "path", path, "type", f.type,
                "content", f.content == null ? "" : f.content);
    }

    private Object fileTypes(Req r) {
        return ok("ok", m("ftype", map(filter(d.fileTypes, t -> t.tid == tid(r)), t -> m("id", t.id, "name", t.name,
                "icon", abs(t.icon), "ismr", t.ismr, "blist", map(t.blist, s -> m("id", s.id, "name", s.name))))));
    }

    private Object fileList(Req r) {
        List<LibFile> list = filter(d.files, f -> f.pid == r.num("pid") && f.tid == tid(r));
        list.sort((a, b) -> Long.compare(b.id, a.id));
        return ok("ok", page(list, r.num("num"), 10, this::fileRow));
    }

    private Object fileSearch(Req r) {
        String name = r.str("name");
        List<LibFile> list = filter(d.files, f -> f.tid == tid(r) && !name.isEmpty()
                && (f.name.contains(name) || (f.content != null && f.content.contains(name))));
        list.sort((a, b) -> Long.compare(b.id, a.id));
        return ok("ok", page(list, r.num("num"), 10, this::fileRow));
    }

    /** The upload goes to the team's upload category (the first one if none is marked). */
    private Object fileUpload(Req r) {
        Blob b = r.files.get("file");
        if (b == null || b.data.length == 0) return fail("请选择要上传的文件");
        int pid = 0;
        for (FileType t : d.fileTypes) {
            if (t.tid == tid(r) && !t.blist.isEmpty() && (pid == 0 || t.upload)) pid = t.blist.get(0).id;
        }
        if (pid == 0) return fail("团队资料库尚未开通");
        String id = String.valueOf(nextId());
        blobs.put(id, b);
        LibFile f = new LibFile();
        f.id = parseLong(id);
        f.uid = uid(r);
        f.tid = tid(r);
        f.pid = pid;
        f.tp = 4;
        f.name = b.name;
        f.type = b.name.contains(".") ? b.name.substring(b.name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "file";
        f.content = r.str("content");
        f.path = "/upload/" + id;
        d.files.add(f);
        return ok("上传成功", fileRow(f));
    }

    // ------------------------------------------------------------------ live server

    interface LiveAction { Object apply(LivePlay p) throws Exception; }

    private Object live(Req r, LiveAction action) throws Exception {
        long id = r.lng("live_channel_play_id") != 0 ? r.lng("live_channel_play_id")
                : r.lng("live_play_id") != 0 ? r.lng("live_play_id") : r.lng("play_id");
        LivePlay p = livePlay(id);
        Object object = p == null ? "直播不存在" : action.apply(p);
        return object instanceof String ? m("success", false, "msg", object, "object", null)
                : m("success", true, "msg", "ok", "object", object);
    }

    private List<Object> goodsRows(LivePlay p) {
        return map(p.goods, g -> m("id", g.id, "caption", g.caption, "goods_img", abs(g.goods_img),
                "goods_price", g.goods_price, "isshow", g.isshow));
    }

    private Object liveStart(Req r) throws Exception {
        return live(r, p -> {
            if (p.over > 0) return "直播已结束";
            p.started = p.started == 0 ? now() : p.started;
            return m("presenter", m("nickname", p.nickname, "fans", p.fans, "extra_data", p.extra_data),
                    "liveunits", m("GOODS", goodsRows(p)), "start_time", fmt(p.started, "yyyy-MM-dd HH:mm:ss"));
        });
    }

    private Map<String, Object> bbs(LivePlay p, long after) {
        List<Map<String, Object>> rows = filter(p.posts,
                post -> (Long) post.get("id") > after && !blacklist.contains(p.tid + ":" + post.get("wx_user_id")));
        long last = p.posts.isEmpty() ? 0 : (Long) p.posts.get(p.posts.size() - 1).get("id");
        return m("posts_list_index", last, "version", (long) p.posts.size(), "return_posts_list_json", gson.toJson(rows));
    }

    private Object liveSync(Req r) throws Exception {
        Map<String, String> v = new HashMap<>();
        form(r.str("version"), v);
        long loginAfter = parseLong(v.containsKey("loginuser_version") ? v.get("loginuser_version") : "0");
        return live(r, p -> {
            List<Object> joined = new ArrayList<>();
            int online = 0;
            for (Map<String, Object> l : p.logins) {
                online += Boolean.TRUE.equals(l.get("online")) ? 1 : 0;
                if ((Long) l.get("version") > loginAfter) joined.add(m("nickname", l.get("nickname")));
            }
            Map<String, Object> units = m("BACKGROUND_IMAGE", p.background == null ? "claerImg@" + p.clearedAt : abs(p.background),
                    "GOODS", goodsRows(p));
            return m("unit_version", p.unitVersion, "loginuser_version", p.loginVersion, "total_openers", p.logins.size(),
                    "total_live_users", online, "live_channel_presenter_level_fans", p.fans,
                    "liveunits_json", gson.toJson(units), "liveOrderInfo_json", gson.toJson(orderInfo(p, r.lng("order_info_id"))),
                    "list_login_users_json", gson.toJson(joined), "liveBbsPost", bbs(p, r.lng("post_text_id")));
        });
    }

    private Map<String, Object> orderInfo(LivePlay p, long after) {
        Map<String, Double> rewards = new LinkedHashMap<>();
        Map<String, String> heads = new HashMap<>();
        Set<String> buyers = new LinkedHashSet<>();
        List<Object> fresh = new ArrayList<>();
        double rewardSum = 0;
        long goodsNum = 0;
        for (Map<String, Object> o : p.orders) {
            String nick = (String) o.get("nickname");
            double amount = (Double) o.get("total_tranamnt");
            if ("LIVE_VIDEO_REWARD".equals(o.get("goods_type"))) {
                rewards.put(nick, rewards.getOrDefault(nick, 0d) + amount);
                heads.put(nick, (String) o.get("headimgurl"));
                rewardSum += amount;
            } else {
                buyers.add(nick);
                goodsNum += (Integer) o.get("goods_total");
            }
            if ((Long) o.get("id") > after) fresh.add(o);
        }
        List<Object> top = new ArrayList<>();
        rewards.entrySet().stream().sorted((a, b) -> Double.compare(b.getValue(), a.getValue())).limit(3).forEach(
                e -> top.add(m("nickname", e.getKey(), "headimgurl", heads.get(e.getKey()), "total_tranamnt", e.getValue())));
        return m("order_info_list_top_reward", top, "order_info_list", fresh, "total_reward_tranamnt", rewardSum,
                "goods_num", goodsNum, "goods_people", buyers.size(), "reward_num", rewards.size());
    }

    private Object liveOver(Req r) throws Exception {
        return live(r, p -> {
            if (p.over > 0) return "直播已结束";
            p.over = now();
            for (Map<String, Object> l : p.logins) l.put("online", false);
            return m("over_time", fmt(p.over, "yyyy-MM-dd HH:mm:ss"),
                    "duration", p.started == 0 ? 0 : (p.over - p.started) / 1000);
        });
    }

    private Object goodsOnSale(Req r) throws Exception {
        return live(r, p -> {
            Goods g = find(p.goods, x -> x.id == r.lng("goods_id"));
            if (g == null) return "商品不存在";
            g.isshow = Boolean.parseBoolean(r.str("isshow"));
            p.unitVersion++;
            return m("id", g.id, "isshow", g.isshow);
        });
    }

    private Object liveImage(Req r) throws Exception {
        return live(r, p -> {
            if (r.files.isEmpty()) return "请选择图片";
            String id = String.valueOf(nextId());
            blobs.put(id, r.files.values().iterator().next());
            p.background = "/upload/" + id;
            p.unitVersion++;
            return m("url", abs(p.background));
        });
    }

    private Object blacklist(Req r) {
        if (r.lng("wx_user_id") == 0) return m("success", false, "msg", "用户不存在", "object", null);
        blacklist.add(r.num("tid") + ":" + r.lng("wx_user_id"));
        return m("success", true, "msg", "添加黑名单成功", "object",
                m("tid", r.num("tid"), "wx_user_id", r.lng("wx_user_id"), "function_type", r.str("function_type")));
    }

    private Object redPaper(Req r) throws Exception {
        return live(r, p -> {
            long start = now() + MIN;
            long end = start + Math.max(60, r.lng("limit_time")) * 1000;
            Map<String, Object> paper = m("id", nextId(), "uid", r.lng("uid"), "num", Math.max(1, r.num("num")),
                    "redType", r.str("redType"), "start_time", fmt(start, "HH:mm:ss"), "end_time", fmt(end, "HH:mm:ss"));
            p.redPapers.add(paper);
            return paper;
        });
    }

    // ------------------------------------------------------------------ IM relay

    interface ImAction { Object apply(User u) throws Exception; }

    private Object imAnswer(Req r, ImAction action) throws Exception {
        long id = r.lng("identifier");
        String sig = tickSigns.get(id);
        User u = user(id);
        boolean in = u != null && sig != null && sig.equals(r.str("userSig"));
        return in ? action.apply(u) : m("errcode", 0, "success", false, "msg", "bad sig");
    }

    private Map<String, Object> profile(User u) {
        return m("identifier", String.valueOf(u.uid), "nickName", u.name, "faceUrl", abs(u.icon));
    }

    private Map<String, Object> imAppend(String peer, User u, JsonElement elems) {
        List<Map<String, Object>> group = imGroups.computeIfAbsent(peer, k -> new ArrayList<>());
        long n = nextId();
        Map<String, Object> msg = m("seq", n, "time", now() / 1000, "msgId", peer + "-" + n,
                "sender", String.valueOf(u.uid), "nickName", u.name, "faceUrl", abs(u.icon), "elems", elems);
        group.add(msg);
        return msg;
    }

    private Object imSend(Req r, User u) {
        JsonElement elems;
        try {
            elems = JsonParser.parseString(r.str("elems"));
        } catch (Exception e) {
            elems = null;
        }
        if (r.str("peer").isEmpty() || elems == null || !elems.isJsonArray() || elems.getAsJsonArray().size() == 0) {
            return m("errcode", 0, "success", false, "msg", "empty message");
        }
        Map<String, Object> msg = imAppend(r.str("peer"), u, elems);
        return ok("ok", m("seq", msg.get("seq"), "time", msg.get("time"), "msgId", msg.get("msgId")));
    }

    private List<Map<String, Object>> imSince(String peer, long since) {
        return filter(imGroups.getOrDefault(peer, new ArrayList<>()), msg -> (Long) msg.get("seq") > since);
    }

    private Object imUpload(Req r) {
        Blob b = r.files.get("file");
        if (b == null) return m("errcode", 0, "success", false, "msg", "no file");
        String id = String.valueOf(nextId());
        blobs.put(id, b);
        return ok("ok", abs("/im/file/" + id));
    }

    // ------------------------------------------------------------------ files handed out by URL

    private Object served(Req r) throws IOException {
        String p = r.path;
        if (p.startsWith("img/") && p.endsWith(".png")) {
            String key = p.substring(4, p.length() - 4);
            return new Raw(200, "image/png", png(key, imageLines(key)));
        }
        for (MeetTemp t : d.meetTemps) {
            Audio a = find(t.audios, x -> p.equals("media/audio-" + x.id + ".mp3"));
            if (a != null) return new Raw(200, "audio/mpeg", mp3(a.longtime));
        }
        Post post = find(d.posts, x -> x.ismp4 != 0 && p.equals("media/post-" + x.id + ".mp4"));
        if (post != null) return new Raw(200, "video/mp4", mp4(post.seconds));
        LibFile f = find(d.files, x -> p.equals("doc/" + x.id + ".pdf"));
        if (f != null) return new Raw(200, "application/pdf", pdf("Document " + f.id, f.name));
        if (p.equals("apk/app-" + d.app.version + ".apk")) {
            return new Raw(200, "application/vnd.android.package-archive", apk(d.app.version));
        }
        if (p.startsWith("upload/") || p.startsWith("im/file/")) {
            Blob b = blobs.get(p.substring(p.lastIndexOf('/') + 1));
            if (b != null) return new Raw(200, b.type, b.data);
        }
        if (p.startsWith("t/") && links.containsKey(p.substring(2))) {
            Raw raw = new Raw(302, "text/plain;charset=utf-8", new byte[0]);
            raw.location = links.get(p.substring(2));
            return raw;
        }
        return new Raw(404, "text/plain;charset=utf-8", ("no such path: /" + p).getBytes(UTF8));
    }

    /** The words drawn on a generated image: what it shows, e.g. a meeting's invitation. */
    private List<String> imageLines(String key) {
        Meeting m = find(d.meetings, x -> key.equals("invite-" + x.id));
        if (m != null) return Arrays.asList("INVITATION", m.title, fmt(m.stime, "yyyy-MM-dd HH:mm"), "CODE " + m.num);
        String link = key.startsWith("poster-") ? links.get(key.substring(7)) : null;
        if (link != null) return Arrays.asList("SHARE", abs("/t/" + key.substring(7)));
        return Arrays.asList(key.split("-"));
    }

    private static byte[] png(String key, List<String> lines) {
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((key.hashCode() & 0xffff) / 65536f, 0.6f, 0.55f));
        g.fillRect(0, 0, 240, 240);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
        int y = 120 - lines.size() * 13;
        for (String line : lines) {
            if (g.getFont().canDisplayUpTo(line) == -1) {   // words no installed font draws are left out
                g.drawString(line.length() > 24 ? line.substring(0, 24) : line, 12, y += 26);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Silent MPEG-1 Layer III, 48 kHz mono 32 kbit/s: 96-byte frames of header + zeroed side info. */
    private static byte[] mp3(int seconds) {
        int frames = (int) Math.ceil(seconds * 48000 / 1152.0);
        byte[] out = new byte[frames * 96];
        for (int i = 0; i < frames; i++) {
            out[i * 96] = (byte) 0xFF;
            out[i * 96 + 1] = (byte) 0xFB;
            out[i * 96 + 2] = (byte) 0x14;
            out[i * 96 + 3] = (byte) 0xC0;
        }
        return out;
    }

    /** An MP4 container (ftyp + moov/mvhd) of the given length and no tracks. */
    private static byte[] mp4(int seconds) {
        ByteBuffer b = ByteBuffer.allocate(20 + 116);
        Charset ascii = StandardCharsets.US_ASCII;
        b.putInt(20).put("ftypisom".getBytes(ascii)).putInt(0x200).put("isom".getBytes(ascii));
        b.putInt(116).put("moov".getBytes(ascii)).putInt(108).put("mvhd".getBytes(ascii));
        b.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000).putInt(0x00010000).putShort((short) 0x0100);
        b.put(new byte[10]);
        for (int v : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) b.putInt(v);
        b.put(new byte[24]).putInt(1);
        return b.array();
    }

    /** A one-page PDF written as text (non-ASCII characters drawn as '?'). */
    private static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 20 Tf 72 720 Td");
        for (String line : lines) {
            text.append(" (").append(line.replaceAll("[^\\x20-\\x7e]", "?").replaceAll("([()\\\\])", "\\\\$1"))
                    .append(") Tj 0 -30 Td");
        }
        text.append(" ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref)
                .append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** The update package: a zip holding a manifest that names the version. */
    private static byte[] apk(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.NorreVel\" android:versionName=\"" + version + "\"/>\n").getBytes(UTF8));
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Manifest-Version: 1.0\n".getBytes(UTF8));
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ for tests

    /** The code get_phone_code last sent to this phone (null if none is pending). */
    public synchronized String lastCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    /** Makes a session's authid expire: its next request is answered "autologin". */
    public synchronized void expireAuthid(String authid) {
        Session s = sessions.get(authid);
        if (s != null) s.expires = 0;
    }

    /** Withdraws a long-lived auth: autologin and switchTeamlogin refuse it, expired authids answer "relogin". */
    public synchronized void revokeAuth(String auth) { auths.remove(auth); }

    /** The IM tickSign of a user (made on first use), to post to /im/* as that member. */
    public synchronized String tickSign(long uid) { return tickSigns.computeIfAbsent(uid, k -> token()); }
    public synchronized List<Map<String, Object>> imMessages(String peer) { return new ArrayList<>(imSince(peer, 0)); }
    public synchronized Meeting meeting(long id) { return find(d.meetings, m -> m.id == id); }
    public synchronized List<Meeting> meetings() { return new ArrayList<>(d.meetings); }
    public synchronized List<Customer> customers(int tid) { return filter(d.customers, c -> c.tid == tid); }
    public synchronized List<LibFile> libraryFiles() { return new ArrayList<>(d.files); }
    public synchronized LivePlay livePlay(long id) { return find(d.lives, p -> p.id == id); }

    /** A viewer opens the live page. */
    public synchronized void liveJoin(long playId, String nickname) {
        LivePlay p = livePlay(playId);
        p.loginVersion++;
        p.logins.add(m("nickname", nickname, "version", p.loginVersion, "online", true));
    }

    /** A viewer posts to the live chat; returns the post id. */
    public synchronized long livePost(long playId, long wxUserId, String nickname, String text) {
        long id = nextId();
        livePlay(playId).posts.add(m("id", id, "post_text", text, "nickname", nickname, "wx_user_id", wxUserId));
        return id;
    }

    /** A viewer rewards (goodsType LIVE_VIDEO_REWARD) or buys (LIVE_GOODS); returns the order id. */
    public synchronized long liveOrder(long playId, String nickname, String caption, double amount, String goodsType, int total) {
        long id = nextId();
        livePlay(playId).orders.add(m("id", id, "nickname", nickname, "caption", caption, "total_tranamnt", amount,
                "goods_type", goodsType, "goods_total", total, "headimgurl", abs("/img/viewer-" + nickname.hashCode() + ".png")));
        return id;
    }

    /** A notification for message/getMessage: kind "shore" (obj) or "test" (obj1). */
    public synchronized void pushMessage(long uid, String kind, String caption, String msg) {
        Message m = new Message();
        m.id = nextId();
        m.uid = uid;
        m.kind = kind;
        m.caption = caption;
        m.msg = msg;
        d.messages.add(m);
    }

    /** Publishes a new app version: the version checks and autologin then offer the APK. */
    public synchronized void publishVersion(String version, String content, int isforce) {
        d.app.version = version;
        d.app.content = content;
        d.app.isforce = isforce;
    }
}
