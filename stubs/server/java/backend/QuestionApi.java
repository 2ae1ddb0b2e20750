/*
 * Registers the question, answer and store-membership routes in the shared endpoint map. Routes
 * that need a login are wrapped, so a caller without one gets NOT_LOGGED_IN before the handler
 * runs. Handlers read and change the shared seed arrays in place, so new questions, answers,
 * follows and supports last only as long as that data object. Question and answer lists are built
 * newest first by reversing seed order and cut into pages by pageNo. Membership and permission
 * checks go through member, which gives a store's admin every flag and other members only the
 * flags listed for them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import static backend.BackendServer.NOT_LOGGED_IN;
import static backend.BackendServer.find;
import static backend.BackendServer.result;
import static backend.BackendServer.str;

/**
 * Stand-in for the app's question-and-answer endpoints (api.example) and the store membership,
 * permission and follow endpoints they rest on (app.shop.example), seeded from question.json:
 * questions, answers (given by a store), question follows, answer supports, store members with
 * their permissions beside each store's admin (data.json), and store follows.
 */
final class QuestionApi {

    private static final int PAGE = 10;
    private static final int SEARCH_PAGE = 20;
    /** What the app stays silent about: a list with nothing (more) in it. */
    private static final String NO_MORE = "121001";
    private static final String REFUSED = "121002";
    /** The member flags of store_memberpermission; a store's admin has them all. */
    private static final String[] PERMISSIONS = {"canCouponVerify", "canAnswerQuestion", "canManageStore",
        "canPublishNews", "canAntiCouponVerify", "canPassNews", "canPassAnswer", "canAddMember", "canMakeActivity",
        "canDeleteMember", "canShowMemberList", "canStatContent", "canStatCoupon", "canStatData", "canBonusesInfo",
        "canDeleteNews"};

    private final BackendServer server;

    QuestionApi(BackendServer server) {
        this.server = server;
    }

    void routes(Map<String, BackendServer.Endpoint> endpoints) {
        endpoints.put("app/question_answer/get_all_question", this::allQuestions);
        endpoints.put("app/question_answer/get_question_details", this::questionDetails);
        endpoints.put("app/question_answer/get_all_answer", this::allAnswers);
        endpoints.put("app/question_answer/follow_question", asUser((p, u) -> follow(p, u, true)));
        endpoints.put("app/question_answer/cancel_follow_question", asUser((p, u) -> follow(p, u, false)));
        endpoints.put("app/support/answer_support", asUser(this::support));
        endpoints.put("app/question_answer/add_question", asUser(this::addQuestion));
        endpoints.put("app/question_answer/add_answer", asUser(this::addAnswer));
        endpoints.put("app/question_answer/get_question_search", this::search);
        endpoints.put("app/question_answer/get_all_question_mine", asUser(this::questionsMine));
        endpoints.put("app/question_answer/get_all_answer_mine", asUser(this::answersMine));
        endpoints.put("app/question_answer/get_all_follow_question_mine", asUser(this::followsMine));
        endpoints.put("app/store/member_storelist", asUser(this::memberStores));
        endpoints.put("app/store/store_memberpermission", asUser(this::memberPermission));
        endpoints.put("app/store/follow", asUser(this::storeFollow));
    }

    /** What an endpoint for the logged-in user (u) answers; anyone else is asked to log in. */
    private interface UserEndpoint {
        JsonObject answer(Map<String, String> p, JsonObject u);
    }

    private BackendServer.Endpoint asUser(UserEndpoint endpoint) {
        return p -> {
            JsonObject u = server.loggedIn(p);
            return u == null ? result(NOT_LOGGED_IN, "请先登录") : endpoint.answer(p, u);
        };
    }

    // ------------------------------------------------------------------ questions

    /** Approved questions, newest first, PAGE a page (pageNo from 0). */
    private JsonObject allQuestions(Map<String, String> p) {
        List<JsonObject> page = page(questions(q -> "1".equals(str(q, "status"))), p, PAGE);
        if (page.isEmpty()) {
            return result(NO_MORE, "没有更多问题了");
        }
        return list("question", page, this::question);
    }

    private JsonObject questionDetails(Map<String, String> p) {
        JsonObject q = question(p.getOrDefault("question_id", ""));
        if (q == null) {
            return result(REFUSED, "问题不存在");
        }
        JsonObject o = question(q);
        String phone = phone(p);
        JsonObject asker = server.user(str(q, "askedBy"));
        o.addProperty("content", str(q, "content"));
        o.addProperty("avatar", asker == null ? "" : str(asker, "avatar"));
        o.addProperty("userName", asker == null ? "" : str(asker, "username"));
        String storeId = asker == null ? "" : str(asker, "storeId");
        o.addProperty("storeId", storeId);
        o.addProperty("userFocusStoreStatus", server.followsStore(phone, storeId) ? "1" : "0");
        o.addProperty("userFocusStatus", has(q, "followers", phone) ? "1" : "0");
        JsonObject r = result("0", "");
        r.add("question", o);
        return r;
    }

