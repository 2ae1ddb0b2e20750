package backend;

import static backend.BackendServer.NOT_LOGGED_IN;
import static backend.BackendServer.find;
import static backend.BackendServer.result;
import static backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's activity and coupon endpoints (app.coupons.example and app.shop.example):
 * activity columns and their activities, claiming a coupon, my coupons by state, the use QR code
 * with its short-lived code, a store member verifying (or reversing) that code, and deleting a
 * coupon. Seed data in stubs/server/coupon.json.
 */
final class CouponApi {

    private static final int PAGE_SIZE = 20;
    /** The host and path the store's scanner accepts as a coupon QR code (UserMyShopActivity). */
    private static final String VERIFY_URL = "https://app.shop-sample.example/index.php?m=app&c=member&a=couponVerify";

    private final BackendServer server;

    CouponApi(BackendServer server) {
        this.server = server;
    }

    void routes(Map<String, BackendServer.Endpoint> endpoints) {
        endpoints.put("app/activity/get_all_actcolumn", this::actColumns);
        endpoints.put("app/activity/get_all_activity", this::activities);
        endpoints.put("app/member/coupon_one", this::couponOne);
        endpoints.put("app/member/couponReceive", this::receive);
        endpoints.put("app/member/coupon_mine", this::mine);
        endpoints.put("app/member/couponUse", this::use);
        endpoints.put("app/member/couponSend", this::usedCheck);
        endpoints.put("app/member/couponVerify", this::verify);
        endpoints.put("app/member/coupon_mine_delete", this::delete);
        endpoints.put("app/activity/index", p -> rafflePage());
        endpoints.put("app/member/show_raffle_html", p -> rafflePage());
    }

    /** The raffle's H5 page: its wheel runs in the page's JavaScript, which answers through the app's bridge. */
    private static JsonObject rafflePage() {
        return BackendServer.html("<html><body><h1>幸运大转盘</h1></body></html>");
    }

    private JsonObject actColumns(Map<String, String> p) {
        JsonObject o = result("0", "");
        o.add("column", server.data.getAsJsonArray("actColumns").deepCopy());
        return o;
    }

