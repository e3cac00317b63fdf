// The state and the endpoints of the stub backend (see StubServer): users, mall, cart, orders, coupons, points.
package com.alvatix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

final class Shop {
    static final long DAY = 86400000L;

    /** A failed call: the envelope's code and msg. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    // ---- seed (read from stub-data.json by Gson) ----
    static final class Seed {
        Config config; double nearbyKm = 60; int willOverDays = 3, codeMinutes = 5; int[] signPoints = {5};
        List<Kind> kinds; List<Item> items; List<Merchant> merchants; List<Ad> ads; List<News> news;
        List<Repair> repairs; List<Tpl> coupons; Map<String, News> pages;
    }
    static final class Config {
        int id; String serviceTel, telInterval;
        double installPrice, installMaxPrice, roadSidePrice, roadSideMaxPrice, doorToDoorPrice, doorToDoorMaxPrice;
    }
    static final class Kind { int id; String name; }
    static final class Item {
        int id, kind, type, qualityDate, details; String name, code; double weight; boolean isNew; List<Model> models;
    }
    static final class Model {
        int id, status = 1; String model; double retailPrice, factoryPrice; Map<String, Double> prices;
        transient Item item; transient int saleNum, commentNum, starNum;
    }
    static final class Merchant {
        long id; String nickName, marker, phone; double lat, lng; int average; transient int rSum, rNum;
        int average() { return (int) Math.round((average + (double) rSum) / (1 + rNum)); }
    }
    static final class Ad { int id; String url; }
    static final class News { int id; String title, body; }
    static final class Repair { int id; String content; }
    static final class Tpl { long id; int type, days; double deduct, minimum; Integer mallId; boolean offer; List<String> provinces; String name; }

    // ---- state ----
    static final class User {
        long id; String mobile = "", pw, nick = "", head = "", wx, wxAt, wxRt, qq, qqAt, device, signDay;
        int points, signNum;
        List<Addr> addrs = new ArrayList<>(); List<Line> cart = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>(); List<Notify> notes = new ArrayList<>(); Set<Long> claimed = new HashSet<>();
    }
    static final class Addr { int id, isDefault; String name, mobile, address, detail; }
    static final class Line { int id, num, type; Model m; String province; }
    static final class Coupon { long id, overtime; Tpl t; int used; Long orderId; }
    static final class Notify { long id, target; boolean coupon, claimed; }
    static final class OItem { Model m; int num; double price; }
    static final class Order {
        long id, uid, created; String no, address, detail, name, mobile, content, appointment, feeContent, province, reason;
        int type, status, istostore, isPay, isTake, isCancel, isConfirm, isReturn, payService = 1, stage, stageType;
        Integer payType; double total, fee, favour, payTotal, payPrice, maintain, paid, stageAmount;
        Double lat, lng; Merchant biz; List<OItem> items = new ArrayList<>(); boolean deleted, commented;
    }
    static final class Code { String code; long until; }

    final String base; // http://127.0.0.1:port/
    final Seed seed;
    final long started = System.currentTimeMillis();
    final Random rnd = new Random();
    final Map<Integer, Model> models = new LinkedHashMap<>();
    final Map<Long, Tpl> tpls = new LinkedHashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final Map<String, byte[]> avatars = new HashMap<>();
    final Set<String> usedWxCodes = new HashSet<>();
    long seq = 1000;
    boolean alipayDown; // /admin/alipayDown?on=1: the server cannot sign Alipay orders and answers an empty order string

    Shop(String base, Seed seed) {
        this.base = base;
        this.seed = seed;
        for (Item it : seed.items) for (Model m : it.models) { m.item = it; models.put(m.id, m); }
        for (Tpl t : seed.coupons) tpls.put(t.id, t);
    }

    // ---- helpers ----
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
    static Fail fail(String msg) { return new Fail(-1, msg); }
    static long now() { return System.currentTimeMillis(); }
    static boolean empty(String s) { return s == null || s.trim().isEmpty(); }
    static String nz(String s) { return s == null ? "" : s; }
    static double r2(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue(); }
    static String money(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString(); }
    static String fmt(String p, long t) { return new SimpleDateFormat(p).format(new Date(t)); }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    static Double d(JsonObject o, String k) {
        String v = s(o, k);
        if (empty(v)) return null;
        try { return Double.valueOf(v.trim()); } catch (NumberFormatException x) { throw fail("参数错误: " + k); }
    }
    static Long l(JsonObject o, String k) { Double v = d(o, k); return v == null ? null : v.longValue(); }
    static int i(JsonObject o, String k, int def) { Double v = d(o, k); return v == null ? def : v.intValue(); }
    /** A list sent either as a JSON array or as a string holding one. */
    static JsonArray array(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e != null && e.isJsonPrimitive()) e = empty(e.getAsString()) ? null : JsonParser.parseString(e.getAsString());
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
    static List<Long> ids(String csv) {
        List<Long> r = new ArrayList<>();
        if (csv != null) for (String p : csv.split(",")) if (!p.trim().isEmpty()) {
            try { r.add(Long.valueOf(p.trim())); } catch (NumberFormatException x) { throw fail("参数错误"); }
        }
        return r;
    }
    static String sha(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
    static String enc(String s) {
        try { return URLEncoder.encode(s, "UTF-8"); } catch (Exception e) { throw new IllegalStateException(e); }
    }
    String img(String name) { return base + "api/img/" + name + ".png"; }
    String rand() { return Long.toHexString(rnd.nextLong() & Long.MAX_VALUE); }

    User auth(JsonObject q) {
        User u = tokens.get(nz(s(q, "token")));
        if (u == null) throw new Fail(1001, "登录已失效,请重新登录");
        return u;
    }
    static void needMobile(User u) { if (u.mobile.isEmpty()) throw fail("请先绑定手机号"); }
    static String mobile(JsonObject q) {
        String mb = nz(s(q, "mobile")).trim();
        if (!mb.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        return mb;
    }
    User find(String field, String v) {
        if (v != null) for (User u : users.values())
            if (v.equals("m".equals(field) ? u.mobile : "wx".equals(field) ? u.wx : u.qq)) return u;
        return null;
    }
    User newUser(String mobile, String nick) {
        User u = new User();
        u.id = ++seq; u.mobile = mobile; u.nick = nick;
        users.put(u.id, u);
        return u;
    }
    Map<String, Object> login(User u, String device, String openid, String at, String rt) {
        String t = rand() + rand();
        tokens.put(t, u);
        if (!empty(device)) u.device = device;
        return m("token", t, "headPic", u.head, "nickName", u.nick, "mobile", u.mobile,
                "openid", nz(openid), "accessToken", nz(at), "refreshToken", nz(rt));
    }
    void useCode(String mobile, int type, String code) {
        Code c = codes.get(mobile + "#" + type);
        if (c == null || c.until < now() || code == null || !c.code.equals(code.trim())) throw fail("验证码错误");
        codes.remove(mobile + "#" + type);
    }
    /** Moves what a mobile-less third-party user holds onto the mobile user it binds to. */
    void merge(User from, User to) {
        if (to.head.isEmpty()) to.head = from.head;
        if (to.wx == null) { to.wx = from.wx; to.wxAt = from.wxAt; to.wxRt = from.wxRt; }
        if (to.qq == null) { to.qq = from.qq; to.qqAt = from.qqAt; }
        to.points += from.points;
        to.addrs.addAll(from.addrs); to.cart.addAll(from.cart); to.coupons.addAll(from.coupons);
        to.notes.addAll(from.notes); to.claimed.addAll(from.claimed);
        for (Order o : orders.values()) if (o.uid == from.id) o.uid = to.id;
        tokens.values().removeIf(x -> x == from);
        users.remove(from.id);
    }

    Double price(Model md, String prov) {
        Double p = empty(prov) ? null : md.prices.get(prov.trim());
        return p != null ? p : md.prices.get("*");
    }
    boolean onSale(Model md, String prov) { return md.status == 1 && price(md, prov) != null; }
    Model model(Long id) {
        Model md = id == null ? null : models.get(id.intValue());
        if (md == null) throw fail("商品不存在");
        return md;
    }
    String gallery(Item it) { return img("goods-" + it.id + "-1") + "," + img("goods-" + it.id + "-2"); }
    Map<String, Object> row(Model md, String prov) {
        Item it = md.item;
        Double p = price(md, prov);
        double pr = p == null ? md.retailPrice : p;
        return m("id", md.id, "mall_item_id", it.id, "name", it.name, "model", md.model, "price", pr,
                "retail_price", md.retailPrice, "online_price", pr, "factory_price", md.factoryPrice,
                "sale_num", md.saleNum, "img", img("item-" + md.id), "imgs", gallery(it), "weight", it.weight,
                "quality_date", it.qualityDate, "comment_num", md.commentNum, "star_num", md.starNum,
                "average", md.commentNum == 0 ? 5 : Math.round((double) md.starNum / md.commentNum),
                "code", it.code, "type", it.type, "status", md.status, "is_del", 0, "is_gift", 0,
                "create_time", started, "update_time", started);
    }

    static double dist(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
    Merchant nearest(Double lat, Double lng) {
        Merchant best = seed.merchants.get(0);
        if (lat != null && lng != null) for (Merchant b : seed.merchants)
            if (dist(lat, lng, b.lat, b.lng) < dist(lat, lng, best.lat, best.lng)) best = b;
        return best;
    }
    Map<String, Object> business(JsonObject q) {
        double lat = d(q, "lat") == null ? 0 : d(q, "lat"), lng = d(q, "lng") == null ? 0 : d(q, "lng");
        List<Merchant> near = new ArrayList<>();
        for (Merchant b : seed.merchants) if (dist(lat, lng, b.lat, b.lng) <= seed.nearbyKm) near.add(b);
        near.sort((a, b) -> Double.compare(dist(lat, lng, a.lat, a.lng), dist(lat, lng, b.lat, b.lng)));
        List<Object> list = new ArrayList<>();
        for (Merchant b : near) {
            Map<String, Object> r = merchant(b);
            r.put("distance", r2(dist(lat, lng, b.lat, b.lng)));
            list.add(r);
        }
        return m("list", list);
    }
    Map<String, Object> merchant(Merchant b) {
        return m("id", b.id, "nickName", b.nickName, "marker", b.marker, "phone", b.phone,
                "lat", String.valueOf(b.lat), "lng", String.valueOf(b.lng), "average", b.average());
    }

    int status(Coupon c) { return c.used != 0 ? 1 : c.overtime < now() ? 2 : 0; }
    Map<String, Object> coupon(Coupon c) {
        Tpl t = c.t;
        return m("id", c.id, "type", t.type, "status", status(c), "overtime", c.overtime, "deduct", t.deduct,
                "minimum", t.type == 2 ? t.minimum : null, "mallId", t.type == 1 ? t.mallId : null, "mallName", tplName(t));
    }
    String tplName(Tpl t) {
        if (t.name != null) return t.name;
        for (Item it : seed.items) if (t.mallId != null && it.id == t.mallId) return it.name;
        return "";
    }
    Coupon usable(User u, Long id, int type) {
        for (Coupon c : u.coupons) if (c.id == id && c.t.type == type && status(c) == 0) return c;
        throw fail("优惠券不可用");
    }
    Notify note(User u, boolean coupon, long target) {
        for (Notify n : u.notes) if (n.coupon == coupon && n.target == target && !n.claimed) return n;
        Notify n = new Notify();
        n.id = ++seq; n.coupon = coupon; n.target = target;
        u.notes.add(n);
        return n;
    }

    Order newOrder(User u, int type, String prefix) {
        Order o = new Order();
        o.id = ++seq; o.uid = u.id; o.type = type; o.created = now();
        if (type == 0 || type == 3) o.payType = 1; // Alipay until pay says otherwise (the app's default)
        o.no = prefix + fmt("yyyyMMddHHmmss", o.created) + o.id;
        orders.put(o.id, o);
        return o;
    }
    Order order(User u, JsonObject q) {
        Order o = orders.get(l(q, "orderId"));
        if (o == null || o.uid != u.id) {
            o = null;
            for (Order x : orders.values()) if (x.uid == u.id && x.no.equals(s(q, "orderNo"))) o = x;
        }
        if (o == null || o.deleted) throw fail("订单不存在");
        return o;
    }
    Map<String, Object> detail(Order o) {
        List<Object> items = new ArrayList<>();
        for (OItem x : o.items) items.add(m("id", x.m.id, "image", img("item-" + x.m.id), "model", x.m.model,
                "name", x.m.item.name, "num", x.num, "price", x.price));
        Map<String, Object> mo = m("id", o.id, "orderNo", o.no, "type", o.type, "status", o.status, "createTime", o.created,
                "payTotalPrice", o.payTotal, "payPrice", o.payPrice, "totalPrice", o.total, "servicePrice", o.fee,
                "favourPrice", o.favour, "maintainPrice", o.maintain, "isPay", o.isPay, "isTake", o.isTake,
                "istostore", o.istostore, "isCancel", o.isCancel, "isConfirm", o.isConfirm, "isReturn", o.isReturn,
                "payType", o.payType, "payService", o.payService, "address", o.address, "detailAddress", o.detail,
                "name", o.name, "mobile", o.mobile, "content", o.content, "appointment", o.appointment,
                "feeContent", o.feeContent, "returnReason", o.reason);
        return m("mallOrder", mo, "items", items, "business", o.biz == null ? null : merchant(o.biz));
    }
    /** The amount of the second payment of a service order (the rule PaymentActivity shows). */
    double second(Order o) {
        Config c = seed.config;
        double price = o.type == 1 ? c.roadSidePrice : c.doorToDoorPrice, max = o.type == 1 ? c.roadSideMaxPrice : c.doorToDoorMaxPrice;
        return r2(o.maintain >= max ? o.maintain - price : o.maintain);
    }

    Map<String, Object> sign(User u) {
        String today = fmt("yyyy-MM-dd", now()), yesterday = fmt("yyyy-MM-dd", now() - DAY);
        int streak = today.equals(u.signDay) || yesterday.equals(u.signDay) ? u.signNum : 0;
        return m("id", (int) u.id, "updateTime", now(), "signNum", streak, "consumerId", (int) u.id, "pointNum", u.points, "isDel", 0);
    }

    // ---- the app's endpoints ----
    Object call(String path, JsonObject q) {
        User u;
        Order o;
        switch (path) {
            case "consumer/sendVerifyCode": {
                String mb = mobile(q);
                int type = i(q, "type", 0);
                if (type != 0 && type != 1 && type != 3) throw fail("验证码类型错误");
                if (type == 1 && find("m", mb) == null) throw fail("该手机号未注册");
                if (type == 3 && find("m", mb) != null) throw fail("该手机号已被使用");
                Code c = new Code();
                c.code = String.format("%06d", rnd.nextInt(1000000));
                c.until = now() + seed.codeMinutes * 60000L;
                codes.put(mb + "#" + type, c);
                StubServer.log("verify code for " + mb + " type " + type + ": " + c.code);
                return m("mobile", mb, "type", type, "validMinutes", seed.codeMinutes);
            }
            case "consumer/verifyLogin": {
                String mb = mobile(q), open = s(q, "openId");
                int bind = i(q, "bindType", 3);
                if ((bind == 0 || bind == 1) && empty(open)) throw fail("缺少第三方账号信息");
                useCode(mb, 0, s(q, "code"));
                u = find("m", mb);
                if (u == null) u = newUser(mb, "用户" + mb.substring(7));
                if (bind == 0 || bind == 1) {
                    User t = find(bind == 0 ? "wx" : "qq", open);
                    if (t != null && t != u) {
                        if (!t.mobile.isEmpty()) throw fail("该账号已绑定其他手机号");
                        merge(t, u);
                    }
                    if (bind == 0) { u.wx = open; u.wxAt = s(q, "accessToken"); u.wxRt = s(q, "refreshToken"); }
                    else { u.qq = open; u.qqAt = s(q, "accessToken"); }
                }
                return login(u, s(q, "deviceToken"), "", "", "");
            }
            case "consumer/passWordLogin": {
                u = find("m", nz(s(q, "mobile")).trim());
                if (u == null) throw fail("该手机号未注册");
                if (u.pw == null) throw fail("未设置密码,请使用验证码登录");
                if (!u.pw.equals(sha(u.id + ":" + s(q, "password")))) throw fail("密码错误");
                return login(u, s(q, "deviceToken") != null ? s(q, "deviceToken") : s(q, "deviceId"), "", "", "");
            }
            case "consumer/weixinAuthLogin": {
                String code = s(q, "code");
                if (empty(code)) throw fail("微信授权失败");
                if (!usedWxCodes.add(code)) throw fail("授权码已失效");
                // The openid is made from the authorization code itself rather than obtained from
                // WeChat's OAuth service, so every new code gives a new openid and therefore a new
                // user. The access and refresh tokens on the next line are random strings, not
                // tokens issued by WeChat.
                u = find("wx", "wx_" + code);
                if (u == null) { u = newUser("", "微信用户"); u.wx = "wx_" + code; }
                u.wxAt = "wxat_" + rand(); u.wxRt = "wxrt_" + rand();
                return login(u, s(q, "deviceToken"), u.wx, u.wxAt, u.wxRt);
            }
            case "consumer/qqAuthLogin": {
                String open = s(q, "openId");
                if (empty(open)) throw fail("QQ授权失败");
                u = find("qq", open);
                if (u == null) { u = newUser("", "QQ用户"); u.qq = open; }
                u.qqAt = s(q, "accessToken");
                return login(u, s(q, "deviceToken"), open, u.qqAt, "");
            }
            case "selectAd": {
                List<Object> list = new ArrayList<>();
                for (Ad a : seed.ads) list.add(m("id", a.id, "img", img("ad-" + a.id), "url", nz(a.url)));
                return m("list", list);
            }
            case "selectNews": {
                List<Object> list = new ArrayList<>();
                for (News n : seed.news) list.add(m("id", n.id, "title", n.title, "img", img("news-" + n.id), "url", base + "api/news/" + n.id + ".html"));
                return m("list", list);
            }
            case "map/loginGet":
                auth(q);
                return business(q);
            case "map/getBusiness":
                return business(q);
            case "mallItem/kind": {
                List<Object> list = new ArrayList<>();
                for (Kind k : seed.kinds) list.add(m("id", k.id, "name", k.name, "image", img("kind-" + k.id)));
                return m("list", list);
            }
            case "mallItem/findByKind":
            case "mallItem/search": {
                String prov = s(q, "province"), key = nz(s(q, "key")).trim();
                Integer kind = path.endsWith("search") ? null : i(q, "mallItemId", -1);
                if (kind == null && key.isEmpty()) throw fail("请输入搜索内容");
                List<Object> list = new ArrayList<>();
                for (Model md : models.values())
                    if (onSale(md, prov) && (kind != null ? md.item.kind == kind : md.item.name.contains(key) || md.model.contains(key)))
                        list.add(row(md, prov));
                return m("list", list);
            }
            case "mallItem/information": {
                Item it = model(l(q, "id")).item;
                StringBuilder b = new StringBuilder();
                for (int n = 1; n <= it.details; n++) b.append(n > 1 ? "," : "").append(img("detail-" + it.id + "-" + n));
                return m("id", it.id, "contentImg", b.toString());
            }
            case "back/getBack": {
                Config c = seed.config;
                return m("id", c.id, "serviceTel", c.serviceTel, "installPrice", c.installPrice, "installMaxPrice", c.installMaxPrice,
                        "roadSidePrice", c.roadSidePrice, "roadSideMaxPrice", c.roadSideMaxPrice, "doorToDoorPrice", c.doorToDoorPrice,
                        "doorToDoorMaxPrice", c.doorToDoorMaxPrice, "telInterval", c.telInterval,
                        "gvrp", base + "kuailv/gvrp.html", "privacy", base + "kuailv/privacy.html");
            }
            case "repair/getAll": {
                List<Object> list = new ArrayList<>();
                for (Repair r : seed.repairs) list.add(m("id", r.id, "content", r.content));
                return m("list", list);
            }
            case "consumer/allCoupon": {
                u = auth(q);
                int type = i(q, "type", -1);
                List<Long> in = ids(s(q, "mallItemIds"));
                double pay = d(q, "payPrice") == null ? 0 : d(q, "payPrice");
                List<Object> all = new ArrayList<>(), unUsed = new ArrayList<>(), used = new ArrayList<>(),
                        willOver = new ArrayList<>(), match = new ArrayList<>(), nomatch = new ArrayList<>();
                for (Coupon c : u.coupons) {
                    Map<String, Object> r = coupon(c);
                    int st = status(c), t = c.t.type;
                    all.add(r);
                    if (st == 0) unUsed.add(r);
                    if (st == 1) used.add(r);
                    if (st == 0 && c.overtime - now() < seed.willOverDays * DAY) willOver.add(r);
                    boolean ok = st == 0 && (type == 0 ? t == 1 && in.contains((long) c.t.mallId) || t == 2 && c.t.minimum <= pay
                            : type == 2 && t == 3);
                    (ok ? match : nomatch).add(r);
                }
                return m("all", all, "unUsed", unUsed, "used", used, "willOver", willOver, "match", match, "nomatch", nomatch);
            }
            case "consumer/getCoupon": {
                u = auth(q);
                Tpl t = tpls.get(l(q, "id"));
                if (t == null) throw fail("优惠券不存在");
                if (u.claimed.contains(t.id)) throw fail("已领取");
                Coupon c = new Coupon();
                c.id = ++seq; c.t = t; c.overtime = now() + t.days * DAY;
                u.coupons.add(c);
                u.claimed.add(t.id);
                for (Notify n : u.notes) if (n.coupon && n.target == t.id) n.claimed = true;
                return m("id", c.id, "overtime", c.overtime);
            }
            case "consumer/message": {
                u = auth(q);
                String prov = s(q, "province");
                for (Tpl t : seed.coupons)
                    if (t.offer && !u.claimed.contains(t.id) && (t.provinces == null || t.provinces.contains(prov))) note(u, true, t.id);
                for (Item it : seed.items) if (it.isNew) note(u, false, it.id);
                List<Object> cl = new ArrayList<>(), goods = new ArrayList<>();
                for (Notify n : u.notes) {
                    if (n.claimed) continue;
                    if (n.coupon) {
                        Tpl t = tpls.get(n.target);
                        cl.add(m("id", t.id, "notifyId", n.id, "type", t.type, "deduct", Math.round(t.deduct * 100),
                                "minimum", t.type == 2 ? t.minimum : 0, "overtime", now() + t.days * DAY));
                    } else {
                        Model pick = null;
                        for (Model md : models.values()) if (md.item.id == n.target && (pick == null || !onSale(pick, prov))) pick = md;
                        if (pick != null) goods.add(row(pick, prov));
                    }
                }
                return m("couponList", cl, "mallNotifyList", goods);
            }
            case "consumer/saveNotify": {
                u = auth(q);
                Long target = l(q, "targetId");
                boolean coupon = target != null && tpls.containsKey(target);
                boolean item = false;
                for (Item it : seed.items) item |= target != null && it.id == target;
                if (!coupon && !item) throw fail("提醒对象不存在");
                return m("notifyId", note(u, coupon, target).id);
            }
            case "cart/add": {
                u = auth(q);
                Model md = model(l(q, "mallItemModelId"));
                String prov = s(q, "province");
                int num = i(q, "num", 1), type = i(q, "type", 0);
                if (num < 1) throw fail("数量错误");
                if (!onSale(md, prov)) throw fail("该商品在当前地区暂不销售");
                Line line = null;
                for (Line x : u.cart) if (x.m == md && x.type == type) line = x;
                if (line == null) { line = new Line(); line.id = (int) ++seq; line.m = md; line.type = type; u.cart.add(line); }
                line.num = Math.min(99, line.num + num);
                line.province = prov;
                return m("id", line.id, "num", line.num);
            }
            case "cart/look": {
                u = auth(q);
                String prov = s(q, "province");
                List<Object> list = new ArrayList<>();
                for (Line x : u.cart) {
                    if (!empty(prov)) x.province = prov;
                    Double p = price(x.m, x.province);
                    double unit = p == null ? x.m.retailPrice : p;
                    list.add(m("id", x.id, "mall_item_model_id", x.m.id, "mallItemId", x.m.item.id, "name", x.m.item.name,
                            "modelName", x.m.item.name, "model", x.m.model, "img", img("item-" + x.m.id), "price", unit,
                            "mallPrice", money(unit), "num", x.num, "type", x.type, "province", nz(x.province), "saleNum", x.m.saleNum));
                }
                return m("list", list);
            }
            case "cart/check": {
                u = auth(q);
                JsonArray arr = array(q, "mallItems");
                if (arr.size() == 0) throw fail("请选择商品");
                for (JsonElement e : arr) {
                    Model md = models.get(i(e.getAsJsonObject(), "id", -1));
                    if (md == null) return m("msg", "商品不存在");
                    String prov = null;
                    for (Line x : u.cart) if (x.m == md) prov = x.province;
                    if (!onSale(md, prov)) return m("msg", md.item.name + " " + md.model + " 已下架");
                }
                return m("msg", "success");
            }
            case "cart/setNum": {
                u = auth(q);
                int id = i(q, "id", -1), num = i(q, "num", -1);
                if (num < 0 || num > 99) throw fail("数量错误");
                for (Iterator<Line> it = u.cart.iterator(); it.hasNext(); ) {
                    Line x = it.next();
                    if (x.id != id) continue;
                    if (num == 0) it.remove(); else x.num = num;
                    return m("id", id, "num", num);
                }
                throw fail("购物车中无此商品");
            }
            case "consumer/order/mallcreate": {
                u = auth(q);
                needMobile(u);
                String prov = s(q, "province");
                JsonArray arr = array(q, "mallItems");
                if (arr.size() == 0) throw fail("请选择商品");
                o = new Order();
                Map<Long, Integer> qty = new HashMap<>();
                double total = 0;
                for (JsonElement e : arr) {
                    OItem x = new OItem();
                    x.m = models.get(i(e.getAsJsonObject(), "id", -1));
                    x.num = i(e.getAsJsonObject(), "num", 1);
                    if (x.m == null || x.num < 1) throw fail("商品信息错误");
                    if (!onSale(x.m, prov)) throw fail(x.m.item.name + " " + x.m.model + " 已下架");
                    x.price = price(x.m, prov);
                    total += x.price * x.num;
                    qty.merge((long) x.m.item.id, x.num, Integer::sum);
                    o.items.add(x);
                }
                total = r2(total);
                int store = i(q, "istostore", 0);
                double fee = store == 0 && total < seed.config.installMaxPrice ? seed.config.installPrice : 0, deduct = 0;
                String shop = s(q, "shopCoupon"), ded = s(q, "deductCoupon");
                if (!empty(shop) && !empty(ded)) throw fail("抵扣券与满减券不能同时使用");
                Set<Coupon> used = new HashSet<>();
                if (!empty(shop)) {
                    Coupon c = usable(u, l(q, "shopCoupon"), 2);
                    if (c.t.minimum > total) throw fail("未达到满减券的使用金额");
                    used.add(c);
                }
                Map<Long, Integer> per = new HashMap<>();
                for (Long id : ids(ded)) {
                    Coupon c = usable(u, id, 1);
                    long item = c.t.mallId;
                    if (!used.add(c) || per.merge(item, 1, Integer::sum) > qty.getOrDefault(item, 0)) throw fail("抵扣券与商品不符");
                }
                for (Coupon c : used) deduct += c.t.deduct;
                Order n = newOrder(u, 0, "M");
                n.items = o.items; n.total = total; n.fee = fee; n.favour = r2(deduct);
                n.payTotal = n.payPrice = Math.max(0.1, r2(total + fee - deduct));
                n.istostore = store; n.province = prov;
                n.address = nz(s(q, "address")); n.detail = nz(s(q, "detailAddress"));
                n.name = empty(s(q, "name")) ? u.nick : s(q, "name"); n.mobile = empty(s(q, "mobile")) ? u.mobile : s(q, "mobile");
                n.lat = d(q, "lat"); n.lng = d(q, "lng"); n.biz = nearest(n.lat, n.lng);
                for (Coupon c : used) { c.used = 1; c.orderId = n.id; }
                Set<Model> bought = new HashSet<>();
                for (OItem x : n.items) bought.add(x.m);
                u.cart.removeIf(x -> bought.contains(x.m));
                return m("orderId", n.id, "orderNo", n.no, "msg", "success", "payTotalPrice", n.payTotal);
            }
            case "consumer/order/serviceCreate": {
                u = auth(q);
                needMobile(u);
                int type = i(q, "type", 0);
                if (type != 1 && type != 2) throw fail("服务类型错误");
                double price = type == 1 ? seed.config.roadSidePrice : seed.config.doorToDoorPrice;
                Coupon c = null;
                if (l(q, "serviceCoupon") != null) {
                    if (type != 2) throw fail("免费上门券仅用于上门维修");
                    c = usable(u, l(q, "serviceCoupon"), 3);
                    price = 0;
                }
                o = newOrder(u, type, "S");
                o.appointment = nz(s(q, "appointment")); o.address = nz(s(q, "address")); o.detail = nz(s(q, "detailAddress"));
                o.content = nz(s(q, "content")); o.name = nz(s(q, "name")); o.mobile = empty(s(q, "mobile")) ? u.mobile : s(q, "mobile");
                o.lat = d(q, "lat"); o.lng = d(q, "lng"); o.biz = nearest(o.lat, o.lng);
                o.payService = i(q, "payService", 1);
                o.payPrice = o.payTotal = price;
                if (c != null) { c.used = 1; c.orderId = o.id; o.status = 1; o.isPay = 1; }
                return m("orderId", o.id, "serviceOrderNo", o.no, "payPrice", price);
            }
            case "consumer/order/twoCreate": {
                u = auth(q);
                Double price = d(q, "payPrice");
                if (price == null || price <= 0) throw fail("收费金额错误");
                Merchant biz = null;
                for (Merchant b : seed.merchants) if (Long.valueOf(b.id).equals(l(q, "businessId"))) biz = b;
                if (biz == null) throw fail("商家不存在");
                o = newOrder(u, 3, "F");
                o.feeContent = nz(s(q, "feeContent")); o.biz = biz; o.mobile = u.mobile; o.name = u.nick;
                o.payTotal = o.payPrice = o.total = r2(price);
                return m("orderId", o.id, "orderNo", o.no, "payTotalPrice", o.payTotal);
            }
            case "pay": {
                u = auth(q);
                o = order(u, q);
                int pt = i(q, "payType", 1);
                if (pt != 0 && pt != 1) throw fail("支付方式错误");
                if (o.isCancel == 0 && o.status == 0) { o.stage = 1; o.stageAmount = o.payTotal; }
                else if (o.isCancel == 0 && (o.type == 1 || o.type == 2) && o.maintain > 0 && o.isPay == 0) { o.stage = 2; o.stageAmount = second(o); }
                else throw fail("订单无需支付");
                o.stageType = pt;
                if (o.type == 0 || o.type == 3) o.payType = pt; // the way chosen, shown as "预" (pre-)payment until paid
                String trade = o.no + "-" + o.stage, amount = money(o.stageAmount), ts = fmt("yyyy-MM-dd HH:mm:ss", now());
                String content = "app_id=stub&biz_content=" + enc("{\"out_trade_no\":\"" + trade + "\",\"total_amount\":\"" + amount
                        + "\",\"subject\":\"kuailv " + o.no + "\"}") + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + enc(ts) + "&version=1.0";
                // The prepay id is made from a hash of the trade number rather than returned by a
                // WeChat Pay unified order. The sign built below is an upper-case SHA-256 over the
                // sorted fields plus a fixed key, not WeChat Pay's MD5 or HMAC-SHA256 with the
                // merchant key.
                Map<String, Object> param = new TreeMap<>(m("appid", "wxstubapp", "partnerid", "stubmch", "prepayid", "wx" + sha(trade).substring(0, 24),
                        "noncestr", rand(), "timestamp", String.valueOf(now() / 1000), "package", "Sign=WXPay"));
                StringBuilder signed = new StringBuilder();
                for (Map.Entry<String, Object> e : param.entrySet()) signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
                param.put("sign", sha(signed + "key=stub").toUpperCase());
                // No request reaches Alipay or WeChat Pay, and no payment notice comes back from
                // them. The order stays unpaid until the admin path paid is called.
                StubServer.log("pay " + trade + " " + amount + " by " + (pt == 1 ? "alipay" : "wechat") + ", waiting for /admin/paid");
                // The order string says sign_type RSA2, but its sign is a hex SHA-256 of the
                // content, not an RSA signature, so Alipay would not accept it.
                return m("body", pt == 1 && alipayDown ? "" : content + "&sign_type=RSA2&sign=" + enc(sha(content)), "param", param, "orderNo", o.no, "payPrice", o.stageAmount);
            }
            case "consumer/order/cancel": {
                u = auth(q);
                o = order(u, q);
                if (i(q, "type", o.type == 0 ? 0 : 1) != (o.type == 0 ? 0 : 1)) throw fail("订单类型不符");
                if (o.isCancel != 0 || o.status > 1) throw fail("当前订单不可取消");
                o.status = 5; o.isCancel = 1; o.isReturn = o.paid > 0 ? 1 : 0; o.stage = 0;
                for (Coupon c : u.coupons) if (o.paid == 0 && Long.valueOf(o.id).equals(c.orderId)) { c.used = 0; c.orderId = null; }
                return detail(o);
            }
            case "consumer/order/all": {
                u = auth(q);
                int st = i(q, "status", 5), no = Math.max(1, i(q, "pageNo", 1)), size = Math.max(1, i(q, "pageSize", 99));
                List<Object> all = new ArrayList<>();
                for (Order x : orders.values()) if (x.uid == u.id && !x.deleted && (st < 0 || st > 4 || x.status == st))
                    all.add(m("id", x.id, "orderNo", x.no, "time", fmt("yyyy-MM-dd HH:mm:ss", x.created), "type", x.type,
                            "status", x.status, "maintainPrice", x.maintain, "payTotalPrice", x.payTotal, "payPrice", x.payPrice,
                            "isPay", x.isPay, "isCancel", x.isCancel, "isConfirm", x.isConfirm, "isReturn", x.isReturn));
                Collections.reverse(all);
                int from = Math.min(all.size(), (no - 1) * size);
                return m("list", all.subList(from, Math.min(all.size(), from + size)), "pageNo", no, "pageSize", size, "total", all.size());
            }
            case "consumer/order/detail":
                return detail(order(auth(q), q));
            case "consumer/order/confirm": {
                o = order(auth(q), q);
                boolean svc = o.type == 1 || o.type == 2, due = svc && o.maintain > 0 && o.isPay == 0;
                if (o.isCancel != 0 || due || !(o.status == 2 || svc && o.status == 1 && o.maintain > 0)) throw fail("订单当前不可确认");
                o.status = 3;
                return m("id", o.id, "status", o.status);
            }
            case "consumer/order/delOrder": {
                u = auth(q);
                int n = 0;
                for (int pass = 0; pass < 2; pass++)
                    for (Long id : ids(s(q, pass == 0 ? "mallOrders" : "serviceOrders"))) {
                        o = orders.get(id);
                        if (o != null && o.uid == u.id && !o.deleted && (o.type == 0) == (pass == 0)) { o.deleted = true; n++; }
                    }
                if (n == 0) throw fail("未找到要删除的订单");
                return m("deleted", n);
            }
            case "consumer/order/comment": {
                o = order(auth(q), q);
                if (o.status != 3 && o.status != 4 || o.isCancel != 0) throw fail("订单完成后才能评价");
                if (o.commented) throw fail("订单已评价");
                if (o.type == 0) {
                    Map<Integer, Integer> stars = new HashMap<>();
                    for (JsonElement e : array(q, "mallItems")) {
                        JsonObject c = e.getAsJsonObject();
                        stars.put(i(c, "id", -1), i(c, "starNum", i(c, "stars", i(c, "star", 0))));
                    }
                    for (OItem x : o.items) {
                        Integer st = stars.get(x.m.id);
                        if (st == null || st < 1 || st > 5) throw fail("请为每件商品评分");
                    }
                    for (OItem x : o.items) { x.m.commentNum++; x.m.starNum += stars.get(x.m.id); }
                } else {
                    int st = i(q, "starNum", 0);
                    if (st < 1 || st > 5) throw fail("请为商家评分");
                    o.biz.rSum += st;
                    o.biz.rNum++;
                }
                o.commented = true;
                return m("id", o.id);
            }
            case "consumer/order/sale": {
                o = order(auth(q), q);
                if (empty(s(q, "returnReason"))) throw fail("请填写售后原因");
                if (o.status != 3) throw fail("仅已完成的订单可申请售后");
                o.status = 4; o.isConfirm = -1; o.isCancel = 0; o.reason = s(q, "returnReason");
                return m("id", o.id, "status", o.status);
            }
            case "sign/detail":
                return sign(auth(q));
            case "sign/confirm": {
                u = auth(q);
                String today = fmt("yyyy-MM-dd", now());
                if (today.equals(u.signDay)) throw fail("今日已签到");
                u.signNum = fmt("yyyy-MM-dd", now() - DAY).equals(u.signDay) && u.signNum < 5 ? u.signNum + 1 : 1;
                u.signDay = today;
                u.points += seed.signPoints[Math.min(u.signNum, seed.signPoints.length) - 1];
                return sign(u);
            }
            case "consumer/getPointNum":
                if (empty(s(q, "token"))) throw new Fail(1002, "未登录");
                return m("pointNum", auth(q).points);
            case "address/all": {
                u = auth(q);
                boolean def = i(q, "isDefault", 0) == 1;
                List<Object> list = new ArrayList<>();
                for (int pass = 1; pass >= 0; pass--)
                    for (Addr a : u.addrs) if (a.isDefault == pass && (!def || pass == 1))
                        list.add(m("id", a.id, "name", a.name, "phone", a.mobile, "address", a.address, "detailAddress", a.detail, "isDefault", a.isDefault));
                return m("list", list);
            }
            case "address/add":
            case "address/edit": {
                u = auth(q);
                Addr a = null;
                if (path.endsWith("edit")) {
                    for (Addr x : u.addrs) if (x.id == i(q, "addressId", -1)) a = x;
                    if (a == null) throw fail("地址不存在");
                } else a = new Addr();
                String name = s(q, "name") != null ? s(q, "name") : a.name, mb = s(q, "mobile") != null ? s(q, "mobile") : a.mobile;
                String addr = s(q, "address") != null ? s(q, "address") : a.address, det = s(q, "detailAddress") != null ? s(q, "detailAddress") : a.detail;
                if (empty(name) || empty(mb) || empty(addr) || empty(det)) throw fail("请填写完整的地址信息");
                a.name = name; a.mobile = mb; a.address = addr; a.detail = det;
                a.isDefault = i(q, "isDefault", a.isDefault) == 1 || u.addrs.isEmpty() ? 1 : 0;
                if (a.isDefault == 1) for (Addr x : u.addrs) if (x != a) x.isDefault = 0;
                if (a.id == 0) { a.id = (int) ++seq; u.addrs.add(a); }
                return m("id", a.id);
            }
            case "address/delete": {
                u = auth(q);
                int id = i(q, "addressId", -1);
                Addr a = null;
                for (Addr x : u.addrs) if (x.id == id) a = x;
                if (a == null) throw fail("地址不存在");
                u.addrs.remove(a);
                if (a.isDefault == 1 && !u.addrs.isEmpty()) u.addrs.get(0).isDefault = 1;
                return m("id", id);
            }
            case "consumer/modifyMobile": {
                u = auth(q);
                String mb = mobile(q), code = s(q, "code") != null ? s(q, "code") : s(q, "verifyCode") != null ? s(q, "verifyCode") : s(q, "verify");
                User other = find("m", mb);
                if (other != null && other != u) throw fail("该手机号已被使用");
                useCode(mb, 3, code);
                u.mobile = mb;
                return m("mobile", mb);
            }
            case "consumer/modifyPassword": {
                String mb = mobile(q), pw = s(q, "password");
                if (empty(pw)) throw fail("请输入密码");
                u = find("m", mb);
                if (u == null) throw fail("该手机号未注册");
                useCode(mb, 1, s(q, "code"));
                u.pw = sha(u.id + ":" + pw);
                return m("mobile", mb);
            }
            case "consumer/modifyConsumer": {
                u = auth(q);
                if (!empty(s(q, "head_pic"))) {
                    byte[] b;
                    try { b = Base64.getMimeDecoder().decode(s(q, "head_pic")); } catch (IllegalArgumentException x) { throw fail("头像格式错误"); }
                    String name = u.id + "-" + (++seq) + (b.length > 1 && (b[0] & 0xff) == 0xff ? ".jpg" : ".png");
                    avatars.put(name, b);
                    return u.head = base + "api/avatar/" + name;
                }
                if (empty(s(q, "nick_name"))) throw fail("请输入昵称");
                return u.nick = s(q, "nick_name").trim();
            }
            case "consumer/getShareUrl": {
                u = tokens.get(nz(s(q, "token")));
                return m("url", base + "api/share.html" + (u == null ? "" : "?inviter=" + u.id));
            }
            case "consumer/logout":
                tokens.remove(nz(s(q, "token")));
                return m();
            default:
                throw fail("接口不存在: " + path);
        }
    }

    // ---- admin: the steps of the payment provider, the merchant and the push service ----
    Object admin(String path, JsonObject q) {
        if (path.equals("code")) {
            Code c = codes.get(nz(s(q, "mobile")) + "#" + i(q, "type", 0));
            if (c == null || c.until < now()) throw fail("没有有效的验证码");
            return m("code", c.code, "validUntil", c.until);
        }
        if (path.equals("alipayDown")) return m("on", alipayDown = i(q, "on", 1) == 1);
        if (path.equals("noKinds")) { seed.kinds.clear(); return m(); }
        if (path.equals("offSale")) {
            Model md = model(l(q, "modelId"));
            md.status = i(q, "on", 0) == 1 ? 1 : 0;
            return row(md, null);
        }
        if (path.equals("push")) {
            User u = find("m", s(q, "mobile"));
            if (u == null) throw fail("用户不存在");
            Long cid = l(q, "coupon");
            if (cid != null) {
                Tpl t = tpls.get(cid);
                if (t == null) throw fail("优惠券不存在");
                return m("notifyId", note(u, true, t.id).id, "extra", "{\"overtime\":\"" + (now() + t.days * DAY) + "\",\"type\":\"1\"}",
                        "message", "{\"id\":" + t.id + ",\"type\":" + t.type + ",\"deduct\":\"" + BigDecimal.valueOf(t.deduct).stripTrailingZeros().toPlainString() + "\"}");
            }
            Long gid = l(q, "goods");
            for (Item it : seed.items) if (gid != null && it.id == gid)
                return m("notifyId", note(u, false, it.id).id, "extra", "{\"overtime\":\"" + (now() + 7 * DAY) + "\",\"type\":\"2\"}",
                        "message", "{\"id\":" + it.id + "}");
            throw fail("需要 coupon 或 goods");
        }
        Order o = orders.get(l(q, "orderId"));
        if (o == null) for (Order x : orders.values()) if (x.no.equals(s(q, "orderNo"))) o = x;
        if (o == null) throw fail("订单不存在");
        switch (path) {
            case "paid":
                if (o.stage == 0) throw fail("订单未发起支付");
                if (o.stage == 1) {
                    o.status = o.type == 3 ? 3 : 1;
                    o.payType = o.stageType;
                    if (o.type != 0 && o.type != 3) o.payService = o.stageType;
                    for (OItem x : o.items) x.m.saleNum += x.num;
                }
                o.isPay = 1;
                o.paid = r2(o.paid + o.stageAmount);
                o.stage = 0;
                break;
            case "take":
                if (o.status != 1) throw fail("订单不在待服务状态");
                o.isTake = 1;
                break;
            case "served":
                if (o.status != 1) throw fail("订单不在待服务状态");
                o.status = 2;
                o.isTake = 1;
                Double mp = d(q, "maintainPrice");
                if (mp != null && (o.type == 1 || o.type == 2)) { o.maintain = r2(mp); o.isPay = mp > 0 ? 0 : o.isPay; }
                break;
            case "done":
                if (o.status != 1 && o.status != 2) throw fail("订单不可完成");
                o.status = 3;
                break;
            case "afterSale":
                if (o.status != 4 || o.isConfirm != -1) throw fail("没有待处理的售后");
                o.isConfirm = 1;
                if (i(q, "cancel", 0) == 1) o.isCancel = 1;
                else if (i(q, "refund", 0) == 1) o.isReturn = 1;
                break;
            default:
                throw fail("unknown admin path: " + path);
        }
        return detail(o);
    }
}