    /** A question's answers, newest first; each listing counts as a reading of the answers shown. */
    private JsonObject allAnswers(Map<String, String> p) {
        JsonObject q = question(p.getOrDefault("questionId", ""));
        List<JsonObject> page = q == null ? new ArrayList<>()
                : page(answers(a -> str(a, "questionId").equals(str(q, "questionId"))), p, PAGE);
        if (page.isEmpty()) {
            return result(NO_MORE, "暂无回答");
        }
        String phone = phone(p);
        JsonObject o = list("answer", page, a -> {
            JsonObject store = store(str(a, "storeId"));
            JsonObject e = new JsonObject();
            e.addProperty("answerId", str(a, "answerId"));
            e.addProperty("title", str(q, "title"));
            e.addProperty("content", str(a, "content"));
            e.add("answerPicUrl", a.getAsJsonArray("pics").deepCopy());
            e.addProperty("storeId", str(a, "storeId"));
            e.addProperty("storeName", store == null ? "" : str(store, "storeName"));
            e.addProperty("storeLogo", store == null ? "" : str(store, "storeLogo"));
            e.addProperty("userFocusStoreStatus", server.followsStore(phone, str(a, "storeId")) ? "1" : "0");
            e.addProperty("zanCount", String.valueOf(a.getAsJsonArray("supporters").size()));
            e.addProperty("zanStatus", has(a, "supporters", phone) ? "1" : "0");
            return e;
        });
        page.forEach(a -> a.addProperty("hits", Integer.parseInt(str(a, "hits")) + 1));
        return o;
    }

    private JsonObject follow(Map<String, String> p, JsonObject u, boolean on) {
        JsonObject q = question(p.getOrDefault("questionId", ""));
        if (q == null) {
            return result(REFUSED, "问题不存在");
        }
        String phone = str(u, "phone_number");
        if (has(q, "followers", phone) == on) {
            return result(REFUSED, on ? "已关注该问题" : "尚未关注该问题");
        }
        toggle(q.getAsJsonArray("followers"), phone, on);
        return result("0", on ? "关注成功" : "已取消关注");
    }

    private JsonObject support(Map<String, String> p, JsonObject u) {
        JsonObject a = find(server.data.getAsJsonArray("answers"), "answerId", p.getOrDefault("answer_id", ""));
        if (a == null) {
            return result(REFUSED, "回答不存在");
        }
        if (has(a, "supporters", str(u, "phone_number"))) {
            return result(REFUSED, "已点赞");
        }
        toggle(a.getAsJsonArray("supporters"), str(u, "phone_number"), true);
        return result("0", "点赞成功");
    }

    /** Multipart: title, content, token and at most one picture (imgs[0]). */
    private JsonObject addQuestion(Map<String, String> p, JsonObject u) {
        String title = p.getOrDefault("title", "").trim();
        if (title.isEmpty()) {
            return result(REFUSED, "问题不能为空");
        }
        JsonArray all = server.data.getAsJsonArray("questions");
        String id = nextId(all, "questionId");
        JsonObject q = new JsonObject();
        q.addProperty("questionId", id);
        q.addProperty("title", title);
        q.addProperty("content", p.getOrDefault("content", ""));
        q.addProperty("askedBy", str(u, "phone_number"));
        q.addProperty("status", "1");
        JsonArray pics = new JsonArray();
        if (!p.getOrDefault("imgs[0]", "").isEmpty()) {
            pics.add("https://api.example/img/question_" + id + "_400x300.png");
        }
        q.add("pics", pics);
        q.add("followers", new JsonArray());
        all.add(q);
        return result("0", "提问成功");
    }

