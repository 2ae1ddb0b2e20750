package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.NOT_LOGGED_IN;
import static backend.BackendServer.find;
import static backend.BackendServer.result;
import static backend.BackendServer.str;

/**
 * Stand-in for the app's store endpoints (app.shop.example, and member/make_news on
 * api.newsportal.example): a store's details, its posts by review state (a news item of the
 * store without a status is published; posts made in the app and store.json's storePosts carry
 * "0" pending, "1" published or "2" rejected), reviewing and deleting posts, editing the store,
 * its members and their permissions, its post columns and the post styles, publishing a post and
 * its statistics, the stores a user follows. Seeded from store.json; who may do what comes from the store membership that
 * QuestionApi answers (a store's admin may do all).
 */
final class StoreApi {

    private static final int PAGE = 10;
    private static final String REFUSED = "121002";

    private final BackendServer server;
    private final QuestionApi members;

    StoreApi(BackendServer server) {
        this.server = server;
        this.members = new QuestionApi(server);
    }

    void routes(Map<String, BackendServer.Endpoint> endpoints) {
        endpoints.put("app/store/store_details", this::details);
        endpoints.put("app/store/get_store_news", this::posts);
        endpoints.put("app/member/follow_list_mine", this::followed);
        endpoints.put("app/content/review_news", asMember("canPassNews", this::review));
        endpoints.put("app/member/delete_news", asMember("canDeleteNews", this::delete));
        endpoints.put("app/store/store_edit", asMember("canManageStore", this::edit));
        endpoints.put("app/store/store_memberlist", asMember("canShowMemberList", this::memberList));
        endpoints.put("app/store/member_delete", asMember("canDeleteMember", this::memberDelete));
        endpoints.put("app/store/store_modifypermission", asMember("canAddMember", this::modifyPermission));
        endpoints.put("app/store/store_column_list", p -> list("result", server.data.getAsJsonArray("storeColumns")));
        endpoints.put("app/content/get_all_style", p -> list("result", server.data.getAsJsonArray("postStyles")));
        endpoints.put("app/member/make_news", asMember("canPublishNews", this::makeNews));
        endpoints.put("app/store/statistic", asMember("canStatData", this::statistic));
    }

    /** What an endpoint allowed to the logged-in user (u) with a permission in the store (s) answers. */
    private interface MemberEndpoint {
        JsonObject answer(Map<String, String> p, JsonObject u, JsonObject s);
    }

    /** The store is the one named (storeId) or the one whose post is named (newsId). */
    private BackendServer.Endpoint asMember(String permission, MemberEndpoint endpoint) {
        return p -> {
            JsonObject u = server.loggedIn(p);
            if (u == null) {
                return result(NOT_LOGGED_IN, "请先登录");
            }
            JsonObject post = post(p.getOrDefault("newsId", ""));
            String storeId = post != null ? str(post, "storeId") : p.getOrDefault("storeId", "");
            JsonObject store = find(server.data.getAsJsonArray("stores"), "storeId", storeId);
            if (store == null) {
                return result(REFUSED, p.containsKey("newsId") ? "该文章已被删除" : "店铺不存在");
            }
            JsonObject member = members.member(u, storeId);
            if (member == null || !"1".equals(str(member, permission))) {
                return result(REFUSED, "您没有该权限");
            }
            return endpoint.answer(p, u, store);
        };
    }

    private JsonObject details(Map<String, String> p) {
        JsonObject s = find(server.data.getAsJsonArray("stores"), "storeId", p.getOrDefault("storeId", ""));
        if (s == null) {
            return result(REFUSED, "店铺不存在");
        }
        JsonObject r = info(s).deepCopy();
        r.addProperty("storeId", str(s, "storeId"));
        r.addProperty("storeName", str(s, "storeName"));
        r.addProperty("thumb", str(s, "storeLogo"));
        int fans = 0;
        for (JsonElement f : server.data.getAsJsonArray("storeFollows")) {
            fans += str(f.getAsJsonObject(), "storeId").equals(str(s, "storeId")) ? 1 : 0;
        }
        r.addProperty("fansCount", String.valueOf(fans));
        JsonObject u = server.loggedIn(p);
        r.addProperty("isfollow", u != null && server.followsStore(str(u, "phone_number"), str(s, "storeId")) ? "1" : "0");
        r.addProperty("isChecking", "0");
        JsonObject o = result("0", "");
        o.add("result", r);
        return o;
    }

