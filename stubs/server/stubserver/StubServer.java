/*
 * Stand-in for the company's API server (the DEVELOP backend the app calls at BASE_URL), written from
 * the app's callers: JDK HttpServer + fastjson on 127.0.0.1:8082, state in memory, seeded from seed.json
 * beside this file. Every answer is computed from the request, the session and that state.
 * Body of every answer: {"code","msg","data":"<JSON text>"}; data is usually a JsonResult text
 * {"ok","message","data":"<model JSON text>"}. Sessions: login sets the ASESSIONID cookie; every other
 * API call without a live session answers code 401.
 * Seed users: zhangsan / Sales2024x (张三, 13800000001) and lisi / 123456 (李四; a too simple password).
 * Start: java -cp <test class path> stubserver.StubServer
 */
package stubserver;

import com.alibaba.fastjson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Routes each HTTP request by its path through the API map, whose handlers are registered when the
 * class is first loaded, both here and by the init methods of Visits, News, Orders and Returns.
 * handle first answers GET requests for /files/ and /upload/files/ from memory; any other request
 * is parsed by request into a Req, which holds the query, form or multipart fields, any uploaded
 * file and the user found from a cookie that matches a session. The handler then runs under the
 * class lock, which it shares with start, reset, state, load and file; without a session only
 * login and logout reach their handlers. The shared db must be loaded by load, through start or
 * reset, before any handler runs, and load also calls each helper's seed.
 */
public class StubServer {
    interface Api { JSONObject call(Req q) throws Exception; }

    /** One request: its params (query string, form or multipart fields), file part, session user, Host. */
    static class Req {
        HttpExchange ex;
        Map<String, String> p = new HashMap<>();
        byte[] file;
        String user, token, host;

        String p(String k) {
            String v = p.get(k);
            return v == null || v.trim().isEmpty() || v.equals("null") ? null : v;
        }

        JSONObject json(String k) {
            String v = p(k);
            return v == null ? new JSONObject() : JSON.parseObject(v);
        }
    }

    static final String TIMEOUT = "登录超时，请重新登录";
    static final Map<String, Api> API = new HashMap<>();
    static final Map<String, String> sessions = new HashMap<>();
    static final Map<String, byte[]> uploads = new HashMap<>();
    static JSONObject db;
    private static HttpServer server;

    static {
        API.put("/app/login.htm", q -> {
            String pw = q.p("password");
            JSONObject u = null;
            for (Object x : arr("users")) {
                if (((JSONObject) x).getString("passport").equals(q.p("passport"))) u = (JSONObject) x;
            }
            if (u == null || pw == null || !pw.equals(u.getString("password"))) {
                return body(200, "用户名或密码错误", "").fluentPut("isSimple", "0");
            }
            String t = UUID.randomUUID().toString().replace("-", "");
            sessions.put(t, u.getString("id"));
            q.ex.getResponseHeaders().add("Set-Cookie", "ASESSIONID=" + t + "; Path=/");
            boolean simple = pw.length() < 8 || pw.matches("\\d+") || pw.matches("[A-Za-z]+");
            return body(200, "登录成功", pick(u, "id passport userName mobile userNo organizationName userType status"))
                    .fluentPut("isSimple", simple ? "1" : "0");
        });
        API.put("/app/logout.htm", q -> {
            sessions.remove(q.token);
            return jr(true, "退出成功", null);
        });
        API.put("/insert_and_update_device_token.htm", q -> {
            if (q.p("deviceToken") == null) return fail("设备标识为空");
            db.getJSONObject("deviceTokens").put(q.user, q.p("deviceToken"));
            return ok(null);
        });
        API.put("/app/sys_config/get_sys_config_by_type.htm", q -> {
            if (q.p("sysType") == null) return fail("缺少配置类型");
            List<Object> l = new ArrayList<>();
            for (Object x : arr("settings")) {
                if (q.p("sysType").equals(((JSONObject) x).getString("systemType"))) l.add(x);
            }
            return ok(l);
        });
        API.put("/getuserinfonew", q -> {
            JSONArray items = new JSONArray();
            for (Object c : user(q).getJSONArray("menu")) {
                for (Object x : arr("menu")) {
                    JSONObject m = (JSONObject) x;
                    if (!c.equals(m.getString("item_code"))) continue;
                    items.add(pick(m, "item_text item_code type uri content")
                            .fluentPut("item_image", base(q) + "/files/menu_" + c + ".png"));
                }
            }
            return body(200, "成功", new JSONObject().fluentPut("permissionMap", items));
        });
        API.put("/upload/uploadImg.htm", q -> {
            if (q.file == null || q.file.length == 0) return fail("未收到图片");
            String name = UUID.randomUUID().toString().replace("-", "").substring(0, 16) + ".jpg";
            uploads.put(name, q.file);
            String url = base(q) + "/upload/files/" + name;
            return ok(new JSONObject().fluentPut("remoteFileUrl", url).fluentPut("imgUrl", url));
        });
        API.put("/app/customer/insert_photo_info.htm", q -> {
            if (q.p("cloudId") == null || q.p("url") == null) return fail("客户或图片为空");
            db.getJSONArray("customerPhotos").add(new JSONObject().fluentPut("cloudId", q.p("cloudId"))
                    .fluentPut("cloudNo", q.p("cloudNo")).fluentPut("url", q.p("url")).fluentPut("userId", q.user));
            return ok(null);
        });
        Visits.init();
        News.init();
        Orders.init();
        Returns.init();
    }

