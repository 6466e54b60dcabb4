// Stand-in for the app's backend HTTPS API (/api/v1/... on app.homeservice.example), its photo upload
// (upload.example) and the pictures the seed names (/img/...): runs in-process on 127.0.0.1:443, its state
// in memory, seeded from /stubserver/seed.json. Its TLS key is the build's keystore (pom.xml), which the tests trust.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private static final int PAGE = 5;
    private static final String UPLOAD = "/api/v1/upload";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The JSON keys of the app's reply beans (modle/response). */
    private static final Map<String, String[]> KEYS = new HashMap<>();
    static {
        KEYS.put("LoginResult", new String[]{"uid", "nickname", "realname", "gender", "header", "phone", "birth", "hobby", "signature"});
        KEYS.put("UserInfo", new String[]{"header", "nickname"});
        KEYS.put("AreaResult", new String[]{"name"});
        KEYS.put("VillageResult", new String[]{"name"});
        KEYS.put("CommunitySearchResutl", new String[]{"com_id", "name", "area_id", "area_name"});
        KEYS.put("Community", new String[]{"id", "name", "link_name", "tel", "img", "build_num", "room_num", "status",
                "city_id", "district_id", "com_id", "address", "city", "area"});
        KEYS.put("TopicResult", new String[]{"cid", "name"});
        KEYS.put("TopicList", new String[]{"tid", "content", "ctime", "praise_num", "rec_image", "user_info"});
        KEYS.put("CommentList", new String[]{"rid", "content", "ctime", "user_info", "reply_user_info"});
        KEYS.put("ActivityList", new String[]{"aid", "title", "logo", "start_time"});
        KEYS.put("ActivityDetailResult", new String[]{"logo", "title", "start_time", "address", "content", "nickname", "sign_num"});
        KEYS.put("MyActivity", new String[]{"con_id", "title", "start_time"});
        KEYS.put("CompanyList", new String[]{"name", "tel", "address"});
        KEYS.put("CommunitHelperResult", new String[]{"img", "tel"});
        KEYS.put("NewsList", new String[]{"id", "title", "ctime"});
        KEYS.put("MyMessage", new String[]{"msg_id", "tid", "content", "ctime"});
        KEYS.put("MyReservation", new String[]{"merchant_url", "merchant_name", "ctime"});
        KEYS.put("MyHousekeeper", new String[]{"content", "status"});
        KEYS.put("OtherServerResutl", new String[]{"name", "url"});
        KEYS.put("FacilitationResult", new String[]{});
        KEYS.put("BusinessResult", new String[]{"tid", "name"});
        KEYS.put("BusinessCompanyList", new String[]{"mid", "name", "description", "url", "logo", "ad_img"});
        KEYS.put("AdvFristResult", new String[]{"image", "url", "name"});
        KEYS.put("UpgradeResult", new String[]{"version", "desc", "download", "forceUpdate"});
    }

    private final HttpServer http;
    private final ServerSocket front;
    private final Map<String, List<JsonObject>> db = new HashMap<>();
    private final JsonObject version;
    private final Map<String, String> captas = new HashMap<>();
    private final List<byte[]> uploads = new ArrayList<>();
    private final Random random = new Random();

    private StubServer() throws IOException {
        JsonObject seed;
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
                db.put(e.getKey(), rows);
            }
        }
        version = seed.getAsJsonObject("version");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        front = tls().getServerSocketFactory().createServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress("127.0.0.1", 443));
    }

    public static StubServer start() {
        try {
            StubServer server = new StubServer();
            server.http.start();
            daemon(server::accept);
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
    }

    /** The last code user/capta made for this mobile, or null. */
    public synchronized String capta(String mobile) {
        return captas.get(mobile);
    }

    /** A copy of the stored user (uid, mobile, pwd md5, nickname, ...), or null. */
    public synchronized JsonObject user(String uid) {
        JsonObject u = find("users", "uid", uid);
        return u == null ? null : u.deepCopy();
    }

    /** A copy of a stored table, newest first where the app lists it so: topics, comments, praises, reports,
     *  activities, signups, orders, addresses, messages, ... (the arrays of seed.json). */
    public synchronized List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : db.get(table)) out.add(row.deepCopy());
        return out;
    }

    /** The bytes of the last upload, or null. */
    public synchronized byte[] lastUpload() {
        return uploads.isEmpty() ? null : uploads.get(uploads.size() - 1);
    }

    /** Publishes a new app version: user/version answers it from now on. */
    public synchronized void release(String name, String download, boolean force) {
        version.addProperty("version", name);
        version.addProperty("download", download);
        version.addProperty("forceUpdate", force);
    }

    /** TLS with the key and certificate of the keystore that the tests trust. */
    private static SSLContext tls() throws IOException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(managers.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        while (true) {
            try {
                Socket client = front.accept();
                daemon(() -> relay(client));
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Port 443 ends TLS, percent-encodes any raw non-ASCII bytes of the request line (com.sun.net.httpserver answers
     *  400 to them) and relays one request per connection to the server. */
    private void relay(Socket client) {
        try (Socket c = client; Socket back = new Socket("127.0.0.1", http.getAddress().getPort())) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            StringBuilder head = new StringBuilder(), line = new StringBuilder();
            for (int b; (b = in.read()) != -1; ) {
                line.append((char) b);
                if (b != '\n') continue;
                String text = line.toString();
                line.setLength(0);
                if (head.length() == 0) {
                    int from = text.indexOf(' ') + 1, to = text.lastIndexOf(' ');
                    StringBuilder uri = new StringBuilder();
                    for (char ch : text.substring(from, to).toCharArray()) uri.append(ch > ' ' && ch < 0x80 ? String.valueOf(ch) : String.format("%%%02X", (int) ch));
                    text = text.substring(0, from) + uri + text.substring(to);
                } else if (text.regionMatches(true, 0, "connection:", 0, 11)) {
                    continue;
                } else if (text.equals("\r\n")) {
                    head.append("Connection: close\r\n\r\n");
                    break;
                }
                head.append(text);
            }
            back.getOutputStream().write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            daemon(() -> {
                try {
                    in.transferTo(back.getOutputStream());
                } catch (IOException ignored) {
                }
            });
            back.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        try {
            if (path.equals(UPLOAD) && ex.getRequestMethod().equals("POST")) {
                uploads.add(body);
                json(ex, 200, envelope(new JsonPrimitive("https://upload.example" + UPLOAD + "/" + uploads.size()), null));
            } else if (path.startsWith("/img/")) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = picture.createGraphics();
                g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.4f, 0.9f));
                g.fillRect(0, 0, 64, 48);
                g.dispose();
                ImageIO.write(picture, "png", png);
                send(ex, 200, "image/png", png.toByteArray());
            } else if (path.startsWith(UPLOAD + "/")) {
                int n = Integer.parseInt(path.substring(UPLOAD.length() + 1));
                if (n < 1 || n > uploads.size()) throw new NoSuchElementException(path);
                send(ex, 200, "application/octet-stream", uploads.get(n - 1));
            } else {
                Map<String, String> in = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), in);
                form(new String(body, StandardCharsets.UTF_8), in);
                JsonElement result;
                try {
                    result = route(path.startsWith("/api/v1/") ? path.substring(8) : path, in);
                } catch (Fail f) {
                    json(ex, 200, envelope(null, f.getMessage()));
                    return;
                }
                json(ex, 200, envelope(result, null));
            }
        } catch (NoSuchElementException e) {
            json(ex, 404, envelope(null, "not found: " + path));
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, envelope(null, e.toString()));
        }
    }

    private JsonElement route(String api, Map<String, String> in) {
        String uid = in.get("uid");
        switch (api) {
            case "user/capta": {
                String code = String.format("%06d", random.nextInt(1000000));
                captas.put(in.get("mobile"), code);
                System.out.println("stubserver: SMS code for " + in.get("mobile") + ": " + code);
                return null;
            }
            case "user/login": {
                JsonObject u = find("users", "mobile", in.get("mobile"));
                if (u == null || !str(u, "pwd").equals(in.get("pwd"))) throw new Fail("手机号或密码错误");
                return pick(with(u, "phone", u.get("mobile")), "LoginResult");
            }
            case "user/resetpwd": {
                String mobile = in.get("mobile");
                if (in.get("capta") == null || !in.get("capta").equals(captas.get(mobile))) throw new Fail("验证码错误");
                need("users", "mobile", mobile, "该手机号未注册").addProperty("pwd", in.get("pwd"));
                captas.remove(mobile);
                return null;
            }
            case "user/update": {
                JsonObject u = need("users", "uid", uid, "用户不存在");
                for (String k : new String[]{"pwd", "nickname", "realname", "mobile", "signature", "hobby", "gender", "birth", "header"}) {
                    if (in.containsKey(k)) u.addProperty(k, in.get(k));
                }
                return null;
            }
            case "user/community": {
                String key = in.get("key"), area = in.get("area_id");
                JsonArray out = new JsonArray();
                for (JsonObject c : db.get("communities")) {
                    if (key != null ? str(c, "name").contains(key) : area == null || area.equalsIgnoreCase(str(c, "area_id"))) {
                        JsonObject a = find("areas", "area_id", str(c, "area_id"));
                        out.add(pick(with(c, "area_name", a.get("name")), key != null ? "CommunitySearchResutl" : "VillageResult"));
                    }
                }
                return out;
            }
            case "user/area":
                return list(db.get("areas"), "AreaResult");
            case "user/bindcomm": {
                need("users", "uid", uid, "用户不存在");
                JsonObject c = need("communities", "com_id", in.get("com_id"), "小区不存在").deepCopy();
                JsonObject a = find("areas", "area_id", str(c, "area_id"));
                c.addProperty("id", nextId("addresses", "id"));
                c.addProperty("uid", uid);
                c.addProperty("build_num", in.get("build_num"));
                c.addProperty("room_num", in.get("room_num"));
                c.addProperty("status", "0");
                c.addProperty("city_id", in.get("city_id"));
                c.addProperty("district_id", str(c, "area_id"));
                c.add("city", a.get("city"));
                c.add("area", a.get("name"));
                db.get("addresses").add(c);
                return null;
            }
            case "user/commlist":
                return list(where("addresses", "uid", uid), "Community");
            case "user/authcomm": {
                JsonObject a = need("addresses", "id", in.get("aid"), "地址不存在");
                a.addProperty("status", "1");
                a.addProperty("auth_image", in.get("image"));
                return null;
            }
            case "user/msg": {
                JsonObject out = new JsonObject();
                out.add("list_user_msg", list(where("messages", "uid", uid), "MyMessage"));
                out.add("list_system_msg", list(where("messages", "uid", ""), "MyMessage"));
                return out;
            }
            case "user/readmsg":
                need("messages", "msg_id", in.get("msg_id"), "消息不存在").addProperty("status", "1");
                return null;
            case "user/helps":
                return split(where("user_helps", "uid", uid), "MyHousekeeper");
            case "user/orders": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject o : where("orders", "uid", uid)) {
                    JsonObject m = find("merchants", "mid", str(o, "mid"));
                    rows.add(with(with(o, "merchant_url", m.get("url")), "merchant_name", m.get("name")));
                }
                return split(rows, "MyReservation");
            }
            case "user/activity": {
                JsonArray ended = new JsonArray(), open = new JsonArray();
                for (JsonObject s : where("signups", "uid", uid)) {
                    JsonObject a = find("activities", "aid", str(s, "aid"));
                    boolean over = Long.parseLong(str(a, "end_time")) < System.currentTimeMillis() / 1000;
                    (over ? ended : open).add(pick(with(a, "con_id", a.get("aid")), "MyActivity"));
                }
                JsonObject out = new JsonObject();
                out.add("list_confirm", ended);
                out.add("list_not_confirm", open);
                return out;
            }
            case "user/version":
                return pick(version, "UpgradeResult");
            case "topic/type":
                return list(db.get("topic_types"), "TopicResult");
            case "topic/list": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject t : where("topics", "cid", in.get("cid"))) rows.add(topic(t));
                JsonObject out = page(rows, "TopicList", in.get("p"));
                for (JsonObject t : where("topics", "cid", in.get("cid"))) {
                    if ("1".equals(str(t, "recomm"))) {
                        out.add("recomm", pick(topic(t), "TopicList"));
                        break;
                    }
                }
                return out;
            }
            case "topic/info":
                return pick(topic(need("topics", "tid", in.get("tid"), "话题不存在")), "TopicList");
            case "topic/create": {
                need("users", "uid", uid, "用户不存在");
                need("topic_types", "cid", in.get("cid"), "分类不存在");
                JsonObject t = new JsonObject();
                t.addProperty("tid", nextId("topics", "tid"));
                t.addProperty("cid", in.get("cid"));
                t.addProperty("uid", uid);
                t.addProperty("content", in.get("content"));
                t.addProperty("rec_image", in.get("img"));
                t.addProperty("ctime", now());
                t.addProperty("praise_num", "0");
                db.get("topics").add(0, t);
                return null;
            }
            case "topic/reply": {
                JsonObject t = need("topics", "tid", in.get("tid"), "话题不存在");
                JsonObject u = need("users", "uid", uid, "用户不存在");
                if ("1".equals(in.get("zan"))) {
                    t.addProperty("praise_num", String.valueOf(Integer.parseInt(str(t, "praise_num")) + 1));
                    db.get("praises").add(row("tid", str(t, "tid"), "uid", uid, "ctime", now()));
                    return null;
                }
                db.get("comments").add(0, row("rid", nextId("comments", "rid"), "tid", str(t, "tid"), "uid", uid,
                        "content", in.get("content"), "ctime", now(), "reply_rid", in.get("rid")));
                if (!uid.equals(str(t, "uid"))) {
                    db.get("messages").add(0, row("msg_id", nextId("messages", "msg_id"), "uid", str(t, "uid"), "tid", str(t, "tid"),
                            "content", str(u, "nickname") + " 评论了你的话题", "ctime", now(), "status", "0"));
                }
                return null;
            }
            case "topic/comment": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : where("comments", "tid", in.get("tid"))) {
                    JsonObject r = with(c, "user_info", userInfo(str(c, "uid")));
                    JsonObject replied = find("comments", "rid", str(c, "reply_rid"));
                    rows.add(replied == null ? r : with(r, "reply_user_info", userInfo(str(replied, "uid"))));
                }
                return page(rows, "CommentList", in.get("p"));
            }
            case "topic/report":
                need("comments", "rid", in.get("rid"), "评论不存在");
                db.get("reports").add(row("rid", in.get("rid"), "uid", uid, "ctime", now()));
                return null;
            case "activity/list": {
                JsonObject out = page(db.get("activities"), "ActivityList", in.get("p"));
                for (JsonObject a : db.get("activities")) {
                    if ("1".equals(str(a, "recomm"))) {
                        out.add("recomm", pick(a, "ActivityList"));
                        break;
                    }
                }
                return out;
            }
            case "activity/info": {
                JsonObject a = need("activities", "aid", in.get("aid"), "活动不存在");
                return pick(with(a, "nickname", find("users", "uid", str(a, "uid")).get("nickname")), "ActivityDetailResult");
            }
            case "activity/create":
                need("users", "uid", uid, "用户不存在");
                db.get("activities").add(0, row("aid", nextId("activities", "aid"), "uid", uid, "title", in.get("title"),
                        "start_time", in.get("start"), "end_time", in.get("end"), "address", in.get("address"),
                        "content", in.get("content"), "logo", in.get("logo"), "sign_num", "0"));
                return null;
            case "activity/apply": {
                JsonObject a = need("activities", "aid", in.get("aid"), "活动不存在");
                need("users", "uid", uid, "用户不存在");
                db.get("signups").add(row("aid", in.get("aid"), "uid", uid, "mobile", in.get("mobile"), "name", in.get("name"), "ctime", now()));
                a.addProperty("sign_num", String.valueOf(Integer.parseInt(str(a, "sign_num")) + 1));
                return null;
            }
            case "steward/type":
                return list(db.get("steward_types"), "FacilitationResult");
            case "steward/company": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : where("companies", "sid", in.get("sid"))) {
                    if (str(c, "com_id").equals(in.get("cid"))) rows.add(c);
                }
                return page(rows, "CompanyList", in.get("p"));
            }
            case "steward/help":
                return pick(need("helps", "com_id", in.get("cid"), "暂无社区帮助"), "CommunitHelperResult");
            case "steward/newslist":
                return page(where("news", "com_id", in.get("cid")), "NewsList", in.get("p"));
            case "steward/otherserver":
                return list(db.get("otherserver"), "OtherServerResutl");
            case "merchant/type":
                return list(db.get("merchant_types"), "BusinessResult");
            case "merchant/company":
                return page(where("merchants", "tid", in.get("tid")), "BusinessCompanyList", in.get("p"));
            case "merchant/order":
                need("merchants", "mid", in.get("mid"), "商家不存在");
                need("users", "uid", uid, "用户不存在");
                db.get("orders").add(0, row("oid", nextId("orders", "oid"), "mid", in.get("mid"), "uid", uid,
                        "mobile", in.get("mobile"), "name", in.get("name"), "ctime", now(), "status", "0"));
                return null;
            case "ad/index":
                return list(where("ads", "type", in.get("type")), "AdvFristResult");
            default:
                throw new NoSuchElementException(api);
        }
    }

    private JsonObject topic(JsonObject t) {
        return with(t, "user_info", userInfo(str(t, "uid")));
    }

    private JsonObject userInfo(String uid) {
        return pick(find("users", "uid", uid), "UserInfo");
    }

    /** {hasNextPage, list} for page p (from 1) of the rows. */
    private JsonObject page(List<JsonObject> rows, String bean, String p) {
        int from = (p == null ? 0 : Integer.parseInt(p.trim()) - 1) * PAGE;
        int to = Math.min(from + PAGE, rows.size());
        JsonObject out = new JsonObject();
        out.addProperty("hasNextPage", to < rows.size() ? 1 : 0);
        out.add("list", list(from < to ? rows.subList(from, to) : new ArrayList<>(), bean));
        return out;
    }

    /** {list_confirm, list_not_confirm}: rows with status "1", the others. */
    private JsonObject split(List<JsonObject> rows, String bean) {
        JsonArray done = new JsonArray(), open = new JsonArray();
        for (JsonObject r : rows) ("1".equals(str(r, "status")) ? done : open).add(pick(r, bean));
        JsonObject out = new JsonObject();
        out.add("list_confirm", done);
        out.add("list_not_confirm", open);
        return out;
    }

    private static JsonArray list(List<JsonObject> rows, String bean) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) out.add(pick(r, bean));
        return out;
    }

    private static JsonObject pick(JsonObject src, String bean) {
        JsonObject out = new JsonObject();
        for (String k : KEYS.get(bean)) out.add(k, src.has(k) ? src.get(k).deepCopy() : JsonNull.INSTANCE);
        return out;
    }

    private static JsonObject with(JsonObject src, String key, JsonElement value) {
        JsonObject out = src.deepCopy();
        out.add(key, value);
        return out;
    }

    private static JsonObject row(String... kv) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) out.addProperty(kv[i], kv[i + 1]);
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonObject r : db.get(table)) {
            if (value != null && r.has(key) && value.equals(str(r, key))) return r;
        }
        return null;
    }

    private JsonObject need(String table, String key, String value, String error) {
        JsonObject r = find(table, key, value);
        if (r == null) throw new Fail(error);
        return r;
    }

    private List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : db.get(table)) {
            if (value != null && value.equals(str(r, key))) out.add(r);
        }
        return out;
    }

    private String nextId(String table, String key) {
        int max = 0;
        for (JsonObject r : db.get(table)) max = Math.max(max, Integer.parseInt(str(r, key)));
        return String.valueOf(max + 1);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String part : s.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static JsonObject envelope(JsonElement result, String error) {
        JsonObject out = new JsonObject();
        out.addProperty("status", error == null ? 0 : 1);
        out.addProperty("error_msg", error == null ? "" : error);
        out.add("result", result);
        return out;
    }

    private static void json(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }
}