    /** One page of a column's activities, each with the coupon's state for the caller (if logged in). */
    private JsonObject activities(Map<String, String> p) {
        JsonObject user = server.loggedIn(p);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "actColumnId").equals(p.getOrDefault("columnid", ""))) {
                JsonObject c = coupon(str(a, "couponId"));
                JsonObject row = a.deepCopy();
                row.addProperty("endTime", str(c, "couponEndTime"));
                row.addProperty("couponDiscount", str(c, "couponDiscount"));
                int total = Integer.parseInt(str(c, "couponTotal"));
                int stock = Integer.parseInt(str(c, "couponStock"));
                row.addProperty("couponStockPercent", String.valueOf(total == 0 ? 0f : (float) stock / total));
                JsonObject mine = user == null ? null : claimed(user, str(a, "couponId"));
                row.addProperty("couponStatus", mine != null && "1".equals(str(mine, "used")) ? "2"
                        : mine != null || stock <= 0 ? "1" : "0");
                list.add(row);
            }
        }
        JsonObject o = result("0", "");
        o.add("activity", page(list, p));
        return o;
    }

    private JsonObject couponOne(Map<String, String> p) {
        JsonObject c = coupon(p.getOrDefault("couponId", ""));
        if (c == null) {
            return result("40001", "优惠券不存在");
        }
        return one("", "result", c.deepCopy());
    }

    /** Claims an activity's coupon: once per user, while the stock lasts. */
    private JsonObject receive(Map<String, String> p) {
        JsonObject user = server.loggedIn(p);
        if (user == null) {
            return result(NOT_LOGGED_IN, "请重新登录");
        }
        String couponId = p.getOrDefault("couponId", "");
        JsonObject activity = find(server.data.getAsJsonArray("activities"), "activityId", p.getOrDefault("actId", ""));
        JsonObject c = coupon(couponId);
        if (activity == null || c == null || !couponId.equals(str(activity, "couponId"))) {
            return result("40001", "活动不存在");
        }
        if (claimed(user, couponId) != null) {
            return result("31001", "您已领取过该优惠券");
        }
        int stock = Integer.parseInt(str(c, "couponStock"));
        if (stock <= 0) {
            return result("31002", "优惠券已领完");
        }
        c.addProperty("couponStock", String.valueOf(stock - 1));
        JsonArray mine = server.data.getAsJsonArray("myCoupons");
        int id = 301;
        for (JsonElement e : mine) {
            id = Math.max(id, Integer.parseInt(str(e.getAsJsonObject(), "myCouponId")) + 1);
        }
        JsonObject m = new JsonObject();
        m.addProperty("myCouponId", String.valueOf(id));
        m.addProperty("phone_number", str(user, "phone_number"));
        m.addProperty("couponId", couponId);
        m.addProperty("actId", str(activity, "activityId"));
        m.addProperty("used", "0");
        mine.add(m);
        return result("0", "领取成功");
    }

    /** My coupons of one type (1 valid, 2 used, 3 expired), newest first, one page. */
    private JsonObject mine(Map<String, String> p) {
        JsonObject user = server.loggedIn(p);
        if (user == null) {
            return result(NOT_LOGGED_IN, "请重新登录");
        }
        String type = p.getOrDefault("type", "1");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("myCoupons")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "phone_number").equals(str(user, "phone_number")) && type.equals(String.valueOf(state(m) + 1))) {
                list.add(row(m));
            }
        }
        Collections.reverse(list);
        JsonObject o = result("0", "");
        o.add("result", page(list, p));
        return o;
    }

    /** Issues a fresh code for the use QR; it is good for qrExpireSecond seconds. */
    private JsonObject use(Map<String, String> p) {
        JsonObject m = own(p);
        JsonObject refused = m == null ? refusal(p) : unusable(m);
        if (refused != null) {
            return refused;
        }
        String code = String.format("%08d", server.random.nextInt(100000000));
        m.addProperty("code", code);
        m.addProperty("codeIssued", System.currentTimeMillis());
        JsonObject c = coupon(str(m, "couponId"));
        JsonObject qr = new JsonObject();
        qr.addProperty("couponTitle", str(c, "couponTitle"));
        qr.addProperty("couponDiscount", str(c, "couponDiscount"));
        qr.addProperty("priceDescription", str(c, "priceDescription"));
        qr.addProperty("expireSecond", str(server.data, "qrExpireSecond"));
        qr.addProperty("QRcode", qrUrl(m));
        System.out.println("[backend] coupon QR for " + str(m, "phone_number") + ": " + str(qr, "QRcode"));
        return one("", "couponOne", qr);
    }

    /** The URL a coupon's QR carries for its current use code. */
    static String qrUrl(JsonObject m) {
        return VERIFY_URL + "&myCouponId=" + str(m, "myCouponId") + "&code=" + str(m, "code");
    }

    /** Asked by the QR screen every few seconds: code 0 once a store has verified the coupon. */
    private JsonObject usedCheck(Map<String, String> p) {
        JsonObject m = own(p);
        if (m == null) {
            return refusal(p);
        }
        return "1".equals(str(m, "used")) ? result("0", "优惠券已核销") : result("31006", "优惠券尚未核销");
    }

    /**
     * A store member verifies (type 1) the code a customer's QR carries, or reverses (type 2) a
     * verification made at their store. The QR's URL brings myCouponId and code.
     */
    private JsonObject verify(Map<String, String> p) {
        JsonObject member = server.loggedIn(p);
        if (member == null) {
            return result(NOT_LOGGED_IN, "请重新登录");
        }
        String storeId = str(member, "storeId");
        if (storeId.isEmpty()) {
            return result("31007", "您不是门店店员，不能核销优惠券");
        }
        JsonObject m = find(server.data.getAsJsonArray("myCoupons"), "myCouponId", p.getOrDefault("myCouponId", ""));
        if (m == null) {
            return result("31008", "优惠券不存在");
        }
        String stores = str(coupon(str(m, "couponId")), "couponStoreId");
        if (!stores.isEmpty() && !Arrays.asList(stores.split(",")).contains(storeId)) {
            return result("31009", "该优惠券不能在本店使用");
        }
        String done;
        if ("2".equals(p.get("type"))) {
            if (!"1".equals(str(m, "used")) || !storeId.equals(str(m, "usedStoreId"))) {
                return result("31010", "该优惠券未在本店核销");
            }
            m.addProperty("used", "0");
            m.remove("usedStoreId");
            done = "反核销成功";
        } else {
            JsonObject refused = unusable(m);
            if (refused != null) {
                return refused;
            }
            if (str(m, "code").isEmpty() || !str(m, "code").equals(p.getOrDefault("code", ""))) {
                return result("31011", "二维码无效");
            }
            long age = System.currentTimeMillis() - m.get("codeIssued").getAsLong();
            if (age > Long.parseLong(str(server.data, "qrExpireSecond")) * 1000) {
                return result("31012", "二维码已过期，请顾客刷新后重试");
            }
            m.addProperty("used", "1");
            m.addProperty("usedStoreId", storeId);
            done = "核销成功";
        }
        m.remove("code");
        JsonObject store = find(server.data.getAsJsonArray("stores"), "storeId", storeId);
        JsonObject owner = server.user(str(m, "phone_number"));
        JsonObject r = new JsonObject();
        r.addProperty("result", done);
        r.addProperty("storeMemberId", str(member, "userId"));
        r.addProperty("storeMemberName", str(member, "username"));
        r.addProperty("storeId", storeId);
        r.addProperty("storeName", store == null ? "" : str(store, "storeName"));
        r.addProperty("couponId", str(m, "couponId"));
        r.addProperty("myCouponId", str(m, "myCouponId"));
        r.addProperty("customerId", owner == null ? "" : str(owner, "userId"));
        r.addProperty("actId", str(m, "actId"));
        return one(done, "couponOne", r);
    }

    private JsonObject delete(Map<String, String> p) {
        JsonObject m = own(p);
        if (m == null) {
            return refusal(p);
        }
        server.data.getAsJsonArray("myCoupons").remove(m);
        return result("0", "删除成功");
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject coupon(String couponId) {
        return find(server.data.getAsJsonArray("coupons"), "couponId", couponId);
    }

    private JsonObject claimed(JsonObject user, String couponId) {
        for (JsonElement e : server.data.getAsJsonArray("myCoupons")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "phone_number").equals(str(user, "phone_number")) && str(m, "couponId").equals(couponId)) {
                return m;
            }
        }
        return null;
    }

    /** The logged-in caller's own coupon named by myCouponId, or null. */
    private JsonObject own(Map<String, String> p) {
        JsonObject user = server.loggedIn(p);
        JsonObject m = find(server.data.getAsJsonArray("myCoupons"), "myCouponId", p.getOrDefault("myCouponId", ""));
        return user != null && m != null && str(m, "phone_number").equals(str(user, "phone_number")) ? m : null;
    }

    /** Why own(p) found nothing. */
    private JsonObject refusal(Map<String, String> p) {
        return server.loggedIn(p) == null ? result(NOT_LOGGED_IN, "请重新登录") : result("31008", "优惠券不存在");
    }

    /** A success answer with one item in a list under key. */
    private static JsonObject one(String msg, String key, JsonObject item) {
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject o = result("0", msg);
        o.add(key, list);
        return o;
    }

    /** 0 unused, 1 used, 2 expired (unused past the coupon's end date). */
    private int state(JsonObject m) {
        if ("1".equals(str(m, "used"))) {
            return 1;
        }
        return LocalDate.now().isAfter(LocalDate.parse(str(coupon(str(m, "couponId")), "couponEndTime"))) ? 2 : 0;
    }

    /** Why this coupon can't be used now, or null. */
    private JsonObject unusable(JsonObject m) {
        int state = state(m);
        return state == 1 ? result("31004", "优惠券已使用") : state == 2 ? result("31005", "优惠券已过期") : null;
    }

    /** My coupon as the lists read it (MyCouponEntity). */
    private JsonObject row(JsonObject m) {
        JsonObject c = coupon(str(m, "couponId"));
        JsonObject a = find(server.data.getAsJsonArray("activities"), "activityId", str(m, "actId"));
        JsonObject r = new JsonObject();
        for (String k : new String[] {"myCouponId", "couponId", "actId"}) {
            r.addProperty(k, str(m, k));
        }
        for (String k : new String[] {"couponTitle", "couponDetail", "couponDiscount"}) {
            r.addProperty(k, str(c, k));
        }
        for (String k : new String[] {"activityName", "actBigUp", "actSmallDown", "actColor"}) {
            r.addProperty(k, a == null ? "" : str(a, k));
        }
        int state = state(m);
        r.addProperty("couponUseStatus", String.valueOf(state));
        r.addProperty("couponStatus", state == 1 ? "2" : "1");
        r.addProperty("endTime", str(c, "couponEndTime"));
        return r;
    }

    /** The page the pagenum parameter asks for (from 1), PAGE_SIZE a page. */
    private static JsonArray page(List<JsonObject> list, Map<String, String> p) {
        int pagenum;
        try {
            pagenum = Math.max(1, Integer.parseInt(p.getOrDefault("pagenum", "1").trim()));
        } catch (NumberFormatException e) {
            pagenum = 1;
        }
        JsonArray out = new JsonArray();
        for (int i = (pagenum - 1) * PAGE_SIZE; i < Math.min(list.size(), pagenum * PAGE_SIZE); i++) {
            out.add(list.get(i));
        }
        return out;
    }
}