    public static synchronized void start() {
        if (server != null) return;
        System.setProperty("java.awt.headless", "true");
        load();
        final HttpServer[] s = new HttpServer[1];
        // Created and started from a daemon thread, so the server's dispatcher thread is a daemon too.
        Thread t = new Thread(() -> {
            try {
                HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", 8082), 0);
                h.createContext("/", StubServer::handle);
                h.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread d = new Thread(r, "stub-server");
                    d.setDaemon(true);
                    return d;
                }));
                h.start();
                s[0] = h;
            } catch (IOException e) {
                System.err.println("stub server not started here (" + e + "): another copy holds 127.0.0.1:8082");
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = s[0];
    }

    public static synchronized void reset() {
        load();
        sessions.clear();
        uploads.clear();
    }

    /** The live state (seed data plus what the calls stored: dailyLogs, receipts, deviceTokens, customerPhotos). */
    public static synchronized JSONObject state() {
        return db;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        if (server == null) System.exit(1);
        System.out.println("stub server on http://127.0.0.1:8082 (users zhangsan/Sales2024x, lisi/123456)");
        Thread.currentThread().join();
    }

    static synchronized void load() {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            db = JSON.parseObject(new String(read(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
        db.put("deviceTokens", new JSONObject());
        db.put("customerPhotos", new JSONArray());
        db.put("dailyLogs", new JSONArray());
        db.put("receipts", new JSONArray());
        Visits.seed();
        News.seed();
        Orders.seed();
        Returns.seed();
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().trim();
            if (ex.getRequestMethod().equals("GET") && (path.startsWith("/files/") || path.startsWith("/upload/files/"))) {
                file(ex, path);
                return;
            }
            Api api = API.get(path);
            if (api == null) {
                send(ex, 404, "application/json; charset=UTF-8", jr(false, "接口不存在", null).fluentPut("code", 404));
                return;
            }
            Req q = request(ex);
            JSONObject out;
            synchronized (StubServer.class) {
                if (q.user == null && !path.equals("/app/login.htm") && !path.equals("/app/logout.htm")) {
                    out = body(401, TIMEOUT, new JSONObject().fluentPut("ok", false).fluentPut("message", TIMEOUT));
                } else {
                    out = api.call(q);
                }
            }
            send(ex, 200, "application/json; charset=UTF-8", out);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=UTF-8", jr(false, "服务器异常：" + e.getMessage(), null).fluentPut("code", 500));
        }
    }

    static Req request(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.ex = ex;
        q.host = ex.getRequestHeaders().getFirst("Host") == null ? "127.0.0.1:8082" : ex.getRequestHeaders().getFirst("Host");
        form(q, ex.getRequestURI().getRawQuery());
        byte[] b = read(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/form-data")) {
            String bd = "--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
            for (String part : new String(b, StandardCharsets.ISO_8859_1).split(Pattern.quote(bd))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), val = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
                Matcher m = Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
                if (head.contains("filename=")) q.file = val.getBytes(StandardCharsets.ISO_8859_1);
                else if (m.find()) q.p.put(m.group(1), new String(val.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            form(q, new String(b, StandardCharsets.UTF_8));
        }
        // The token is the cookie value that names a live session (ASESSIONID=<token>).
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        for (String c : cookies == null ? new ArrayList<String>() : cookies) {
            for (String kv : c.split(";")) {
                String v = kv.substring(kv.lastIndexOf('=') + 1).trim();
                if (sessions.containsKey(v)) {
                    q.token = v;
                    q.user = sessions.get(v);
                }
            }
        }
        return q;
    }

    static void form(Req q, String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** GET /upload/files/<name> (stored uploads), /files/<name> (seed text files, generated PNG icons). */
    static void file(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] b;
        String type = "image/jpeg";
        synchronized (StubServer.class) {
            if (path.startsWith("/upload/files/")) b = uploads.get(name);
            else if (db.getJSONObject("files").containsKey(name)) {
                b = db.getJSONObject("files").getString(name).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=UTF-8";
            } else if (name.endsWith(".png")) {
                b = png(name.hashCode());
                type = "image/png";
            } else b = null;
        }
        if (b == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, b);
    }

    /** A 48x48 icon: a white disc on a colour taken from the name. */
    static byte[] png(int seed) throws IOException {
        BufferedImage im = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int colour = 0x204080 | (seed & 0x5F5F5F);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                im.setRGB(x, y, (x - 24) * (x - 24) + (y - 24) * (y - 24) < 144 ? 0xFFFFFF : colour);
            }
        }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(im, "png", o);
        return o.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, Object out) throws IOException {
        byte[] b = out instanceof byte[] ? (byte[]) out : JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    // ---- envelope: RequestResult {code,msg,data:text}; JsonResult {ok,message,data:text}

    static JSONObject body(int code, String msg, Object data) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg)
                .fluentPut("data", data instanceof String ? data : JSON.toJSONString(data));
    }

    static JSONObject jr(boolean ok, String message, Object data) {
        JSONObject j = new JSONObject(true).fluentPut("ok", ok).fluentPut("message", message);
        if (data != null) j.put("data", data instanceof String ? data : JSON.toJSONString(data));
        return body(200, ok ? "成功" : message, j);
    }

    static JSONObject ok(Object data) {
        return jr(true, "成功", data);
    }

    static JSONObject fail(String message) {
        return jr(false, message, null);
    }

    // ---- state helpers

    static JSONArray arr(String name) {
        return db.getJSONArray(name);
    }

    static JSONObject user(Req q) {
        for (Object x : arr("users")) {
            if (((JSONObject) x).getString("id").equals(q.user)) return (JSONObject) x;
        }
        return null;
    }

    /** A copy holding only the given keys (those present), so answers carry the model's keys and no internal ones. */
    static JSONObject pick(JSONObject o, String keys) {
        JSONObject r = new JSONObject(true);
        for (String k : keys.split(" ")) {
            if (o.get(k) != null) r.put(k, o.get(k));
        }
        return r;
    }

    static List<Object> page(List<?> l, String page, String rows) {
        int r = rows == null ? 15 : Integer.parseInt(rows), p = page == null ? 1 : Integer.parseInt(page);
        int from = Math.min(l.size(), Math.max(0, (p - 1) * r));
        return new ArrayList<Object>(l.subList(from, Math.min(l.size(), from + r)));
    }

    /** A MessageData / StoreData page: total, size, current, pages and the page's records (null past the end when emptyNull). */
    static JSONObject paged(List<?> l, JSONObject f, boolean emptyNull) {
        int rows = f.getString("rows") == null ? 15 : f.getIntValue("rows");
        List<Object> records = page(l, f.getString("page"), f.getString("rows"));
        return new JSONObject(true).fluentPut("total", l.size()).fluentPut("size", rows)
                .fluentPut("current", f.getString("page") == null ? 1 : f.getIntValue("page"))
                .fluentPut("pages", (l.size() + rows - 1) / rows).fluentPut("records", emptyNull && records.isEmpty() ? null : records);
    }

    static void newestFirst(List<JSONObject> l) {
        l.sort((a, b) -> Long.compare(b.getLongValue("createDatetime"), a.getLongValue("createDatetime")));
    }

    static boolean has(String s, String key) {
        return s != null && s.contains(key);
    }

    static String base(Req q) {
        return "http://" + q.host;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** Midnight of today plus the given days. */
    static long day(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.getTimeInMillis();
    }

    static String fmt(String pattern, long t) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }
}