    /** Multipart: question_id, storeId, content, token; only a member allowed to answer for that store. */
    private JsonObject addAnswer(Map<String, String> p, JsonObject u) {
        JsonObject q = question(p.getOrDefault("question_id", ""));
        if (q == null) {
            return result(REFUSED, "问题不存在");
        }
        String storeId = p.getOrDefault("storeId", "");
        JsonObject member = member(u, storeId);
        if (member == null || !"1".equals(str(member, "canAnswerQuestion"))) {
            return result(REFUSED, "没有回答问题权限");
        }
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            return result(REFUSED, "回答不能为空");
        }
        JsonArray all = server.data.getAsJsonArray("answers");
        JsonObject a = new JsonObject();
        a.addProperty("answerId", nextId(all, "answerId"));
        a.addProperty("questionId", str(q, "questionId"));
        a.addProperty("storeId", storeId);
        a.addProperty("answeredBy", str(u, "phone_number"));
        a.addProperty("content", content);
        a.add("pics", new JsonArray());
        a.add("supporters", new JsonArray());
        a.addProperty("hits", "0");
        all.add(a);
        return result("0", "回答成功");
    }

    /** Approved questions whose title or content holds the keyword, SEARCH_PAGE a page. */
    private JsonObject search(Map<String, String> p) {
        String keyword = p.getOrDefault("keyword", "").trim();
        List<JsonObject> page = keyword.isEmpty() ? new ArrayList<>() : page(questions(q -> "1".equals(str(q, "status"))
                && (str(q, "title").contains(keyword) || str(q, "content").contains(keyword))), p, SEARCH_PAGE);
        if (page.isEmpty()) {
            return result(NO_MORE, "没有找到相关问题");
        }
        return list("question", page, q -> {
            JsonObject o = question(q);
            o.addProperty("content", str(q, "content"));
            return o;
        });
    }

    // ------------------------------------------------------------------ my Q&A

    private JsonObject questionsMine(Map<String, String> p, JsonObject u) {
        return mine(p, "questionCount", questions(q -> str(q, "askedBy").equals(str(u, "phone_number"))), q -> {
            JsonObject o = new JsonObject();
            o.addProperty("questionTitle", str(q, "title"));
            o.addProperty("questionContent", str(q, "content"));
            o.addProperty("questionStatus", str(q, "status"));
            return o;
        });
    }

    private JsonObject answersMine(Map<String, String> p, JsonObject u) {
        return mine(p, "answerCount", answers(a -> str(a, "answeredBy").equals(str(u, "phone_number"))), a -> {
            JsonObject o = new JsonObject();
            o.addProperty("questionTitle", str(question(str(a, "questionId")), "title"));
            o.addProperty("answerContent", str(a, "content"));
            o.addProperty("answerHit", str(a, "hits"));
            o.addProperty("zanCount", String.valueOf(a.getAsJsonArray("supporters").size()));
            return o;
        });
    }

    private JsonObject followsMine(Map<String, String> p, JsonObject u) {
        return mine(p, "questionCount", questions(q -> has(q, "followers", str(u, "phone_number"))), q -> {
            JsonObject o = new JsonObject();
            o.addProperty("questionTitle", str(q, "title"));
            o.addProperty("questionAnswerCount", answerCount(q));
            return o;
        });
    }

    /** One page of the logged-in user's items as "mine", with their total under countKey. */
    private static JsonObject mine(Map<String, String> p, String countKey, List<JsonObject> all,
            Function<JsonObject, JsonObject> shape) {
        JsonObject o = list("mine", page(all, p, PAGE), shape);
        o.addProperty(countKey, String.valueOf(all.size()));
        return o;
    }

    // ------------------------------------------------------------------ stores

    /** The stores the logged-in user belongs to: the one they run (data.json) and those they work in. */
    private JsonObject memberStores(Map<String, String> p, JsonObject u) {
        JsonArray stores = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("stores")) {
            JsonObject s = e.getAsJsonObject();
            if (member(u, str(s, "storeId")) != null) {
                JsonObject o = new JsonObject();
                o.addProperty("storeId", str(s, "storeId"));
                o.addProperty("storeName", str(s, "storeName"));
                stores.add(o);
            }
        }
        JsonObject o = result("0", "");
        o.add("result", stores);
        return o;
    }

    private JsonObject memberPermission(Map<String, String> p, JsonObject u) {
        String storeId = p.getOrDefault("storeId", "");
        JsonObject member = member(u, storeId);
        if (member == null) {
            return result(REFUSED, "您不是该店铺成员");
        }
        JsonObject r = member.deepCopy();
        r.addProperty("memberId", str(u, "userIdShop"));
        r.addProperty("memberPicUrl", str(u, "avatar"));
        r.addProperty("userName", str(u, "username"));
        r.addProperty("phoneNumber", str(u, "phone_number"));
        r.addProperty("answerQuestionCount", String.valueOf(answers(a -> str(a, "storeId").equals(storeId)
                && str(a, "answeredBy").equals(str(u, "phone_number"))).size()));
        r.addProperty("publishNewsCount", "0");
        r.addProperty("verifyCouponCount", "0");
        r.addProperty("score", "0");
        JsonObject o = result("0", "");
        o.add("result", r);
        return o;
    }

    /** isFollow "1" follows the store, anything else stops following it. */
    private JsonObject storeFollow(Map<String, String> p, JsonObject u) {
        String storeId = p.getOrDefault("storeId", "");
        if (store(storeId) == null) {
            return result(REFUSED, "店铺不存在");
        }
        boolean on = "1".equals(p.get("isFollow"));
        String phone = str(u, "phone_number");
        JsonArray follows = server.data.getAsJsonArray("storeFollows");
        if (server.followsStore(phone, storeId) != on) {
            if (on) {
                JsonObject f = new JsonObject();
                f.addProperty("storeId", storeId);
                f.addProperty("phone_number", phone);
                follows.add(f);
            } else {
                follows.asList().removeIf(e -> str(e.getAsJsonObject(), "storeId").equals(storeId)
                        && str(e.getAsJsonObject(), "phone_number").equals(phone));
            }
        }
        return result("0", on ? "关注成功" : "已取消关注");
    }

    /**
     * The user's place in the store with its permission flags ("1" or "0"), or null: a store's admin
     * (data.json users: storeId, isAdmin "1") has every permission, other members theirs from storeMembers.
     */
    JsonObject member(JsonObject u, String storeId) {
        if (storeId.isEmpty()) {
            return null;
        }
        if (storeId.equals(str(u, "storeId")) && "1".equals(str(u, "isAdmin"))) {
            return place(str(u, "groupName"), "1", flag -> true);
        }
        for (JsonElement e : server.data.getAsJsonArray("storeMembers")) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "storeId").equals(storeId) && str(s, "phone_number").equals(str(u, "phone_number"))) {
                return place(str(s, "groupName"), "0", flag -> has(s, "permissions", flag));
            }
        }
        return null;
    }

    private static JsonObject place(String groupName, String isManager, Predicate<String> allowed) {
        JsonObject m = new JsonObject();
        m.addProperty("groupName", groupName);
        m.addProperty("isManager", isManager);
        for (String flag : PERMISSIONS) {
            m.addProperty(flag, allowed.test(flag) ? "1" : "0");
        }
        return m;
    }

    // ------------------------------------------------------------------ helpers

    /** The phone of the logged-in user, or "" for a guest. */
    private String phone(Map<String, String> p) {
        JsonObject u = server.loggedIn(p);
        return u == null ? "" : str(u, "phone_number");
    }

    private JsonObject store(String storeId) {
        return find(server.data.getAsJsonArray("stores"), "storeId", storeId);
    }

    private JsonObject question(String id) {
        return find(server.data.getAsJsonArray("questions"), "questionId", id);
    }

    /** The fields every question list shows. */
    private JsonObject question(JsonObject q) {
        JsonObject o = new JsonObject();
        o.addProperty("questionId", str(q, "questionId"));
        o.addProperty("title", str(q, "title"));
        o.addProperty("answerCount", answerCount(q));
        o.addProperty("userFocusCount", String.valueOf(q.getAsJsonArray("followers").size()));
        o.add("questionPicUrl", q.getAsJsonArray("pics").deepCopy());
        return o;
    }

    private String answerCount(JsonObject q) {
        return String.valueOf(answers(a -> str(a, "questionId").equals(str(q, "questionId"))).size());
    }

    /** Matching questions, newest first. */
    private List<JsonObject> questions(Predicate<JsonObject> which) {
        return newestFirst(server.data.getAsJsonArray("questions"), which);
    }

    private List<JsonObject> answers(Predicate<JsonObject> which) {
        return newestFirst(server.data.getAsJsonArray("answers"), which);
    }

    private static List<JsonObject> newestFirst(JsonArray all, Predicate<JsonObject> which) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : all) {
            if (which.test(e.getAsJsonObject())) {
                list.add(0, e.getAsJsonObject());
            }
        }
        return list;
    }

    private static List<JsonObject> page(List<JsonObject> all, Map<String, String> p, int size) {
        int from = Math.max(0, Integer.parseInt(p.getOrDefault("pageNo", "0"))) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static JsonObject list(String key, List<JsonObject> items, Function<JsonObject, JsonObject> shape) {
        JsonArray array = new JsonArray();
        items.forEach(i -> array.add(shape.apply(i)));
        JsonObject o = result("0", "");
        o.add(key, array);
        return o;
    }

    private static boolean has(JsonObject o, String key, String value) {
        for (JsonElement e : o.getAsJsonArray(key)) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static void toggle(JsonArray list, String value, boolean on) {
        if (on) {
            list.add(value);
        } else {
            list.asList().removeIf(e -> e.getAsString().equals(value));
        }
    }

    private static String nextId(JsonArray all, String key) {
        int max = 0;
        for (JsonElement e : all) {
            max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), key)));
        }
        return String.valueOf(max + 1);
    }
}