    /** The stores the logged-in user follows. */
    private JsonObject followed(Map<String, String> p) {
        JsonObject u = server.loggedIn(p);
        if (u == null) {
            return result(NOT_LOGGED_IN, "请先登录");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("stores")) {
            JsonObject s = e.getAsJsonObject();
            if (server.followsStore(str(u, "phone_number"), str(s, "storeId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("storeId", str(s, "storeId"));
                o.addProperty("logo", str(s, "storeLogo"));
                list.add(o);
            }
        }
        return list("result", list);
    }

    /** A page (pageNo from 0) of the store's posts in one state, newest first. */
    private JsonObject posts(Map<String, String> p) {
        String storeId = p.getOrDefault("storeId", "");
        String status = p.getOrDefault("status", "1");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject n : allPosts()) {
            if (str(n, "storeId").equals(storeId) && status.equals(status(n))) {
                all.add(0, n);
            }
        }
        int from = Math.max(0, Integer.parseInt(p.getOrDefault("pageNo", "0"))) * PAGE;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + PAGE); i++) {
            page.add(all.get(i));
        }
        JsonObject o = result("0", "");
        o.add("result", page);
        return o;
    }

    /** status "1" publishes a pending post, "2" rejects it. */
    private JsonObject review(Map<String, String> p, JsonObject u, JsonObject s) {
        JsonObject n = post(p.get("newsId"));
        String to = p.getOrDefault("status", "");
        if (!"0".equals(status(n)) || !("1".equals(to) || "2".equals(to))) {
            return result(REFUSED, "该文章已审核");
        }
        n.addProperty("status", to);
        return result("0", "1".equals(to) ? "审核通过" : "审核未通过");
    }

    private JsonObject delete(Map<String, String> p, JsonObject u, JsonObject s) {
        JsonObject n = post(p.get("newsId"));
        server.data.getAsJsonArray("news").remove(n);
        return result("0", "删除成功");
    }

    /** Only the fields sent change; a picture part (thumb, background) gives a new picture URL. */
    private JsonObject edit(Map<String, String> p, JsonObject u, JsonObject s) {
        String name = p.getOrDefault("storeName", str(s, "storeName")).trim();
        if (name.isEmpty()) {
            return result(REFUSED, "店铺名称不能为空");
        }
        s.addProperty("storeName", name);
        if (p.containsKey("storeDescription")) {
            info(s).addProperty("storeDescription", p.get("storeDescription"));
        }
        String version = Integer.toString(server.random.nextInt(100000));
        if (p.containsKey("thumb")) {
            s.addProperty("storeLogo", "https://app.shop.example/img/store_" + str(s, "storeId") + "_" + version + "_200x200.png");
        }
        if (p.containsKey("background")) {
            info(s).addProperty("storeBackground", "https://app.shop.example/img/store_bg_" + str(s, "storeId") + "_" + version + "_720x360.png");
        }
        return result("0", "修改成功");
    }

    /** The store's members, then its admin, with the permissions the member screen sets. */
    private JsonObject memberList(Map<String, String> p, JsonObject u, JsonObject s) {
        JsonArray list = new JsonArray();
        List<JsonObject> users = new ArrayList<>(server.users);
        users.sort((a, b) -> str(a, "isAdmin").compareTo(str(b, "isAdmin")));
        for (JsonObject user : users) {
            JsonObject m = members.member(user, str(s, "storeId"));
            if (m != null) {
                m.addProperty("memberId", str(user, "userIdShop"));
                m.addProperty("memberPicUrl", str(user, "avatar"));
                m.addProperty("userName", str(user, "username"));
                m.addProperty("phoneNumber", str(user, "phone_number"));
                m.addProperty("score", "0");
                list.add(m);
            }
        }
        return list("result", list);
    }

    /** Removes a member (userId is the member's memberId); the store's admin stays. */
    private JsonObject memberDelete(Map<String, String> p, JsonObject u, JsonObject s) {
        JsonObject m = storeMember(s, p.getOrDefault("userId", ""));
        if (m == null) {
            return result(REFUSED, "该成员不存在或不能删除");
        }
        server.data.getAsJsonArray("storeMembers").remove(m);
        return result("0", "删除成功");
    }

    /** type 1 the coupon check, 2 answering questions; value 1 grants it, 2 takes it away. */
    private JsonObject modifyPermission(Map<String, String> p, JsonObject u, JsonObject s) {
        JsonObject m = storeMember(s, p.getOrDefault("memberId", ""));
        String type = p.getOrDefault("type", "");
        if (m == null || !("1".equals(type) || "2".equals(type))) {
            return result(REFUSED, "该成员不存在或不能修改");
        }
        String flag = "1".equals(type) ? "canCouponVerify" : "canAnswerQuestion";
        JsonArray granted = m.getAsJsonArray("permissions");
        granted.asList().removeIf(e -> e.getAsString().equals(flag));
        if ("1".equals(p.get("value"))) {
            granted.add(flag);
        }
        return result("0", "修改成功");
    }

    /** A new post of the store, pending review; its pictures (imgs[N] parts) get picture URLs. */
    private JsonObject makeNews(Map<String, String> p, JsonObject u, JsonObject s) {
        String title = p.getOrDefault("title", "").trim();
        if (title.isEmpty()) {
            return result(REFUSED, "标题不能为空");
        }
        int id = 1;
        for (JsonObject n : allPosts()) {
            id = Math.max(id, Integer.parseInt(str(n, "newsId")) + 1);
        }
        JsonArray pics = new JsonArray();
        for (int i = 0; i < 9; i++) {
            if (p.containsKey("imgs[" + i + "]")) {
                pics.add("https://app.shop.example/img/post_" + id + "_" + i + "_480x320.png");
            }
        }
        JsonObject n = new JsonObject();
        n.addProperty("newsId", String.valueOf(id));
        n.addProperty("columnId", p.getOrDefault("catid", ""));
        n.addProperty("newsTitle", title);
        n.addProperty("newsDescription", p.getOrDefault("content", ""));
        n.addProperty("contentType", "0");
        n.addProperty("style", p.getOrDefault("style", "0"));
        n.addProperty("newsUrl", "https://app.newsportal.example/index.php/?m=app&c=content&a=show&newsId=" + id);
        n.add("newsPicUrl", pics);
        n.addProperty("thumb", pics.isEmpty() ? "" : pics.get(0).getAsString());
        n.addProperty("updateTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        n.addProperty("hit", "0");
        n.addProperty("supportNum", "0");
        n.addProperty("canComment", "1");
        n.addProperty("storeId", str(s, "storeId"));
        n.addProperty("storeName", str(s, "storeName"));
        n.addProperty("storeLogo", str(s, "storeLogo"));
        n.addProperty("publisher", str(u, "username"));
        n.addProperty("status", "0");
        server.data.getAsJsonArray("news").add(n);
        return result("0", "发布成功，等待审核");
    }

    /** The store's numbers, as the statistics page shows them. */
    private JsonObject statistic(Map<String, String> p, JsonObject u, JsonObject s) {
        int[] count = new int[3];
        for (JsonObject n : allPosts()) {
            if (str(n, "storeId").equals(str(s, "storeId"))) {
                count[Integer.parseInt(status(n))]++;
            }
        }
        JsonObject o = result("0", "");
        o.addProperty("storeName", str(s, "storeName"));
        o.addProperty("publishedNews", count[1]);
        o.addProperty("pendingNews", count[0]);
        o.addProperty("rejectedNews", count[2]);
        return o;
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The news items with the store posts among them: store.json's storePosts join them on the first
     * store call after a (re)load, so the news endpoints open them like any other item.
     */
    private List<JsonObject> allPosts() {
        JsonArray news = server.data.getAsJsonArray("news");
        if (server.data.has("storePosts")) {
            news.addAll(server.data.remove("storePosts").getAsJsonArray());
        }
        List<JsonObject> all = new ArrayList<>();
        news.forEach(e -> all.add(e.getAsJsonObject()));
        return all;
    }

    private JsonObject post(String newsId) {
        for (JsonObject n : allPosts()) {
            if (str(n, "newsId").equals(newsId)) {
                return n;
            }
        }
        return null;
    }

    /** What store.json's storeInfo says of the store beyond its name and logo (data.json). */
    private JsonObject info(JsonObject s) {
        return server.data.getAsJsonObject("storeInfo").getAsJsonObject(str(s, "storeId"));
    }

    private static String status(JsonObject n) {
        return n.has("status") ? str(n, "status") : "1";
    }

    /** A member of the store (not its admin) by their memberId, from storeMembers. */
    private JsonObject storeMember(JsonObject s, String memberId) {
        JsonObject user = find(server.users, "userIdShop", memberId);
        for (JsonElement e : server.data.getAsJsonArray("storeMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (user != null && str(m, "storeId").equals(str(s, "storeId"))
                    && str(m, "phone_number").equals(str(user, "phone_number"))) {
                return m;
            }
        }
        return null;
    }

    private static JsonObject list(String key, JsonArray items) {
        JsonObject o = result("0", "");
        o.add(key, items.deepCopy());
        return o;
    }
}
