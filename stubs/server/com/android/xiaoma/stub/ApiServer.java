// Stand-in for the app's API server at service.example: serves every /api call from stubs/server/seed.json, state kept in memory.
package com.android.xiaoma.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * The app reaches it through the JVM proxy properties http.proxyHost/http.proxyPort, so it receives
 * absolute-form requests (GET http://service.example/api/news?page=1) and routes by the path after /api.
 * Other paths: pictures (*.png, *.jpg: uploaded photos or a solid-colour placeholder) and tiny HTML pages.
 */
public class ApiServer {
    private static final int PAGE_SIZE = 10, SHORT_LIST = 4;
    private static final String HOST = "http://service.example";
    private static final Map<Integer, String> LABELS = Map.of(2, "已招满", 3, "已结束", 10, "审核中",
            11, "取消申请", 12, "报名被拒", 13, "报名成功");
    /** Allowed changes of a user's work/training state: from → to. */
    private static final Map<Integer, Integer> MOVES = Map.of(10, 11, 13, 14, 14, 15);

    private final HttpServer http;
    private final Path seedFile = Path.of(System.getProperty("stub.seed", "stubs/server/seed.json"));
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, byte[]> placeholders = new HashMap<>();
    private final Random random = new Random();
    private JSONObject db;
    private boolean verbose = Boolean.getBoolean("stub.verbose");

    /** A refused request: answered with status 0 and this message. */
    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private record Reply(Object data, int total) {
    }

    private record Req(String method, String path, Map<String, String> params, Map<String, byte[]> files) {
        String get(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        String need(String name) {
            String v = get(name);
            if (v == null) throw new Refused("缺少参数 " + name);
            return v;
        }

        int page() {
            String v = get("page");
            return v == null ? -1 : Integer.parseInt(v);
        }
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        reset();
        http.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("API stand-in could not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the seed data: drops users, joins, claims, comments, codes and uploads made since. */
    public synchronized void reset() {
        try {
            db = JSON.parseObject(Files.readString(seedFile), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("seed data not found: " + seedFile.toAbsolutePath(), e);
        }
        JSONObject defaults = db.getJSONObject("defaults");
        for (String[] kind : new String[][]{{"works", "work"}, {"studys", "study"}, {"activities", "activity"}, {"coupons", "coupon"}}) {
            for (Object o : db.getJSONArray(kind[0])) {
                JSONObject item = (JSONObject) o;
                defaults.getJSONObject(kind[1]).forEach(item::putIfAbsent);
            }
        }
        smsCodes.clear();
        files.clear();
    }

    /** The SMS code last "sent" to tel (the log shows it too), or null. */
    public synchronized String lastSmsCode(String tel) {
        return smsCodes.get(tel);
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        server.verbose = true;
        System.out.println("API stand-in listening on 127.0.0.1:" + server.port()
                + " (point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith("/api/")) {
                if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
                serveFile(ex, path);
                return;
            }
            Req req = new Req(ex.getRequestMethod(), path.substring(4), new HashMap<>(), new HashMap<>());
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), req);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), req.params);
            }
            JSONObject out = new JSONObject(true);
            JSONObject info = new JSONObject(true);
            out.put("info", info);
            try {
                Reply reply = route(req);
                info.put("status", 1);
                info.put("message", "成功");
                out.put("data", reply.data);
                out.put("total", reply.total);
            } catch (Refused | NumberFormatException e) {
                info.put("status", 0);
                info.put("message", e instanceof Refused ? e.getMessage() : "参数错误");
                out.put("total", 0);
            }
            if (verbose) System.out.println(req.method + " " + req.path + " " + req.params + " -> " + info);
            send(ex, 200, "application/json;charset=utf-8", out.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        if (path.matches("(?i).*\\.(png|jpe?g|gif)$")) {
            byte[] stored = files.get(path);
            send(ex, 200, stored != null ? "image/jpeg" : "image/png", stored != null ? stored : placeholder(path));
        } else {
            String html = "<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head>"
                    + "<body><h3>" + path + "</h3><p>示例页面（API 服务替身）</p></body></html>";
            send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A small solid-colour PNG, its colour picked by the path. */
    private byte[] placeholder(String path) throws IOException {
        byte[] png = placeholders.get(path);
        if (png == null) {
            BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
            int rgb = java.awt.Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            placeholders.put(path, png = out.toByteArray());
        }
        return png;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");

    /** Text parts go to params, file parts (those with a filename) to files. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : all.split("(?:^|\r\n)--" + Pattern.quote(boundary))) {
            int blank = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (blank < 0 || !name.find() || name.start() > blank) continue;
            byte[] content = part.substring(blank + 4).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, blank).contains("filename=\"")) req.files.put(name.group(1), content);
            else req.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- API

    private Reply route(Req r) {
        boolean post = r.method.equals("POST");
        switch (r.path) {
            case "/news": {
                List<Object> news = new ArrayList<>();
                for (Object o : db.getJSONArray("news")) {
                    if (r.get("type") == null || r.get("type").equals(((JSONObject) o).getString("type"))) news.add(o);
                }
                return page(news, r);
            }
            case "/work":
            case "/studys":
                return r.get("id") != null ? detail(kind(r.path), r.need("id"), user(r, false)) : publicList(kind(r.path), r);
            case "/userwork":
            case "/userstudy":
                return mine(kind(r.path), r, post);
            case "/applyinfo": {
                JSONObject rec = record(user(r, true), "works", r.need("id"));
                rec.put("applied", true);
                return new Reply(null, 0);
            }
            case "/activity":
                return activity(r, post);
            case "/couponsinfo":
                return r.get("id") != null ? couponDetail(r.need("id"), user(r, false), false) : couponList(r);
            case "/couponsusered":
                return mineCoupons(r, post);
            case "/immessage": {
                List<Object> messages = new ArrayList<>(db.getJSONArray("messages"));
                messages.sort((a, b) -> ((JSONObject) b).getIntValue("id") - ((JSONObject) a).getIntValue("id"));
                if (r.get("page") != null) return page(messages, r);
                JSONObject max = new JSONObject();
                max.put("maxID", messages.isEmpty() ? 0 : ((JSONObject) messages.get(0)).getIntValue("id"));
                return new Reply(max, 0);
            }
            case "/liuxue":
                return liuxue(r, post);
            case "/signin":
                return signin(r, post);
            case "/invitationrecord": {
                List<Object> team = new ArrayList<>();
                for (JSONObject u : users()) {
                    if (r.need("invitationCode").equals(u.getString("invitedBy"))) {
                        JSONObject member = new JSONObject(true);
                        member.put("trueName", u.getString("rname"));
                        member.put("createtime", u.getString("createtime"));
                        team.add(member);
                    }
                }
                return page(team, r);
            }
            case "/sendsmsinfo":
                return sendSms(r);
            case "/users":
                return users(r);
            case "/password": {
                JSONObject u = byTel(r.need("tel"));
                String pwd = r.need("pwd");
                if (u == null) throw new Refused("该手机号未注册");
                checkCode(r.need("tel"), r.get("code"));
                u.put("pwd", pwd);
                return new Reply(null, 0);
            }
            case "/comment":
                return comment(r, post);
            default:
                throw new Refused("未知接口 " + r.path);
        }
    }

    /** Works and trainings share their rules; only the collection, the state key and some labels differ. */
    private record Kind(String items, String stateKey, String open, String started, String ended) {
    }

    private static Kind kind(String path) {
        return path.contains("work") ? new Kind("works", "workStatus", "招聘中", "开始工作", "工作结束")
                : new Kind("studys", "studyStatus", "报名中", "开始培训", "培训结束");
    }

    private String label(Kind k, int state) {
        return state == 1 ? k.open : state == 14 ? k.started : state == 15 ? k.ended : LABELS.getOrDefault(state, "----");
    }

    private Reply page(List<?> all, Req r) {
        int page = r.page(), pages = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        if (page < 1) return new Reply(all.subList(0, Math.min(SHORT_LIST, all.size())), pages);
        int from = Math.min((page - 1) * PAGE_SIZE, all.size());
        return new Reply(all.subList(from, Math.min(from + PAGE_SIZE, all.size())), pages);
    }

    private JSONObject item(String items, String id) {
        for (Object o : db.getJSONArray(items)) {
            if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) ((JSONObject) o).clone();
        }
        throw new Refused("内容不存在或已下架");
    }

    private Reply publicList(Kind k, Req r) {
        List<Object> list = new ArrayList<>();
        for (Object o : db.getJSONArray(k.items)) {
            JSONObject item = item(k.items, ((JSONObject) o).getString("id"));
            item.put("status", label(k, item.getIntValue(k.stateKey)));
            list.add(item);
        }
        return page(list, r);
    }

    private Reply detail(Kind k, String id, JSONObject user) {
        JSONObject item = item(k.items, id);
        JSONObject rec = user == null ? null : records(user, k.items).getJSONObject(id);
        item.put("yibaoming", rec != null && rec.getIntValue("state") != 11 ? 1 : 0);
        item.put("shareInfo", share(item.getString("title")));
        return new Reply(item, 0);
    }

    /** /userwork and /userstudy: the user's list, a detail, a join, or a state change. */
    private Reply mine(Kind k, Req r, boolean post) {
        JSONObject user = user(r, true);
        JSONObject recs = records(user, k.items);
        if (post && r.get("state") != null) {
            JSONObject rec = record(user, k.items, r.need("id"));
            int from = rec.getIntValue("state"), to = Integer.parseInt(r.need("state"));
            if (MOVES.get(from) == null || MOVES.get(from) != to) {
                throw new Refused("当前状态“" + label(k, from) + "”不能改为“" + label(k, to) + "”");
            }
            rec.put("state", to);
            return new Reply(null, 0);
        }
        if (post) {
            String id = r.need("id");
            JSONObject item = item(k.items, id);
            if (item.getIntValue(k.stateKey) != 1) throw new Refused("报名已截止：" + label(k, item.getIntValue(k.stateKey)));
            JSONObject rec = recs.getJSONObject(id);
            if (rec != null && rec.getIntValue("state") != 11) throw new Refused("您已报名");
            JSONObject fresh = new JSONObject(true);
            fresh.put("state", 10);
            recs.put(id, fresh);
            return new Reply(null, 0);
        }
        if (r.get("id") != null) {
            record(user, k.items, r.need("id"));
            return detail(k, r.need("id"), user);
        }
        List<Object> list = new ArrayList<>();
        recs.forEach((id, o) -> {
            JSONObject item = item(k.items, id), rec = (JSONObject) o;
            item.put(k.stateKey, rec.getIntValue("state"));
            item.put("status", label(k, rec.getIntValue("state")));
            item.put("hasCommented", rec.containsKey("comment") ? 1 : 0);
            list.add(item);
        });
        return page(list, r);
    }

    private Reply activity(Req r, boolean post) {
        if (post) {
            JSONObject user = user(r, true);
            String id = item("activities", r.need("id")).getString("id");
            JSONArray joined = user.getJSONArray("activities");
            if (joined == null) user.put("activities", joined = new JSONArray());
            if (joined.contains(id)) throw new Refused("您已报名");
            joined.add(id);
            return new Reply(null, 0);
        }
        if (r.get("id") == null) return page(db.getJSONArray("activities"), r);
        JSONObject item = item("activities", r.need("id")), user = user(r, false);
        JSONArray joined = user == null ? null : user.getJSONArray("activities");
        item.put("yibaoming", joined != null && joined.contains(item.getString("id")) ? 1 : 0);
        return new Reply(item, 0);
    }

    private Reply couponList(Req r) {
        List<Object> list = new ArrayList<>();
        for (Object o : db.getJSONArray("coupons")) {
            JSONObject c = (JSONObject) ((JSONObject) o).clone();
            c.put("status", c.getIntValue("couponshu") > 0 ? 1 : 2);
            list.add(c);
        }
        return page(list, r);
    }

    /** A coupon's detail; for the user's own coupon (mine) status is the user's 1/2/11/21/31/41. */
    private Reply couponDetail(String id, JSONObject user, boolean mine) {
        JSONObject c = item("coupons", id);
        Integer held = user == null ? null : held(user).getInteger(id);
        if (mine && held == null) throw new Refused("您没有这张优惠券");
        c.put("status", mine ? held : c.getIntValue("couponshu") > 0 ? 1 : 2);
        c.put("yibaoming", held == null ? 1 : 0);
        c.put("shareInfo", share(c.getString("title")));
        return new Reply(c, 0);
    }

    private Reply mineCoupons(Req r, boolean post) {
        JSONObject user = user(r, true), held = held(user);
        if (post && r.get("state") != null) {
            String id = r.need("id");
            Integer status = held.getInteger(id);
            if (status == null) throw new Refused("您没有这张优惠券");
            if (!r.need("state").equals("21") || (status != 1 && status != 11)) throw new Refused("这张优惠券现在不能兑换");
            held.put(id, 21);
            return new Reply(null, 0);
        }
        if (post) {
            String id = r.need("id");
            JSONObject c = null;
            for (Object o : db.getJSONArray("coupons")) if (((JSONObject) o).getString("id").equals(id)) c = (JSONObject) o;
            if (c == null) throw new Refused("内容不存在或已下架");
            if (held.containsKey(id)) throw new Refused("您已领取过这张优惠券");
            if (c.getIntValue("couponshu") <= 0) throw new Refused("优惠券已领完");
            c.put("couponshu", c.getIntValue("couponshu") - 1);
            held.put(id, 11);
            return new Reply(null, 0);
        }
        if (r.get("id") != null) return couponDetail(r.need("id"), user, true);
        List<Object> list = new ArrayList<>();
        held.forEach((id, status) -> {
            JSONObject c = item("coupons", id);
            c.put("status", status);
            list.add(c);
        });
        return page(list, r);
    }

    private Reply liuxue(Req r, boolean post) {
        JSONObject lx = db.getJSONObject("liuxue");
        JSONArray members = lx.getJSONArray("members");
        if (post) {
            JSONObject user = user(r, true);
            String country = r.need("country");
            JSONObject form = new JSONObject(true);
            for (String key : List.of("country", "school", "date", "state")) form.put(key, r.need(key));
            user.put("liuxue", form);
            if (!members.contains(user.getString("uid"))) members.add(user.getString("uid"));
            if (!Arrays.asList(lx.getString("joinedCountry").split(";")).contains(country)) {
                lx.put("joinedCountry", lx.getString("joinedCountry") + ";" + country);
            }
            return new Reply(null, 0);
        }
        JSONObject data = new JSONObject(true);
        data.put("content", lx.getString("content"));
        data.put("membership", String.valueOf(members.size()));
        data.put("joinedCountry", lx.getString("joinedCountry"));
        return new Reply(data, 0);
    }

    private Reply signin(Req r, boolean post) {
        JSONObject sign = db.getJSONObject("signin"), user = user(r, post);
        boolean today = user != null && LocalDate.now().toString().equals(user.getString("signed"));
        if (post) {
            if (today) throw new Refused("今天已经签到过了");
            user.put("signed", LocalDate.now().toString());
            user.put("point", user.getIntValue("point") + sign.getIntValue("pointToday"));
            return new Reply(null, 0);
        }
        JSONObject data = new JSONObject(true);
        data.put("pointToday", sign.getIntValue("pointToday"));
        data.put("qdPicURL", sign.getString("qdPicURL"));
        data.put("yiqiandao", today ? 1 : 0);
        return new Reply(data, 0);
    }

    private Reply sendSms(Req r) {
        String tel = r.need("tel");
        if ("10".equals(r.get("type")) && byTel(tel) != null) throw new Refused("该手机号已注册");
        if ("20".equals(r.get("type")) && byTel(tel) == null) throw new Refused("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(tel, code);
        // Unlike a real SMS service, no text message reaches the phone: the six-digit code is only
        // kept in smsCodes and printed to standard output, where a tester or lastSmsCode(tel)
        // reads it.
        System.out.println("[SMS stand-in] code for " + tel + ": " + code);
        return new Reply(null, 0);
    }

    private void checkCode(String tel, String code) {
        if (code == null || !code.equals(smsCodes.get(tel))) throw new Refused("验证码错误");
        smsCodes.remove(tel);
    }

    /** /users: login, register, upload (multipart), profile (GET) and profile change (PUT). */
    private Reply users(Req r) {
        if (r.method.equals("PUT")) {
            JSONObject user = user(r, true);
            int changed = 0;
            for (String key : List.of("netName", "rname", "usex", "bodyHeight", "address", "weixin", "qq", "school", "pro", "grade")) {
                if (r.params.containsKey(key)) {
                    user.put(key, r.params.get(key));
                    changed++;
                }
            }
            if (changed == 0) throw new Refused("没有要修改的内容");
            return new Reply(null, 0);
        }
        if (r.method.equals("GET")) {
            JSONObject user = user(r, true), data = new JSONObject(true);
            for (String key : List.of("photoName", "netName", "rname", "usex", "bodyHeight", "address", "weixin", "qq", "school", "pro", "grade")) {
                data.put(key, user.getString(key));
            }
            data.put("mobile", user.getString("tel"));
            data.put("accreditation", user.getIntValue("accreditation"));
            return new Reply(data, 0);
        }
        if (!r.files.isEmpty()) {
            JSONObject user = user(r, true);
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                String path = "/upload/" + user.getString("uid") + "-" + f.getKey() + "-" + (files.size() + 1) + ".jpg";
                files.put(path, f.getValue());
                if (f.getKey().equals("headerImage")) user.put("photoName", HOST + path);
                if (f.getKey().equals("studentImage")) {
                    user.put("studentPic", HOST + path);
                    user.put("accreditation", 2);
                }
            }
            return new Reply(null, 0);
        }
        String tel = r.need("tel"), pwd = r.need("pwd");
        JSONObject user = byTel(tel);
        if (r.get("smsCode") != null) {
            if (user != null) throw new Refused("该手机号已注册");
            checkCode(tel, r.get("smsCode"));
            JSONArray users = db.getJSONArray("users");
            String uid = String.valueOf(users.size() + 1);
            user = new JSONObject(true);
            user.putAll(Map.of("uid", uid, "tel", tel, "pwd", pwd, "rname", r.need("realName"), "usex", r.need("sex"),
                    "point", 0, "accreditation", 0, "invitationCode", "XM" + (1000 + users.size() + 1),
                    "createtime", LocalDate.now().toString()));
            users.add(user);
            return new Reply(null, 0);
        }
        if (user == null) throw new Refused("该手机号未注册");
        if (!user.getString("pwd").equals(pwd)) throw new Refused("密码错误");
        JSONObject account = new JSONObject(true);
        for (String key : List.of("uid", "rname", "usex", "photoName", "invitationCode")) account.put(key, user.getString(key));
        account.put("lname", tel);
        account.put("mobile", tel);
        account.put("point", user.getIntValue("point"));
        boolean today = LocalDate.now().toString().equals(user.getString("signed"));
        account.put("pointTodayCGet", today ? db.getJSONObject("signin").getIntValue("pointToday") : 0);
        account.put("accreditation", user.getIntValue("accreditation"));
        account.put("upbooks", 0);
        account.put("msgs", 0);
        account.put("shareInfo", share("邀请码 " + user.getString("invitationCode")));
        return new Reply(account, 0);
    }

    private Reply comment(Req r, boolean post) {
        String items = "1".equals(r.get("style")) ? "works" : "2".equals(r.get("style")) ? "studys" : null;
        if (items == null) throw new Refused("参数错误");
        JSONObject rec = record(user(r, true), items, r.need("id"));
        if (post) {
            if (rec.containsKey("comment")) throw new Refused("您已经评价过了");
            if (rec.getIntValue("state") != 15) throw new Refused("结束后才能评价");
            rec.put("comment", r.need("content"));
            return new Reply(null, 0);
        }
        if (!rec.containsKey("comment")) throw new Refused("还没有评价");
        return new Reply(Map.of("content", rec.getString("comment")), 0);
    }

    // ---------------------------------------------------------------- users and their records

    private List<JSONObject> users() {
        List<JSONObject> users = new ArrayList<>();
        for (Object o : db.getJSONArray("users")) users.add((JSONObject) o);
        return users;
    }

    private JSONObject byTel(String tel) {
        for (JSONObject u : users()) if (u.getString("tel").equals(tel)) return u;
        return null;
    }

    /** The user named by the uid parameter; required: refused with "请先登录" when missing or unknown. */
    private JSONObject user(Req r, boolean required) {
        for (JSONObject u : users()) if (u.getString("uid").equals(r.get("uid"))) return u;
        if (required) throw new Refused("请先登录");
        return null;
    }

    /** id → {state, comment?} of the user's works or trainings. */
    private static JSONObject records(JSONObject user, String items) {
        JSONObject recs = user.getJSONObject(items);
        if (recs == null) user.put(items, recs = new JSONObject(true));
        return recs;
    }

    private static JSONObject record(JSONObject user, String items, String id) {
        JSONObject rec = records(user, items).getJSONObject(id);
        if (rec == null) throw new Refused("您没有报名这一项");
        return rec;
    }

    /** coupon id → the user's status of it. */
    private static JSONObject held(JSONObject user) {
        JSONObject held = user.getJSONObject("coupons");
        if (held == null) user.put("coupons", held = new JSONObject(true));
        return held;
    }

    private JSONObject share(String content) {
        JSONObject share = (JSONObject) db.getJSONObject("share").clone();
        share.put("shareContent", content);
        return share;
    }
}
