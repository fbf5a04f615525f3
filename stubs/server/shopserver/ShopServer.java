// Replacement for the shop's HTTP server (which can't be had), written from the app's calls
// (HubRequestHelper and the screens that read its replies). Run alone: java shopserver.ShopServer [port]
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {
    public static final int DEFAULT_PORT = 18600;
    private static final int OK = 1000, NOT_LOGGED_IN = 1001, REFUSED = 1002, NOT_FOUND = 1004;
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>商城</title></head>"
            + "<body><p>本地商城服务</p></body></html>";

    private interface Route {
        JSONObject handle(Req r);
    }

    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Req {
        String id, token, contentType;
        byte[] body;
        final JSONObject params = new JSONObject();

        /** A parameter as text; the app sends a null String as "null", which counts as absent. */
        String str(String key) {
            String v = params.getString(key);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        String need(String key, String message) {
            String v = str(key);
            if (v.isEmpty()) {
                throw new Refusal(REFUSED, message);
            }
            return v;
        }
    }

    private static class User {
        int id;
        String phone, password, unionId, nickname, avatar, birthday = "", province = "", city = "", sex = "0";
        boolean bindWechat;
        int points;
        JSONObject manager;
        Line slot;
        final List<JSONObject> addresses = new ArrayList<>();
        final List<Line> cart = new ArrayList<>();
        final List<UserCoupon> coupons = new ArrayList<>();
    }

    private static class Line {
        int id, quantity;
        String skuId, status = "20";
    }

    private static class UserCoupon {
        String id;
        JSONObject coupon;
        long expireAt;
        int status = 1;
    }

    private static class Order {
        User user;
        JSONObject bean;
        UserCoupon coupon;
    }

    private final int requestedPort;
    private final Map<String, Route> routes = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;
    private String host;
    private int nextId;
    private JSONObject catalog;
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    private final Map<String, JSONObject> skus = new HashMap<>();
    private final Map<String, JSONObject> couponsById = new LinkedHashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, JSONObject> wechatProfiles = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    /** port 0 picks a free port; see baseUrl(). */
    public ShopServer(int port) {
        requestedPort = port;
        routes.put("/api/banner/list/{id}", r -> ok(array(catalog.getJSONObject("banners").getJSONArray(r.id))));
        routes.put("/api/category/list", r -> ok(catalog.getJSONArray("categories")));
        routes.put("/api/recommend/list", r -> page(productsWhere(p -> p.getJSONArray("recommendTypes")
                .contains(num(r.str("recommendType"), 0))), r));
        routes.put("/api/product/list", this::productList);
        routes.put("/api/product/detail", r -> ok(product(r.str("productId"))));
        routes.put("/api/product/search", this::search);
        routes.put("/api/channel/list", r -> ok(catalog.getJSONArray("channels")));
        routes.put("/api/startPage/list", r -> ok(catalog.getJSONArray("startPages")));
        routes.put("/api/hotBeauty/list", this::hotBeauty);
        routes.put("/api/skinMaster/list", r -> page(catalog.getJSONArray("skinMasters"), r));

        routes.put("/api/cart/add", this::cartAdd);
        routes.put("/api/cart/delete", this::cartDelete);
        routes.put("/api/cart/list", r -> cartReply(user(r)));
        routes.put("/api/cart/countUpdate", this::cartCountUpdate);
        routes.put("/api/cart/select", this::cartSelect);
        routes.put("/api/cart/count", r -> {
            JSONObject o = ok(new JSONObject());
            o.put("dataCount", user(r).cart.size());
            return o;
        });

        routes.put("/api/order/list", this::orderList);
        routes.put("/api/order/detail", r -> ok(order(user(r), r.str("orderCode")).bean));
        routes.put("/api/order/waitingPayList", this::waitingPayList);
        routes.put("/api/order/addToPay", this::addToPay);
        routes.put("/api/order/add", this::addOrder);
        routes.put("/api/order/cancel/{id}", this::cancelOrder);
        routes.put("/api/order/count", this::countOrders);

        routes.put("/api/pay/wechat/createOrder", this::createWechatOrder);
        routes.put("/api/pay/alipay/createOrder", this::createAliOrder);
        routes.put("/api/pay/check", this::checkPayment);

        routes.put("/api/user/register", this::register);
        routes.put("/api/user/sendCode", this::sendCode);
        routes.put("/api/user/login", this::login);
        routes.put("/api/user/bindPhone", this::bindPhone);
        routes.put("/api/user/wechatAuth", this::wechatAuth);
        routes.put("/api/user/bindWechat", this::bindWechat);
        routes.put("/api/user/detail", r -> ok(userJson(user(r), r.token)));
        routes.put("/api/user/changeInfo", this::changeInfo);
        routes.put("/api/user/changePassword", this::changePassword);
        routes.put("/api/file/uploadImage", this::uploadImage);

        routes.put("/api/address/list", r -> page(user(r).addresses, r));
        routes.put("/api/address/add", this::addAddress);
        routes.put("/api/address/update", this::updateAddress);
        routes.put("/api/address/delete", this::deleteAddress);

        routes.put("/api/coupon/list", this::couponList);
        routes.put("/api/coupon/available", this::availableCoupons);
        routes.put("/api/coupon/take/{id}", this::takeCoupon);

        routes.put("/api/manager/info/{id}", this::managerInfo);
        routes.put("/api/manager/apply", this::managerApply);
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.start();
        System.out.println("shop server listening on " + server.baseUrl());
    }

    /** Binds 127.0.0.1. The first start loads a fresh catalogue and state; a start after stop() keeps them. */
    public synchronized void start() throws IOException {
        // No Nagle delay: each reply would otherwise wait for a delayed ACK (about 40 ms).
        System.setProperty("sun.net.httpserver.nodelay", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        if (catalog == null) {
            host = "http://127.0.0.1:" + server.getAddress().getPort();
            load();
        }
        server.createContext("/", this::serve);
        server.start();
    }

    /** Stops answering, as when the network is down, until start() is called again. */
    public void stop() {
        server.stop(0);
    }

    public synchronized String baseUrl() {
        return host;
    }

    /** The last SMS code made for this phone (no SMS is sent), or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The billing side never pays; tests move an order on here: 10 paid, 20..39 shipped, 40 completed. */
    public synchronized void setOrderStatus(String orderCode, int status) {
        Order order = orders.get(orderCode);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderCode);
        }
        if (status >= 10 && Integer.parseInt(order.bean.getString("status")) < 10) {
            order.user.points += gainPoint(order.bean);
        }
        order.bean.put("status", String.valueOf(status));
        if (status >= 10 && order.bean.getString("paySource").isEmpty()) {
            order.bean.put("paySource", "微信支付");
        }
        if (status >= 20 && order.bean.getJSONObject("shipping").getString("trackingNo").isEmpty()) {
            order.bean.put("shipping", shipping("顺丰速运", "SF", "SF" + orderCode));
        }
    }

    // ---------------------------------------------------------------- transport

    private synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/api/")) {
                String json = JSON.toJSONString(api(ex, path, body), SerializerFeature.DisableCircularReferenceDetect);
                reply(ex, 200, "application/json; charset=utf-8", json.getBytes(UTF_8));
            } else if (path.startsWith("/img/")) {
                reply(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/files/")) {
                byte[] file = files.get(path);
                reply(ex, file == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg",
                        file == null ? new byte[0] : file);
            } else {
                reply(ex, 200, "text/html; charset=utf-8", PAGE.getBytes(UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private JSONObject api(HttpExchange ex, String path, byte[] body) {
        Req r = new Req();
        r.token = ex.getRequestHeaders().getFirst("token");
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        r.body = body;
        try {
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    r.params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            if (body.length > 0 && (r.contentType == null || !r.contentType.startsWith("multipart/"))) {
                Object parsed = JSON.parse(new String(body, UTF_8));
                if (parsed instanceof JSONObject) {
                    r.params.putAll((JSONObject) parsed);
                }
            }
            Route route = routes.get(path);
            if (route == null) {
                int slash = path.lastIndexOf('/');
                route = routes.get(path.substring(0, slash) + "/{id}");
                r.id = decode(path.substring(slash + 1));
            }
            return route == null ? fail(NOT_FOUND, "接口不存在") : route.handle(r);
        } catch (Refusal e) {
            return fail(e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return fail(REFUSED, "请求参数错误");
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static JSONObject ok(Object data) {
        JSONObject status = new JSONObject(true);
        status.put("code", OK);
        status.put("message", "成功");
        JSONObject o = new JSONObject(true);
        o.put("resultStatus", status);
        o.put("data", data);
        o.put("hasMore", false);
        o.put("dataCount", 0);
        return o;
    }

    private static JSONObject fail(int code, String message) {
        JSONObject o = ok(null);
        o.getJSONObject("resultStatus").put("code", code);
        o.getJSONObject("resultStatus").put("message", message);
        return o;
    }

    private static JSONObject page(List<?> all, Req r) {
        int pageNum = Math.max(1, num(r.str("pageNum"), 1));
        int size = num(r.str("size"), 10);
        size = size > 0 ? size : 10;
        int from = (int) Math.min(all.size(), (long) (pageNum - 1) * size);
        int to = Math.min(all.size(), from + size);
        JSONObject o = ok(new JSONArray(new ArrayList<>(all.subList(from, to))));
        o.put("hasMore", to < all.size());
        o.put("dataCount", all.size());
        return o;
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static JSONArray array(JSONArray a) {
        return a == null ? new JSONArray() : a;
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return token;
    }

    private User user(Req r) {
        User u = r.token == null ? null : tokens.get(r.token);
        if (u == null) {
            throw new Refusal(NOT_LOGGED_IN, "请先登录");
        }
        return u;
    }

    // ---------------------------------------------------------------- catalogue

    private void load() throws IOException {
        String text;
        try (InputStream in = ShopServer.class.getResourceAsStream("/shopserver/catalog.json")) {
            text = new String(in.readAllBytes(), UTF_8);
        }
        catalog = JSON.parseObject(text.replace("{host}", host), Feature.OrderedField);
        nextId = 1;
        for (Map<?, ?> m : List.of(products, skus, couponsById, tokens, wechatProfiles, codes, orders, files)) {
            m.clear();
        }
        users.clear();
        for (Object o : catalog.getJSONArray("products")) {
            prepare((JSONObject) o);
        }
        for (Object o : catalog.getJSONArray("coupons")) {
            couponsById.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
        for (Object o : catalog.getJSONArray("users")) {
            JSONObject seed = (JSONObject) o;
            User u = newUser(seed.getString("phone"), seed.getString("password"), seed.getString("nickname"), null);
            u.unionId = seed.getString("unionId");
            u.bindWechat = u.unionId != null;
            for (Object a : seed.getJSONArray("addresses")) {
                saveAddress(u, new JSONObject(), (JSONObject) a);
            }
        }
    }

    /** Fills what the screens read from what the data file gives: SKU names, values, prices, banners, locks. */
    private void prepare(JSONObject p) {
        Map<String, JSONObject> values = new HashMap<>();
        JSONArray specs = p.getJSONArray("specifications");
        for (Object s : specs) {
            for (Object v : ((JSONObject) s).getJSONArray("specificationValues")) {
                values.put(((JSONObject) v).getString("id"), (JSONObject) v);
            }
        }
        BigDecimal min = null, max = null;
        List<JSONObject> skuList = new ArrayList<>();
        p.getJSONArray("products").forEach(o -> skuList.add((JSONObject) o));
        for (JSONObject sku : skuList) {
            sku.put("skuId", p.getString("id"));
            sku.putIfAbsent("name", p.getString("name"));
            sku.putIfAbsent("image", p.getString("image"));
            JSONArray shown = new JSONArray();
            for (Object id : sku.getJSONArray("specificationValueIds")) {
                JSONObject v = new JSONObject(true);
                v.put("id", id);
                v.put("value", values.get(id).getString("value"));
                shown.add(v);
            }
            sku.put("specificationValues", shown);
            BigDecimal price = new BigDecimal(sku.getString("salePrice"));
            min = min == null || price.compareTo(min) < 0 ? price : min;
            max = max == null || price.compareTo(max) > 0 ? price : max;
            skus.put(sku.getString("id"), sku);
        }
        for (int i = 0; i < specs.size(); i++) {
            for (Object v : specs.getJSONObject(i).getJSONArray("specificationValues")) {
                String id = ((JSONObject) v).getString("id");
                JSONArray invalid = new JSONArray();
                for (int j = 0; j < specs.size(); j++) {
                    for (Object w : j == i ? List.of() : specs.getJSONObject(j).getJSONArray("specificationValues")) {
                        String other = ((JSONObject) w).getString("id");
                        if (skuList.stream().noneMatch(s -> s.getJSONArray("specificationValueIds").containsAll(List.of(id, other)))) {
                            invalid.add(other);
                        }
                    }
                }
                ((JSONObject) v).put("invalidSpecValueIds", invalid);
            }
        }
        p.put("minPrice", money(min));
        p.put("maxPrice", money(max));
        p.put("priceDescription", "￥" + min.stripTrailingZeros().toPlainString()
                + (min.equals(max) ? "" : "-" + max.stripTrailingZeros().toPlainString()));
        p.putIfAbsent("thumbnail", p.getString("image"));
        JSONArray banners = new JSONArray();
        List<Object> images = new ArrayList<>(List.of(p.getString("image")));
        images.addAll(p.getJSONArray("detailImageUrls"));
        for (Object url : images) {
            JSONObject b = new JSONObject(true);
            b.put("image", true);
            b.put("imageUrl", url);
            b.put("redirectType", 0);
            b.put("redirectUrl", "");
            banners.add(b);
        }
        p.put("banners", banners);
        products.put(p.getString("id"), p);
    }

    private List<JSONObject> productsWhere(Predicate<JSONObject> test) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : products.values()) {
            if (test.test(p)) {
                list.add(p);
            }
        }
        return list;
    }

    private JSONObject product(String id) {
        JSONObject p = products.get(id);
        if (p == null) {
            throw new Refusal(REFUSED, "商品不存在");
        }
        return p;
    }

    private JSONObject sku(String id) {
        JSONObject sku = skus.get(id);
        if (sku == null) {
            throw new Refusal(REFUSED, "商品不存在");
        }
        return sku;
    }

    private JSONObject productList(Req r) {
        String first = r.str("firstLevelCategoryId"), second = r.str("secondLevelCategoryId");
        return page(productsWhere(p -> (first.isEmpty() || first.equals(p.getString("firstLevelCategoryId")))
                && (second.isEmpty() || second.equals(p.getString("secondLevelCategoryId")))), r);
    }

    private JSONObject search(Req r) {
        String keyword = r.str("keyword").toLowerCase();
        return page(productsWhere(p -> (p.getString("name") + " " + p.getString("shortDescription")).toLowerCase()
                .contains(keyword)), r);
    }

    private JSONObject hotBeauty(Req r) {
        List<Object> articles = new ArrayList<>();
        for (Object group : catalog.getJSONArray("skinMasters")) {
            articles.addAll(((JSONObject) group).getJSONArray("articles"));
        }
        return page(articles, r);
    }

    // ---------------------------------------------------------------- cart

    private static int count(String s) {
        int n = num(s, 0);
        if (n < 1) {
            throw new Refusal(REFUSED, "商品数量不正确");
        }
        return n;
    }

    private static void checkStock(JSONObject sku, int quantity) {
        if (quantity > num(sku.getString("totalInventory"), 0)) {
            throw new Refusal(REFUSED, "库存不足");
        }
    }

    private JSONObject lineJson(Line line) {
        JSONObject sku = skus.get(line.skuId);
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(line.id));
        o.put("status", line.status);
        o.put("quantity", String.valueOf(line.quantity));
        o.put("price", money(new BigDecimal(sku.getString("salePrice")).multiply(BigDecimal.valueOf(line.quantity))));
        o.put("product", sku);
        o.put("productDes", "");
        return o;
    }

    private JSONArray linesJson(List<Line> lines) {
        JSONArray a = new JSONArray();
        for (Line line : lines) {
            a.add(lineJson(line));
        }
        return a;
    }

    private JSONObject cartReply(User u) {
        JSONObject o = ok(linesJson(u.cart));
        o.put("dataCount", u.cart.size());
        return o;
    }

    private Line line(User u, String id) {
        for (Line line : u.cart) {
            if (String.valueOf(line.id).equals(id)) {
                return line;
            }
        }
        throw new Refusal(REFUSED, "购物车中没有该商品");
    }

    private static Set<String> ids(Req r, String key) {
        Set<String> ids = new HashSet<>();
        for (Object id : array(r.params.getJSONArray(key))) {
            ids.add(String.valueOf(id));
        }
        return ids;
    }

    private JSONObject cartAdd(Req r) {
        User u = user(r);
        JSONObject sku = sku(r.str("productId"));
        int count = count(r.str("count"));
        Line line = u.cart.stream().filter(l -> l.skuId.equals(sku.getString("id"))).findFirst().orElse(null);
        checkStock(sku, count + (line == null ? 0 : line.quantity));
        if (line == null) {
            line = new Line();
            line.id = nextId++;
            line.skuId = sku.getString("id");
            u.cart.add(0, line);
        }
        line.quantity += count;
        return ok(new JSONObject());
    }

    private JSONObject cartDelete(Req r) {
        User u = user(r);
        Set<String> ids = ids(r, "cartIds");
        u.cart.removeIf(line -> ids.contains(String.valueOf(line.id)));
        return cartReply(u);
    }

    private JSONObject cartCountUpdate(Req r) {
        User u = user(r);
        Line line = line(u, r.str("cartId"));
        int count = count(r.str("count"));
        checkStock(skus.get(line.skuId), count);
        line.quantity = count;
        return ok(lineJson(line));
    }

    private JSONObject cartSelect(Req r) {
        User u = user(r);
        String operation = r.str("operation");
        if (!operation.equals("1") && !operation.equals("2")) {
            throw new Refusal(REFUSED, "操作类型错误");
        }
        Set<String> ids = ids(r, "cartIds");
        for (Line line : u.cart) {
            if (ids.contains(String.valueOf(line.id))) {
                line.status = operation.equals("1") ? "20" : "10";
            }
        }
        return cartReply(u);
    }

    private JSONObject addToPay(Req r) {
        User u = user(r);
        JSONObject sku = sku(r.str("productId"));
        int count = count(r.str("count"));
        checkStock(sku, count);
        u.slot = new Line();
        u.slot.id = nextId++;
        u.slot.skuId = sku.getString("id");
        u.slot.quantity = count;
        return ok(new JSONObject());
    }

    // ---------------------------------------------------------------- orders

    /** cartType 2 is the buy-now slot, anything else the selected cart lines. */
    private static List<Line> checkout(User u, String cartType) {
        List<Line> lines = new ArrayList<>();
        if (cartType.equals("2")) {
            if (u.slot != null) {
                lines.add(u.slot);
            }
        } else {
            u.cart.stream().filter(l -> l.status.equals("20")).forEach(lines::add);
        }
        if (lines.isEmpty()) {
            throw new Refusal(REFUSED, "请选择要购买的商品");
        }
        return lines;
    }

    private BigDecimal amount(List<Line> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Line line : lines) {
            sum = sum.add(new BigDecimal(skus.get(line.skuId).getString("salePrice")).multiply(BigDecimal.valueOf(line.quantity)));
        }
        return sum;
    }

    private static BigDecimal freight(BigDecimal amount) {
        return amount.compareTo(new BigDecimal("99")) >= 0 ? BigDecimal.ZERO : new BigDecimal("10");
    }

    private static int status(UserCoupon c) {
        return c.status == 1 && c.expireAt < System.currentTimeMillis() ? 3 : c.status;
    }

    private static JSONObject couponJson(UserCoupon c) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.id);
        o.put("coupon", c.coupon);
        o.put("expireTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(c.expireAt)));
        o.put("status", status(c));
        return o;
    }

    /** The user's unused coupons that apply to these lines and this amount. */
    private List<UserCoupon> usable(User u, List<Line> lines, BigDecimal amount) {
        List<UserCoupon> list = new ArrayList<>();
        for (UserCoupon c : u.coupons) {
            JSONArray related = c.coupon.getJSONArray("relatedIds");
            boolean applies = related.isEmpty() || lines.stream().anyMatch(l -> related.contains(skus.get(l.skuId).getString("skuId")));
            if (status(c) == 1 && applies && amount.compareTo(new BigDecimal(c.coupon.getString("minAmount"))) >= 0) {
                list.add(c);
            }
        }
        return list;
    }

    /** "" picks the best usable coupon, "-1" none, an id that coupon if usable. */
    private static UserCoupon choose(List<UserCoupon> usable, String id) {
        UserCoupon best = null;
        for (UserCoupon c : usable) {
            if (id.isEmpty() ? best == null || new BigDecimal(c.coupon.getString("amount"))
                    .compareTo(new BigDecimal(best.coupon.getString("amount"))) > 0 : c.id.equals(id)) {
                best = c;
            }
        }
        return best;
    }

    private static JSONObject defaultAddress(User u) {
        for (JSONObject a : u.addresses) {
            if ("1".equals(a.getString("defaultFlag"))) {
                return a;
            }
        }
        return u.addresses.isEmpty() ? null : u.addresses.get(0);
    }

    private JSONObject waitingPayList(Req r) {
        User u = user(r);
        List<Line> lines = checkout(u, r.str("cartType"));
        BigDecimal amount = amount(lines);
        List<UserCoupon> usable = usable(u, lines, amount);
        UserCoupon chosen = choose(usable, r.str("selectedUserCouponId"));
        BigDecimal discount = chosen == null ? BigDecimal.ZERO : new BigDecimal(chosen.coupon.getString("amount"));
        JSONObject o = ok(linesJson(lines));
        o.put("defaultAddress", defaultAddress(u));
        JSONArray coupons = new JSONArray();
        usable.forEach(c -> coupons.add(couponJson(c)));
        o.put("userCoupons", coupons);
        o.put("selectedCoupon", chosen == null ? null : couponJson(chosen));
        o.put("productAmount", money(amount));
        o.put("discountAmount", money(discount));
        o.put("freightFee", money(freight(amount)));
        o.put("payAmount", money(amount.add(freight(amount)).subtract(discount)));
        return o;
    }

    private static JSONObject shipping(String name, String code, String no) {
        JSONObject s = new JSONObject(true);
        s.put("trackingName", name);
        s.put("trackingCode", code);
        s.put("trackingNo", no);
        return s;
    }

    private JSONObject addOrder(Req r) {
        User u = user(r);
        JSONObject address = u.addresses.stream().filter(a -> a.getString("id").equals(r.str("userAddressId")))
                .findFirst().orElseThrow(() -> new Refusal(REFUSED, "请选择收货地址"));
        String cartType = r.str("cartType");
        List<Line> lines = checkout(u, cartType);
        BigDecimal amount = amount(lines);
        String couponId = r.str("userCouponId");
        UserCoupon coupon = couponId.isEmpty() || couponId.equals("-1") ? null : choose(usable(u, lines, amount), couponId);
        if (coupon == null && !couponId.isEmpty() && !couponId.equals("-1")) {
            throw new Refusal(REFUSED, "优惠券不可用");
        }
        BigDecimal discount = coupon == null ? BigDecimal.ZERO : new BigDecimal(coupon.coupon.getString("amount"));
        String code = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextId++);
        String time = now();
        JSONObject b = new JSONObject(true);
        b.put("orderCode", code);
        b.put("status", "0");
        b.put("totalPrice", money(amount.add(freight(amount)).subtract(discount)));
        b.put("amount", money(amount));
        b.put("freight", money(freight(amount)));
        b.put("couponAmount", money(discount));
        b.put("totalDiscount", money(discount));
        b.put("productDes", "共" + lines.stream().mapToInt(l -> l.quantity).sum() + "件商品");
        b.put("paySource", "");
        b.put("province", address.getString("province"));
        b.put("city", address.getString("city"));
        b.put("area", address.getString("area"));
        b.put("address", address.getString("address"));
        b.put("contactName", address.getString("name"));
        b.put("contactPhone", address.getString("phone"));
        JSONArray subOrders = new JSONArray();
        for (Line line : lines) {
            JSONObject sub = new JSONObject(true);
            sub.put("product", skus.get(line.skuId));
            sub.put("productName", skus.get(line.skuId).getString("name"));
            sub.put("quantity", String.valueOf(line.quantity));
            sub.put("price", lineJson(line).getString("price"));
            sub.put("createTime", time);
            subOrders.add(sub);
        }
        b.put("subOrders", subOrders);
        b.put("shipping", shipping("", "", ""));
        b.put("createTime", time);
        if (cartType.equals("2")) {
            u.slot = null;
        } else {
            u.cart.removeAll(lines);
        }
        if (coupon != null) {
            coupon.status = 2;
        }
        Order order = new Order();
        order.user = u;
        order.bean = b;
        order.coupon = coupon;
        orders.put(code, order);
        return ok(b);
    }

    private Order order(User u, String code) {
        Order order = orders.get(code);
        if (order == null || order.user != u) {
            throw new Refusal(REFUSED, "订单不存在");
        }
        return order;
    }

    private static int status(Order o) {
        return Integer.parseInt(o.bean.getString("status"));
    }

    private JSONObject orderList(Req r) {
        User u = user(r);
        String tab = r.str("orderStatus");
        List<JSONObject> list = new ArrayList<>();
        for (Order o : orders.values()) {
            int s = status(o);
            boolean in = tab.equals("2") ? s == 0 : tab.equals("3") ? s == 10 : tab.equals("4") ? s >= 20 && s < 40
                    : tab.equals("5") ? s >= 40 : true;
            if (o.user == u && in) {
                list.add(0, o.bean);
            }
        }
        return page(list, r);
    }

    private JSONObject cancelOrder(Req r) {
        Order order = order(user(r), r.id);
        if (status(order) != 0) {
            throw new Refusal(REFUSED, "该订单无法取消");
        }
        order.bean.put("status", "-10");
        if (order.coupon != null) {
            order.coupon.status = 1;
        }
        return ok(new JSONObject());
    }

    private JSONObject countOrders(Req r) {
        User u = r.token == null ? null : tokens.get(r.token);
        int waiting = 0, paid = 0, delivered = 0;
        for (Order o : orders.values()) {
            int s = status(o);
            if (o.user == u) {
                waiting += s == 0 ? 1 : 0;
                paid += s == 10 ? 1 : 0;
                delivered += s >= 20 && s < 40 ? 1 : 0;
            }
        }
        JSONObject o = ok(null);
        o.put("waitingPayOrders", String.valueOf(waiting));
        o.put("paidOrders", String.valueOf(paid));
        o.put("deliveredOrders", String.valueOf(delivered));
        return o;
    }

    private Order unpaid(Req r, String key) {
        Order order = order(user(r), r.str(key));
        if (status(order) != 0) {
            throw new Refusal(REFUSED, "该订单当前不能支付");
        }
        return order;
    }

    private String hex(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    private JSONObject createWechatOrder(Req r) {
        unpaid(r, "id");
        JSONObject o = ok(null);
        o.put("wxPayPackage", "partnerid=1900000109&prepayid=wx" + hex(28) + "&noncestr=" + hex(32)
                + "&timestamp=" + System.currentTimeMillis() / 1000 + "&sign=" + hex(32).toUpperCase());
        return o;
    }

    private JSONObject createAliOrder(Req r) {
        Order order = unpaid(r, "orderCode");
        JSONObject data = new JSONObject();
        data.put("body", "out_trade_no=" + order.bean.getString("orderCode") + "&total_amount="
                + order.bean.getString("totalPrice") + "&subject=" + r.str("subject") + "&sign_type=RSA2&sign=" + hex(64));
        return ok(data);
    }

    /** An order gains a point per whole yuan paid; they join its user's points when it becomes paid. */
    private static int gainPoint(JSONObject bean) {
        return new BigDecimal(bean.getString("totalPrice")).intValue();
    }

    private JSONObject checkPayment(Req r) {
        User u = user(r);
        JSONObject b = order(u, r.str("orderCode")).bean;
        boolean paid = Integer.parseInt(b.getString("status")) >= 10;
        JSONObject o = ok(null);
        o.put("paySuccess", paid);
        o.put("gainPoint", paid ? gainPoint(b) : 0);
        o.put("sharePoint", u.points);
        o.put("phone", b.getString("contactPhone"));
        o.put("address", b.getString("province") + b.getString("city") + b.getString("area") + b.getString("address"));
        o.put("receiver", b.getString("contactName"));
        o.put("totalAmount", b.getString("totalPrice"));
        return o;
    }

    // ---------------------------------------------------------------- users

    private User byPhone(String phone) {
        return users.stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    private User newUser(String phone, String password, String nickname, String avatar) {
        User u = new User();
        u.id = nextId++;
        u.phone = phone;
        u.password = password;
        u.nickname = nickname == null || nickname.isEmpty() ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : nickname;
        u.avatar = avatar == null || avatar.isEmpty() ? host + "/img/avatar" + u.id + ".png" : avatar;
        users.add(u);
        return u;
    }

    private static JSONObject userJson(User u, String token) {
        JSONObject o = new JSONObject(true);
        o.put("id", u.id);
        o.put("phone", u.phone);
        o.put("nickname", u.nickname);
        o.put("avatar", u.avatar);
        o.put("birthday", u.birthday);
        o.put("province", u.province);
        o.put("city", u.city);
        o.put("sex", u.sex);
        o.put("managerVo", u.manager);
        o.put("bindWechat", u.bindWechat);
        o.put("token", token);
        return o;
    }

    private JSONObject loginReply(User u) {
        String token = newToken(u);
        JSONObject o = ok(userJson(u, token));
        o.put("tempToken", token);
        return o;
    }

    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            throw new Refusal(REFUSED, "验证码错误");
        }
    }

    private JSONObject sendCode(Req r) {
        String phone = r.need("mobile", "请输入手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[shop server] SMS code for " + phone + ": " + code);
        return ok(new JSONObject());
    }

    private JSONObject register(Req r) {
        String phone = r.need("phone", "请输入手机号");
        String password = r.need("password", "请输入密码");
        if (byPhone(phone) != null) {
            throw new Refusal(REFUSED, "该手机号已注册");
        }
        checkCode(phone, r.str("code"));
        return loginReply(newUser(phone, password, null, null));
    }

    private JSONObject login(Req r) {
        User u = byPhone(r.need("phone", "请输入手机号"));
        if (u == null) {
            throw new Refusal(REFUSED, "该手机号未注册");
        }
        if (!u.password.equals(r.str("password"))) {
            throw new Refusal(REFUSED, "密码错误");
        }
        return loginReply(u);
    }

    private JSONObject changePassword(Req r) {
        String phone = r.need("phone", "请输入手机号");
        String password = r.need("password", "请输入密码");
        User u = byPhone(phone);
        if (u == null) {
            throw new Refusal(REFUSED, "该手机号未注册");
        }
        checkCode(phone, r.str("code"));
        u.password = password;
        tokens.values().removeIf(x -> x == u);
        JSONObject o = ok(null);
        o.put("tempToken", newToken(u));
        return o;
    }

    /** A known unionId logs in; an unknown one gets a temp token that bindPhone turns into a user. */
    private JSONObject wechatAuth(Req r) {
        String unionId = r.str("unionId").isEmpty() ? r.str("openId") : r.str("unionId");
        if (unionId.isEmpty()) {
            throw new Refusal(REFUSED, "微信授权失败");
        }
        for (User u : users) {
            if (unionId.equals(u.unionId)) {
                return loginReply(u);
            }
        }
        String temp = "wx" + UUID.randomUUID().toString().replace("-", "");
        JSONObject profile = new JSONObject(r.params);
        profile.put("unionId", unionId);
        wechatProfiles.put(temp, profile);
        JSONObject o = ok(null);
        o.put("tempToken", temp);
        return o;
    }

    private JSONObject bindPhone(Req r) {
        JSONObject profile = wechatProfiles.get(r.str("token"));
        if (profile == null) {
            throw new Refusal(REFUSED, "微信授权已失效，请重新登录");
        }
        String phone = r.need("phone", "请输入手机号");
        checkCode(phone, r.str("code"));
        User u = byPhone(phone);
        if (u == null) {
            u = newUser(phone, r.need("password", "请输入密码"), profile.getString("name"), profile.getString("iconUrl"));
        } else if (u.unionId != null && !u.unionId.equals(profile.getString("unionId"))) {
            throw new Refusal(REFUSED, "该手机号已绑定其他微信");
        }
        u.unionId = profile.getString("unionId");
        u.bindWechat = true;
        wechatProfiles.remove(r.str("token"));
        return loginReply(u);
    }

    private JSONObject bindWechat(Req r) {
        User u = user(r);
        String unionId = r.need("unionId", "微信授权失败");
        for (User other : users) {
            if (other != u && unionId.equals(other.unionId)) {
                throw new Refusal(REFUSED, "该微信已绑定其他账号");
            }
        }
        u.unionId = unionId;
        u.bindWechat = true;
        return ok(new JSONObject());
    }

    private JSONObject changeInfo(Req r) {
        User u = user(r);
        u.avatar = r.str("avatarUrl").isEmpty() ? u.avatar : r.str("avatarUrl");
        u.birthday = r.params.containsKey("birthday") ? r.str("birthday") : u.birthday;
        u.province = r.params.containsKey("province") ? r.str("province") : u.province;
        u.city = r.params.containsKey("city") ? r.str("city") : u.city;
        u.nickname = r.str("nickname").isEmpty() ? u.nickname : r.str("nickname");
        u.sex = r.str("sex").isEmpty() ? u.sex : r.str("sex");
        return ok(userJson(u, r.token));
    }

    private JSONObject uploadImage(Req r) {
        int b = r.contentType == null ? -1 : r.contentType.indexOf("boundary=");
        if (b >= 0) {
            String boundary = "--" + r.contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
            for (String part : new String(r.body, ISO_8859_1).split(Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                String head = headEnd < 0 ? "" : part.substring(0, headEnd);
                if (!Pattern.compile("[; ]name=\"file\"").matcher(head).find()) {
                    continue;
                }
                String data = part.substring(headEnd + 4);
                data = data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data;
                Matcher name = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(head);
                String ext = name.find() && name.group(1) != null ? name.group(1).toLowerCase() : ".jpg";
                String path = "/files/" + UUID.randomUUID().toString().replace("-", "") + ext;
                files.put(path, data.getBytes(ISO_8859_1));
                JSONObject o = ok(null);
                o.put("cdnImgUrl", host + path);
                return o;
            }
        }
        throw new Refusal(REFUSED, "请选择要上传的图片");
    }

    // ---------------------------------------------------------------- addresses

    private void saveAddress(User u, JSONObject a, JSONObject from) {
        for (String key : List.of("name", "phone", "province", "city", "area", "address")) {
            a.put(key, from.getString(key) == null ? "" : from.getString(key));
        }
        boolean isDefault = "1".equals(from.getString("defaultFlag")) || u.addresses.isEmpty()
                || u.addresses.size() == 1 && u.addresses.contains(a);
        if (isDefault) {
            u.addresses.forEach(other -> other.put("defaultFlag", "0"));
        }
        a.put("defaultFlag", isDefault ? "1" : "0");
        a.put("updateTime", now());
        if (!a.containsKey("id")) {
            a.put("id", nextId++);
            a.put("userId", u.id);
            a.put("zone", "");
            a.put("status", "1");
            a.put("createTime", a.getString("updateTime"));
            u.addresses.add(a);
        }
    }

    private JSONObject address(User u, String id) {
        return u.addresses.stream().filter(a -> a.getString("id").equals(id)).findFirst()
                .orElseThrow(() -> new Refusal(REFUSED, "地址不存在"));
    }

    private JSONObject addAddress(Req r) {
        User u = user(r);
        saveAddress(u, new JSONObject(true), r.params);
        return ok(new JSONObject());
    }

    private JSONObject updateAddress(Req r) {
        User u = user(r);
        saveAddress(u, address(u, r.str("id")), r.params);
        return ok(new JSONObject());
    }

    private JSONObject deleteAddress(Req r) {
        User u = user(r);
        JSONObject a = address(u, r.str("userAddressId"));
        u.addresses.remove(a);
        if ("1".equals(a.getString("defaultFlag")) && !u.addresses.isEmpty()) {
            u.addresses.get(0).put("defaultFlag", "1");
        }
        return ok(new JSONObject());
    }

    // ---------------------------------------------------------------- coupons

    private JSONObject couponList(Req r) {
        User u = user(r);
        int status = num(r.str("status"), 1);
        List<JSONObject> list = new ArrayList<>();
        for (UserCoupon c : u.coupons) {
            if (status(c) == status) {
                list.add(couponJson(c));
            }
        }
        return page(list, r);
    }

    private static boolean taken(User u, String couponId) {
        return u != null && u.coupons.stream().anyMatch(c -> c.coupon.getString("id").equals(couponId));
    }

    private JSONObject availableCoupons(Req r) {
        User u = r.token == null ? null : tokens.get(r.token);
        String related = r.str("relatedId");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : couponsById.values()) {
            JSONArray ids = c.getJSONArray("relatedIds");
            if ((ids.isEmpty() || ids.contains(related)) && !taken(u, c.getString("id"))) {
                list.add(c);
            }
        }
        return page(list, r);
    }

    private JSONObject takeCoupon(Req r) {
        User u = user(r);
        JSONObject coupon = couponsById.get(r.id);
        if (coupon == null) {
            throw new Refusal(REFUSED, "优惠券不存在");
        }
        if (taken(u, r.id)) {
            throw new Refusal(REFUSED, "您已领取过该优惠券");
        }
        UserCoupon c = new UserCoupon();
        c.id = String.valueOf(nextId++);
        c.coupon = coupon;
        c.expireAt = System.currentTimeMillis() + coupon.getIntValue("validDays") * 86400000L;
        u.coupons.add(c);
        return ok(new JSONObject());
    }

    // ---------------------------------------------------------------- distributor

    private JSONObject managerApply(Req r) {
        User u = user(r);
        String realName = r.need("realName", "请输入真实姓名");
        checkCode(u.phone, r.str("smsCode"));
        JSONObject m = new JSONObject(true);
        m.put("avatar", u.avatar);
        m.put("cdnQrImgUrl", host + "/img/qr" + u.id + ".png");
        m.put("realName", realName);
        m.put("mobile", u.phone);
        m.put("superiorPhone", r.str("superiorPhone"));
        u.manager = m;
        return ok(m);
    }

    private JSONObject managerInfo(Req r) {
        user(r);
        User manager = byPhone(r.id);
        if (manager == null || manager.manager == null) {
            throw new Refusal(REFUSED, "分销商不存在");
        }
        return ok(manager.manager);
    }

    // ---------------------------------------------------------------- images

    /** A small solid PNG whose colour follows the path, for every catalogue image URL. */
    private static byte[] png(String path) {
        int rgb = path.hashCode() | 0x808080, side = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < side; y++) {
            raw.write(0);
            for (int x = 0; x < side; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[65536];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(side).putInt(side).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(ISO_8859_1));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
