/*
 * Stand-in for the app's backend (the business server behind Config.SERVER): a small HTTP server
 * that answers the app's API paths from in-memory state, seeded from stubs/server/seed.json and
 * changed by the calls. SMS / e-mail captchas are printed on System.out instead of being sent.
 * Not part of the app; run it with main (port from -Dmakerstar.port, default 8089) or from a test
 * with start(port).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BackendServer {

    static final Path SEED = Path.of("stubs/server/seed.json");
    static final Path APK = Path.of("stubs/server/makerstar.apk");
    static final String APK_PATH = "/app/download/makerstar.apk";
    static final String HOME_PATH = "/home/index.html";
    static final Path IMG = Path.of("stubs/server/img");

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final JsonObject seed;
    private final JsonArray users;
    private final JsonObject events;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    /** captchaKey -> {account, code} */
    private final Map<String, String[]> captchas = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Set<String>> groups = new HashMap<>();

    private BackendServer(int port) throws IOException {
        seed = JsonParser.parseString(Files.readString(SEED)).getAsJsonObject();
        users = seed.getAsJsonArray("users");
        events = seed.getAsJsonObject("events");
        for (String id : events.keySet()) {
            groups.put(str(events.getAsJsonObject(id), "chatGroupsId"), new HashSet<String>());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** 最后一次发给该手机号/邮箱的验证码 */
    public synchronized String captchaFor(String account) {
        return lastCodes.get(account);
    }

    public static void main(String[] a) {
        int port = Integer.parseInt(System.getProperty("makerstar.port", "8089"));
        start(port);
        System.out.println("backend stand-in on http://localhost:" + port);
    }

    /** 业务失败 */
    static class Fail extends Exception {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            System.out.println(ex.getRequestMethod() + " " + path);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + http.getAddress().getPort());
            if (path.equals(APK_PATH)) {
                send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(APK));
                return;
            }
            if (path.startsWith("/img/")) {
                Path file = IMG.resolve(path.substring(5));
                if (Files.isRegularFile(file)) {
                    send(ex, 200, "image/png", Files.readAllBytes(file));
                } else {
                    send(ex, 404, "text/plain; charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (path.equals(HOME_PATH)) {
                send(ex, 200, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<title>创客星</title></head><body><h1>创客星首页</h1><p>欢迎来到创客星社区。</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> f = fields(ex);
            JsonObject out = new JsonObject();
            try {
                if (!api(path, f, out, base)) {
                    send(ex, 404, "text/plain; charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonObject ok = new JsonObject();
                ok.addProperty("errorCode", "0000");
                for (String k : out.keySet()) {
                    ok.add(k, out.get(k));
                }
                out = ok;
            } catch (Fail e) {
                out = new JsonObject();
                out.addProperty("errorCode", e.code);
                out.addProperty("errorMsg", e.getMessage());
            }
            send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean api(String path, Map<String, String> f, JsonObject out, String base) throws Fail {
        switch (path) {
            case "/member/memberAccount/login": {
                JsonObject u = userBy("mobile", f.get("login_name"));
                if (u == null) {
                    throw fail("账号不存在");
                }
                if (!u.get("pwd").getAsString().equals(f.get("pwd"))) {
                    throw fail("密码错误");
                }
                out.add("memberModel", memberModel(u, newToken(u)));
                return true;
            }
            case "/member/memberAccount/memberInfo":
                out.add("memberModel", memberModel(login(f), f.get("token")));
                return true;
            case "/member/memberAccount/sendCaptcha": {
                String account = f.get("phone");
                if (account == null || account.isEmpty()) {
                    throw fail("请输入手机号或邮箱");
                }
                String key = UUID.randomUUID().toString().replace("-", "");
                String code = String.format("%06d", random.nextInt(1000000));
                captchas.put(key, new String[]{account, code});
                lastCodes.put(account, code);
                System.out.println("[验证码] " + account + " : " + code);
                out.addProperty("captchaKey", key);
                return true;
            }
            case "/member/memberAccount/regist":
            case "/member/memberAccount/openRegist": {
                String account = f.get("mobile");
                if (account == null || account.isEmpty()) {
                    throw fail("请输入手机号或邮箱");
                }
                if (userBy("mobile", account) != null) {
                    throw fail("该账号已注册");
                }
                String[] c = captchas.get(f.get("captchaKey"));
                if (c == null || !c[0].equals(account) || !c[1].equals(f.get("captcha"))) {
                    throw fail("验证码错误");
                }
                if (f.get("pwd") == null || f.get("pwd").isEmpty()) {
                    throw fail("请输入密码");
                }
                captchas.remove(f.get("captchaKey"));
                JsonObject u = newUser(account, f.get("pwd"));
                if (path.endsWith("openRegist")) {
                    u.addProperty("openId", f.get("openId"));
                    u.addProperty("thirdType", f.get("thirdType"));
                    JsonObject m = u.getAsJsonObject("member");
                    m.addProperty("name", f.get("nickName"));
                    m.addProperty("photo", f.get("photo"));
                }
                out.add("memberModel", memberModel(u, newToken(u)));
                out.add("member", u.get("member"));
                out.add("pointList", new JsonArray());
                return true;
            }
            case "/member/memberAccount/queryOpenUser": {
                String openId = f.get("openId");
                JsonObject u = openId == null || openId.isEmpty() ? null : userBy("openId", openId);
                JsonObject mm;
                if (u == null) {
                    mm = new JsonObject();
                    mm.addProperty("ifBind", 0);
                } else {
                    mm = memberModel(u, newToken(u));
                    mm.addProperty("ifBind", 1);
                }
                out.add("memberModel", mm);
                return true;
            }
            case "/device/deviceInfo/getAllDevice":
                out.add("data", login(f).get("locks"));
                return true;
            case "/activity/activityInfo/detail": {
                String id = f.get("id");
                if (seed.getAsJsonArray("deletedEvents").contains(GSON.toJsonTree(id))) {
                    throw fail("活动已删除");
                }
                if (id == null || !events.has(id)) {
                    throw fail("活动不存在");
                }
                JsonObject ev = events.getAsJsonObject(id);
                for (String k : ev.keySet()) {
                    out.add(k, ev.get(k));
                }
                out.addProperty("id", id);
                out.addProperty("enrollment_numbe", String.valueOf(ev.getAsJsonArray("memberList").size()));
                JsonObject u = tokens.get(f.get("token"));
                JsonObject reg = u == null ? null : u.getAsJsonObject("registered");
                boolean isReg = reg != null && reg.has(id);
                out.addProperty("isReg", isReg ? "1" : "0");
                out.addProperty("hasStore", u != null && favorite(u, "activities_data", id, null) ? "1" : "0");
                out.addProperty("isSign", isReg ? reg.get(id).getAsInt() : 0);
                return true;
            }
            case "/member/favorite/add":
            case "/member/favorite/remove": {
                JsonObject u = login(f);
                boolean add = path.endsWith("add");
                if (favorite(u, f.get("fType"), f.get("fId"), null) == add) {
                    throw fail(add ? "已收藏" : "未收藏");
                }
                favorite(u, f.get("fType"), f.get("fId"), add);
                JsonObject cat = u.getAsJsonObject("catNum");
                cat.addProperty("collectNum", String.valueOf(cat.get("collectNum").getAsInt() + (add ? 1 : -1)));
                return true;
            }
            case "/chat/chatGroups/rejoin": {
                JsonObject u = login(f);
                Set<String> g = groups.get(f.get("chat_groups_id"));
                if (g == null) {
                    throw fail("群组不存在");
                }
                g.add(str(u, "id"));
                return true;
            }
            case "/message/appMessage/list": {
                JsonArray list = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("notices")) {
                    JsonObject n = e.getAsJsonObject().deepCopy();
                    if (n.remove("bizType").getAsString().equals(f.get("appMessage.bizType"))) {
                        list.add(n);
                    }
                }
                out.add("messages", list);
                return true;
            }
            case "/order/spaceOrder/detail":
                for (JsonElement e : seed.getAsJsonArray("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    if (str(o, "orderId").equals(f.get("orderId")) && str(o, "orderType").equals(f.get("orderType"))) {
                        for (String k : o.keySet()) {
                            out.add(k, o.get(k));
                        }
                        return true;
                    }
                }
                throw fail("订单不存在");
            case "/order/subsidyPolicy/detail": {
                JsonElement html = seed.getAsJsonObject("subsidies").get(String.valueOf(f.get("orderType")));
                if (html == null) {
                    throw fail("暂无补贴政策");
                }
                out.add("data", html);
                return true;
            }
            case "/system/config/getByKey": {
                JsonElement v = seed.getAsJsonObject("config").get(String.valueOf(f.get("key")));
                if (v == null) {
                    throw fail("配置不存在");
                }
                out.addProperty("data", v.getAsString().startsWith("/") ? base + v.getAsString() : v.getAsString());
                return true;
            }
            case "/member/deposit/check":
                out.add("data", login(f).get("deposit"));
                return true;
            case "/system/advertisement/popup": {
                JsonObject ad = seed.getAsJsonObject("popup").deepCopy();
                ad.addProperty("link", base + str(ad, "link"));
                out.add("data", ad);
                return true;
            }
            case "/app/appManager/getDownLoadInfo_V101": {
                JsonObject v = seed.getAsJsonObject("version").deepCopy();
                v.addProperty("downLoadUrl", base + APK_PATH);
                out.add("data", v);
                return true;
            }
            default:
                return false;
        }
    }

    private static Fail fail(String msg) {
        return new Fail("1001", msg);
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** 需要登录的接口：按 token 找到用户 */
    private JsonObject login(Map<String, String> f) throws Fail {
        JsonObject u = tokens.get(f.get("token"));
        if (u == null) {
            throw new Fail("9001", "登录失效");
        }
        return u;
    }

    private JsonObject userBy(String field, String value) {
        for (JsonElement e : users) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String newToken(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return token;
    }

    private JsonObject newUser(String account, String pwd) {
        int max = 1000;
        for (JsonElement e : users) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        String id = String.valueOf(max + 1);
        JsonObject u = GSON.fromJson("{\"catNum\":{\"collectNum\":\"0\",\"focusNum\":\"0\",\"fansNum\":\"0\"},"
                + "\"locks\":[],\"registered\":{},\"favorites\":[],\"isStay\":\"0\",\"deposit\":{\"is_has_deposit\":\"0\","
                + "\"card_desc\":\"会员卡押金\",\"member_card_deposit\":\"500.00\"}}", JsonObject.class);
        u.addProperty("id", id);
        u.addProperty("mobile", account);
        u.addProperty("pwd", pwd);
        u.addProperty("hxUsername", "hx" + id);
        u.addProperty("hxPassword", UUID.randomUUID().toString().substring(0, 8));
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("name", account);
        m.addProperty("photo", "");
        u.add("member", m);
        users.add(u);
        return u;
    }

    private static JsonObject memberModel(JsonObject u, String token) {
        JsonObject mm = new JsonObject();
        for (String k : new String[]{"id", "mobile", "hxUsername", "hxPassword", "isStay"}) {
            mm.add(k, u.get(k));
        }
        mm.addProperty("token", token);
        mm.add("catNum", u.get("catNum"));
        return mm;
    }

    /** 查询收藏；set 不为 null 时设为收藏/取消收藏 */
    private static boolean favorite(JsonObject u, String fType, String fId, Boolean set) {
        JsonArray favs = u.getAsJsonArray("favorites");
        JsonElement key = GSON.toJsonTree(fType + "/" + fId);
        if (set != null) {
            if (set) {
                favs.add(key);
            } else {
                favs.remove(key);
            }
        }
        return favs.contains(key);
    }

    /** 表单字段（GET 查询串或 POST 表单），params 中的 JSON 字段也算 */
    private static Map<String, String> fields(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), f);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), f);
        String params = f.get("params");
        if (params != null && params.startsWith("{")) {
            JsonObject jo = JsonParser.parseString(params).getAsJsonObject();
            for (String k : jo.keySet()) {
                JsonElement v = jo.get(k);
                if (!v.isJsonNull()) {
                    f.put(k, v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        }
        return f;
    }

    private static void parse(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
