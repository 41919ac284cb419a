// Stand-in for the app's backend API server: a small replacement written from this app's callers
// (network/API.java, Protocol, RetrfitUtil and the response entities). Runs on 127.0.0.1 with state in Store.
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final String API = "/api/cola/app/olympics";
    private static final List<String> OPEN = Arrays.asList("/checkCode", "/login", "/common/checkUpdate", "/carousel");
    private static final List<String> USER = Arrays.asList("/menu", "/order/list", "/order/details", "/order/signatureOrder",
            "/order/signature", "/order/viewSignature", "/order/statistics", "/salesList", "/editClerk", "/delClerk");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final Store store = new Store();
    private final HttpServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();

    public ApiServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "apistub");
            t.setDaemon(true);
            return t;
        }));
        store.reset();
    }

    public Store getStore() {
        return store;
    }

    public void start() {
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void reset() {
        synchronized (store) {
            store.reset();
        }
    }

    public String smsCode(String phone) {
        synchronized (store) {
            return store.codes.get(phone);
        }
    }

    public static void main(String[] args) throws Exception {
        ApiServer s = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.start();
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("GET".equals(method) && path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
            } else if ("GET".equals(method) && path.equals(API + "/common/toStatistics")) {
                String html;
                synchronized (store) {
                    html = statisticsPage(query(ex.getRequestURI().getRawQuery()));
                }
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(method) && path.startsWith(API + "/")) {
                Map<String, Object> reply;
                synchronized (store) {
                    reply = post(path.substring(API.length()), ex, body);
                }
                if (reply == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else if (reply.isEmpty()) {
                    send(ex, 200, "application/json;charset=utf-8", new byte[0]);
                } else {
                    send(ex, 200, "application/json;charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> post(String ep, HttpExchange ex, byte[] body) {
        if (ep.equals("/file/upload")) {
            return upload(ex, body);   // the app does not sign uploads
        }
        if (!OPEN.contains(ep) && !USER.contains(ep)) {
            return null;
        }
        Map<String, String> req = new HashMap<>();
        JsonElement json = body.length == 0 ? null : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        if (json != null && json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    req.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        }
        String userId = req.getOrDefault("userId", "");
        String token = userId.isEmpty() ? "" : store.tokens.getOrDefault(userId, "");
        if (!sign(req, token).equals(req.get("sign"))) {
            return reply(1010107, "您的账号已在其他设备登录，请重新登录", null);
        }
        switch (ep) {
            case "/checkCode": return checkCode(req);
            case "/login": return login(req);
            case "/common/checkUpdate": return checkUpdate(req);
            case "/carousel": return carousel();
            default: break;
        }
        Store.User u = store.user(userId);
        if (u == null) {
            return reply(1010106, "登录已失效，请重新登录", null);
        }
        switch (ep) {
            case "/menu": return reply(0, "成功", menus(u));
            case "/order/list": return orderList(u, req);
            case "/order/details": return orderDetails(u, req);
            case "/order/signatureOrder": return signatureOrders(u, req);
            case "/order/signature": return signOrders(u, req);
            case "/order/viewSignature": return viewSignature(u, req);
            case "/order/statistics": return statistics(u, req);
            case "/salesList": return salesList(u);
            case "/editClerk": return editClerk(u, req);
            default: return delClerk(u, req);
        }
    }

    /** The app's sign: keys sorted without "sign", k=v joined by &, the token appended, MD5 upper-cased. */
    private static String sign(Map<String, String> req, String token) {
        TreeMap<String, String> sorted = new TreeMap<>(req);
        sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb.append(token).toString().getBytes(StandardCharsets.UTF_8)).toUpperCase();
    }

    private Map<String, Object> checkCode(Map<String, String> req) {
        String phone = req.getOrDefault("account", "");
        if (store.userByPhone(phone) == null) {
            return reply(1, "该手机号未开通账号", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.codes.put(phone, code);
        System.out.println("[apistub] SMS code for " + phone + ": " + code);
        return reply(0, "验证码已发送", null);
    }

    private Map<String, Object> login(Map<String, String> req) {
        String phone = req.getOrDefault("account", "");
        Store.User u = store.userByPhone(phone);
        if (u == null) {
            return reply(1, "该手机号未开通账号", null);
        }
        String code = store.codes.get(phone);
        if (code == null || !code.equals(req.get("checkcode"))) {
            return reply(1, "验证码错误", null);
        }
        store.codes.remove(phone);
        String token = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(u.id, token);
        boolean boss = isBoss(u);
        Store.SalePoint sp = store.salePoint(u.saleNo);
        return reply(0, "登录成功", map("userId", u.id, "userRole", u.role, "userName", u.name, "userStatus", u.status,
                "phone", u.phone, "token", token, "isClerk", boss ? "0" : "1",
                "colaNum", boss ? store.venueNo : sp.saleNo, "colaName", boss ? store.venueName : sp.name,
                "address", boss ? store.venueAddress : sp.address, "menuList", menus(u)));
    }

    private List<Object> menus(Store.User u) {
        List<Object> list = new ArrayList<>();
        for (Store.Menu m : store.menus) {
            if (m.role == null || m.role.equals(u.role)) {
                list.add(map("key", m.key, "type", m.type, "value", "SERVICE".equals(m.type) ? store.servicePhone : null));
            }
        }
        return list;
    }

    private Map<String, Object> checkUpdate(Map<String, String> req) {
        Store.Version v = store.version;
        if (v == null) {
            return new HashMap<>();   // no version published: an empty answer
        }
        if (compareVersions(v.newVersion, req.getOrDefault("appVerion", "")) <= 0) {
            return reply(0, "当前版本已是最新", null);
        }
        return reply(0, "发现新版本", map("id", v.id, "system", req.getOrDefault("system", "android"),
                "description", v.description, "newVersion", v.newVersion, "url", abs(v.apk),
                "createTime", v.createTime, "isForce", v.force ? "1" : "0"));
    }

    /** Dotted versions compared part by part as numbers ("1.0.10" > "1.0.9"); a missing part counts as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].replaceAll("\\D", "") : "", q = i < y.length ? y[i].replaceAll("\\D", "") : "";
            int d = Long.compare(p.isEmpty() ? 0 : Long.parseLong(p), q.isEmpty() ? 0 : Long.parseLong(q));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private Map<String, Object> carousel() {
        List<Store.Banner> banners = new ArrayList<>(store.banners);
        banners.sort(Comparator.comparingInt(b -> b.sortNo));
        List<Object> list = new ArrayList<>();
        for (Store.Banner b : banners) {
            list.add(map("type", b.type, "title", b.title, "picture", abs(b.picture), "url", abs(b.url),
                    "sortNo", String.valueOf(b.sortNo)));
        }
        return reply(0, "成功", list);
    }

    private Map<String, Object> orderList(Store.User u, Map<String, String> req) {
        String status = req.getOrDefault("status", "");
        List<Store.Order> matched = new ArrayList<>();
        for (Store.Order o : visible(u)) {
            if (status.isEmpty() || o.status.equals(status)) {
                matched.add(o);
            }
        }
        return reply(0, "成功", rows(page(matched, req, 10)));
    }

    private Map<String, Object> signatureOrders(Store.User u, Map<String, String> req) {
        List<Store.Order> matched = new ArrayList<>();
        for (Store.Order o : visible(u)) {
            if (signable(u, o)) {
                matched.add(o);
            }
        }
        return reply(0, "成功", rows(page(matched, req, 15)));
    }

    private Map<String, Object> orderDetails(Store.User u, Map<String, String> req) {
        Store.Order o = visibleOrder(u, req.get("orderId"));
        if (o == null) {
            return reply(1, "订单不存在", null);
        }
        List<Object> details = new ArrayList<>();
        double kg = 0;
        for (int i = 0; i < o.lines.size(); i++) {
            Store.Line l = o.lines.get(i);
            Store.Product p = store.product(l.sku);
            kg += l.amt * p.weightKg;
            details.add(map("id", o.id + "-" + (i + 1), "name", p.name, "brand", p.brand, "spec", p.spec,
                    "unit", p.unit, "vrkme", p.unit, "amt", String.valueOf(l.amt), "price", money(p.price),
                    "totalPrice", money(lineTotal(l)), "tpType", l.tpType, "picture", abs(p.picture), "freeDetail", frees(l.frees)));
        }
        Store.SalePoint sp = store.salePoint(o.saleNo);
        String total = money(orderTotal(o));
        return reply(0, "成功", map("id", o.id, "subTime", o.createTime, "deliveryTime", o.deliveryTime,
                "address", sp.address, "status", statusName(o.status), "remark", o.remark, "kpprice", total,
                "ordprice", total, "tonnage", String.format("%.3f吨", kg / 1000), "clerkIsSign", flag(o.clerkIsSign),
                "isSign", flag(o.isSign), "signature", abs(signature(o)), "details", details, "frees", frees(o.frees)));
    }

    private Map<String, Object> signOrders(Store.User u, Map<String, String> req) {
        String url = req.getOrDefault("signature", "");
        if (url.isEmpty()) {
            return reply(1, "缺少签名图片", null);
        }
        List<Store.Order> list = new ArrayList<>();
        for (String id : req.getOrDefault("orderIds", "").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Store.Order o = visibleOrder(u, id.trim());
            if (o == null) {
                return reply(1, "订单不存在：" + id.trim(), null);
            }
            if (!signable(u, o)) {
                return reply(1, "订单" + o.id + "当前不能由您签收", null);
            }
            list.add(o);
        }
        if (list.isEmpty()) {
            return reply(1, "请选择要签收的订单", null);
        }
        for (Store.Order o : list) {
            if (isBoss(u)) {
                o.venueSignature = url;
                o.isSign = true;
            } else {
                o.pointSignature = url;
                o.clerkIsSign = true;
            }
        }
        return reply(0, "签收成功", null);
    }

    private Map<String, Object> viewSignature(Store.User u, Map<String, String> req) {
        Store.Order o = visibleOrder(u, req.get("orderId"));
        if (o == null) {
            return reply(1, "订单不存在", null);
        }
        return reply(0, "成功", map("pointSignature", abs(o.pointSignature), "venueSignature", abs(o.venueSignature)));
    }

    private Map<String, Object> statistics(Store.User u, Map<String, String> req) {
        List<Store.Order> in = inRange(visible(u), req.get("startTime"), req.get("endTime"));
        Map<String, Object> venue = counts(in);
        venue.put("venueName", store.venueName);
        List<Object> points = new ArrayList<>();
        for (Store.SalePoint sp : points(u)) {
            Map<String, Object> c = counts(ofPoint(in, sp));
            c.put("customerId", sp.saleNo);
            c.put("customerName", sp.name);
            points.add(c);
        }
        return reply(0, "成功", map("pointNum", venue.get("pointNum"), "managerNum", venue.get("managerNum"),
                "venue", venue, "point", points));
    }

    private Map<String, Object> salesList(Store.User u) {
        if (!isBoss(u)) {
            return reply(1, "无权限管理售点", null);
        }
        List<Object> list = new ArrayList<>();
        for (Store.SalePoint sp : store.salePoints) {
            List<Object> clerks = new ArrayList<>();
            for (Store.User c : store.users) {
                if ("CLERK".equals(c.role) && sp.saleNo.equals(c.saleNo)) {
                    clerks.add(map("id", c.id, "name", c.name, "phone", c.phone, "type", c.role, "status", c.status,
                            "saleAreaNo", sp.saleNo, "colaCustomerName", sp.name));
                }
            }
            list.add(map("saleNo", sp.saleNo, "salesName", sp.name, "clerkList", clerks));
        }
        return reply(0, "成功", list);
    }

    private Map<String, Object> editClerk(Store.User u, Map<String, String> req) {
        if (!isBoss(u)) {
            return reply(1, "无权限管理售点", null);
        }
        Store.SalePoint sp = store.salePoint(req.getOrDefault("saleNo", ""));
        String name = req.getOrDefault("clerkName", "").trim();
        String phone = req.getOrDefault("clerkPhone", "").trim();
        if (sp == null) {
            return reply(1, "售点不存在", null);
        }
        if (name.isEmpty()) {
            return reply(1, "请填写负责人姓名", null);
        }
        if (!phone.matches("\\d{11}")) {
            return reply(1, "请正确填写负责人电话", null);
        }
        Store.User other = store.userByPhone(phone);
        if ("ADD".equals(req.get("changeType"))) {
            if (other != null) {
                return reply(1, "该手机号已被使用", null);
            }
            Store.User c = new Store.User();
            int max = 0;
            for (Store.User x : store.users) {
                max = Math.max(max, Integer.parseInt(x.id));
            }
            c.id = String.valueOf(max + 1);
            c.role = "CLERK";
            c.status = "NORMAL";
            c.saleNo = sp.saleNo;
            c.name = name;
            c.phone = phone;
            store.users.add(c);
            return reply(0, "添加成功", null);
        }
        if ("EDIT".equals(req.get("changeType"))) {
            Store.User c = clerk(req.get("clerkId"), sp);
            if (c == null) {
                return reply(1, "负责人不存在", null);
            }
            if (other != null && other != c) {
                return reply(1, "该手机号已被使用", null);
            }
            c.name = name;
            c.phone = phone;
            return reply(0, "修改成功", null);
        }
        return reply(1, "不支持的操作类型", null);
    }

    private Map<String, Object> delClerk(Store.User u, Map<String, String> req) {
        if (!isBoss(u)) {
            return reply(1, "无权限管理售点", null);
        }
        Store.SalePoint sp = store.salePoint(req.getOrDefault("saleNo", ""));
        Store.User c = sp == null ? null : clerk(req.get("clerkId"), sp);
        if (c == null) {
            return reply(1, "负责人不存在", null);
        }
        store.users.remove(c);
        store.tokens.remove(c.id);
        store.codes.remove(c.phone);
        return reply(0, "删除成功", null);
    }

    private Map<String, Object> upload(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return reply(1, "请以multipart方式上传文件", null);
        }
        byte[] delim = ("\r\n--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        int pos = indexOf(all, delim, 0);
        while (pos >= 0) {
            int head = pos + delim.length + 2;
            int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int next = headEnd < 0 ? -1 : indexOf(all, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            Matcher m = FILENAME.matcher(new String(all, head, headEnd - head, StandardCharsets.UTF_8));
            if (m.find()) {
                byte[] data = Arrays.copyOfRange(all, headEnd + 4, next);
                String name = (store.nextUpload++) + "_" + m.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                store.uploads.put(name, data);
                String path = "/files/upload/" + name;
                return reply(0, "上传成功", map("checkId", UUID.randomUUID().toString(), "path", path,
                        "fullUrl", baseUrl() + path, "fileName", name, "eTag", md5(data)));
            }
            pos = next;
        }
        return reply(1, "未收到文件", null);
    }

    private String statisticsPage(Map<String, String> q) {
        Store.User u = store.user(q.getOrDefault("userId", ""));
        if (u == null) {
            return html("订单统计", "<p>用户不存在，请重新登录</p>");
        }
        String start = q.getOrDefault("startTime", ""), end = q.getOrDefault("endTime", "");
        List<Store.Order> in = inRange(visible(u), start, end);
        StringBuilder sb = new StringBuilder("<p>统计区间：" + (start.isEmpty() ? "不限" : esc(start)) + " 至 "
                + (end.isEmpty() ? "不限" : esc(end)) + "</p>");
        String title;
        if ("POINT".equals(q.get("type"))) {
            Store.SalePoint sp = store.salePoint(q.getOrDefault("customerId", ""));
            if (sp == null || !points(u).contains(sp)) {
                return html("售点统计", "<p>售点不存在</p>");
            }
            title = sp.name;
            List<Store.Order> orders = ofPoint(in, sp);
            sb.append(countsTable(counts(orders))).append("<table border=\"1\">")
                    .append(row("订单号", "下单时间", "状态", "金额", "售点签收", "场馆签收"));
            for (Store.Order o : orders) {
                sb.append(row(o.id, o.createTime, statusName(o.status), money(orderTotal(o)),
                        o.clerkIsSign ? "已签" : "未签", o.isSign ? "已签" : "未签"));
            }
        } else {
            title = store.venueName;
            sb.append(countsTable(counts(in))).append("<table border=\"1\">")
                    .append(row("售点", "订单总量", "待售点负责人签收", "待场馆经理签收", "已完成签收", "订单总金额"));
            for (Store.SalePoint sp : points(u)) {
                Map<String, Object> c = counts(ofPoint(in, sp));
                sb.append(row(sp.name, (String) c.get("orderNum"), (String) c.get("pointNum"), (String) c.get("managerNum"),
                        (String) c.get("completed"), (String) c.get("amount")));
            }
        }
        return html(title, sb.append("</table>").toString());
    }

    private String countsTable(Map<String, Object> c) {
        return "<table border=\"1\">" + row("订单总量", (String) c.get("orderNum")) + row("待售点负责人签收订单", (String) c.get("pointNum"))
                + row("待场馆经理签收订单", (String) c.get("managerNum")) + row("已完成签收订单", (String) c.get("completed"))
                + row("订单总金额", (String) c.get("amount")) + "</table><br>";
    }

    private static String row(String... cells) {
        StringBuilder sb = new StringBuilder("<tr>");
        for (String c : cells) {
            sb.append("<td>").append(esc(c)).append("</td>");
        }
        return sb.append("</tr>").toString();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- order helpers ----

    private static boolean isBoss(Store.User u) {
        return "BOSS".equals(u.role);
    }

    /** The orders of the caller: all for a BOSS, those of his sale point for a clerk; newest first. */
    private List<Store.Order> visible(Store.User u) {
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : store.orders) {
            if (isBoss(u) || o.saleNo.equals(u.saleNo)) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparing((Store.Order o) -> o.createTime).thenComparing(o -> o.id).reversed());
        return list;
    }

    private Store.Order visibleOrder(Store.User u, String id) {
        Store.Order o = id == null ? null : store.order(id);
        return o != null && (isBoss(u) || o.saleNo.equals(u.saleNo)) ? o : null;
    }

    private List<Store.SalePoint> points(Store.User u) {
        List<Store.SalePoint> list = new ArrayList<>();
        for (Store.SalePoint sp : store.salePoints) {
            if (isBoss(u) || sp.saleNo.equals(u.saleNo)) {
                list.add(sp);
            }
        }
        return list;
    }

    /** Delivering or done orders: a clerk signs those not signed by a clerk, a BOSS those the clerk signed and he did not. */
    private static boolean signable(Store.User u, Store.Order o) {
        if (!"PSZ".equals(o.status) && !"YWC".equals(o.status)) {
            return false;
        }
        return isBoss(u) ? o.clerkIsSign && !o.isSign : !o.clerkIsSign;
    }

    private static List<Store.Order> inRange(List<Store.Order> orders, String start, String end) {
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : orders) {
            String day = o.createTime.substring(0, 10);
            if ((start == null || start.isEmpty() || day.compareTo(start) >= 0) && (end == null || end.isEmpty() || day.compareTo(end) <= 0)) {
                list.add(o);
            }
        }
        return list;
    }

    private static List<Store.Order> ofPoint(List<Store.Order> orders, Store.SalePoint sp) {
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : orders) {
            if (o.saleNo.equals(sp.saleNo)) {
                list.add(o);
            }
        }
        return list;
    }

    /** Cancelled orders are left out; waiting counts cover delivering and done orders. */
    private Map<String, Object> counts(List<Store.Order> orders) {
        int all = 0, point = 0, manager = 0, done = 0;
        BigDecimal amount = BigDecimal.ZERO;
        for (Store.Order o : orders) {
            if ("YQX".equals(o.status)) {
                continue;
            }
            all++;
            amount = amount.add(orderTotal(o));
            if (o.isSign) {
                done++;
            } else if ("PSZ".equals(o.status) || "YWC".equals(o.status)) {
                if (o.clerkIsSign) {
                    manager++;
                } else {
                    point++;
                }
            }
        }
        return map("orderNum", String.valueOf(all), "pointNum", String.valueOf(point), "managerNum", String.valueOf(manager),
                "completed", String.valueOf(done), "amount", money(amount));
    }

    /** Gift lines (a tpType) cost nothing. */
    private BigDecimal lineTotal(Store.Line l) {
        return l.tpType != null && !l.tpType.isEmpty() ? BigDecimal.ZERO : store.product(l.sku).price.multiply(BigDecimal.valueOf(l.amt));
    }

    private BigDecimal orderTotal(Store.Order o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Store.Line l : o.lines) {
            sum = sum.add(lineTotal(l));
        }
        return sum;
    }

    private List<Object> rows(List<Store.Order> orders) {
        List<Object> rows = new ArrayList<>();
        for (Store.Order o : orders) {
            List<Object> lines = new ArrayList<>();
            int amt = 0;
            for (int i = 0; i < o.lines.size(); i++) {
                Store.Line l = o.lines.get(i);
                Store.Product p = store.product(l.sku);
                amt += l.amt;
                StringBuilder free = new StringBuilder();
                for (Store.Free f : l.frees) {
                    free.append(free.length() > 0 ? "；" : "").append(f.title);
                }
                lines.add(map("id", o.id + "-" + (i + 1), "skuId", p.sku, "name", p.name, "price", money(p.price),
                        "amt", String.valueOf(l.amt), "vrkme", p.unit, "totalPrice", money(lineTotal(l)), "tpType", l.tpType,
                        "picture", abs(p.picture), "freeDetail", free.length() == 0 ? null : free.toString()));
            }
            Store.SalePoint sp = store.salePoint(o.saleNo);
            rows.add(map("id", o.id, "orderId", o.id, "orderNum", o.id, "status", o.status, "statusName", statusName(o.status),
                    "customerId", sp.saleNo, "customerName", sp.name, "address", sp.address, "createTime", o.createTime,
                    "deliveryTime", o.deliveryTime, "remark", o.remark, "ordprice", money(orderTotal(o)), "prosAmt", String.valueOf(amt),
                    "isSign", flag(o.isSign), "clerkIsSign", flag(o.clerkIsSign), "signature", abs(signature(o)), "detailList", lines));
        }
        return rows;
    }

    private List<Object> frees(List<Store.Free> frees) {
        List<Object> list = new ArrayList<>();
        for (Store.Free f : frees) {
            list.add(map("title", f.title, "tpType", f.tpType, "tp", f.tp, "price", f.price == null ? null : money(f.price)));
        }
        return list;
    }

    private static String signature(Store.Order o) {
        return o.venueSignature != null ? o.venueSignature : o.pointSignature;
    }

    private static String statusName(String status) {
        switch (status) {
            case "DFH": return "待发货";
            case "PSZ": return "配送中";
            case "YWC": return "已完成";
            case "YQX": return "已取消";
            default: return status;
        }
    }

    private Store.User clerk(String id, Store.SalePoint sp) {
        for (Store.User c : store.users) {
            if (c.id.equals(id) && "CLERK".equals(c.role) && sp.saleNo.equals(c.saleNo)) {
                return c;
            }
        }
        return null;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> req, int defaultSize) {
        int page = Math.max(1, Integer.parseInt(req.getOrDefault("page", "1")));
        int size = Math.max(1, Integer.parseInt(req.getOrDefault("size", String.valueOf(defaultSize))));
        int from = (int) Math.min(all.size(), (long) (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    // ---- small utilities ----

    private String abs(String path) {
        return path != null && path.startsWith("/") ? baseUrl() + path : path;
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static Map<String, Object> reply(int code, String message, Object data) {
        return map("code", code, "message", message, "data", data);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] data;
        if (name.startsWith("upload/")) {
            synchronized (store) {
                data = store.uploads.get(name.substring(7));
            }
        } else {
            try (InputStream in = ApiServer.class.getResourceAsStream("/apistub/files/" + name)) {
                data = in == null ? null : in.readAllBytes();
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("pdf") ? "application/pdf" : ext.equals("apk") ? "application/vnd.android.package-archive"
                : ext.equals("html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
