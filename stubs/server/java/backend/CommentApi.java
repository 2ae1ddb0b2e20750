package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.find;
import static backend.BackendServer.number;
import static backend.BackendServer.result;
import static backend.BackendServer.str;

/**
 * Stand-in for the app's comment endpoints (app.server.example: comment/content, send, support) and
 * the share reward (app.shop.example member/share_article_get_reward). State in BackendServer.data,
 * seeded from stubs/server/comment.json: the comments of the news items, newest first, each with
 * its likers (a logged-in user's phone, else the device), and the credits a share earns.
 */
final class CommentApi {

    /** Codes the comment screens know: -1 sends to login, 32001 "no such item"; a list without comments is code 1. */
    private static final String LOGIN_FIRST = "-1";
    private static final String NONE = "1";
    private static final String ALREADY = "1";
    private static final String NOT_FOUND = "32001";
    private static final String CLOSED = "33001";
    private static final String EMPTY = "33002";
    private static final String SENSITIVE = "23001";
    /** The first page lists at most this many of the most liked comments as hot, each with at least HOT_LIKES likes. */
    private static final int HOT = 3;
    private static final int HOT_LIKES = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final BackendServer server;

    CommentApi(BackendServer server) {
        this.server = server;
    }

    void routes(Map<String, BackendServer.Endpoint> endpoints) {
        endpoints.put("app/comment/content", this::content);
        endpoints.put("app/comment/send", this::send);
        endpoints.put("app/comment/support", this::support);
        endpoints.put("app/member/share_article_get_reward", this::shareReward);
    }

    private JsonArray comments() {
        return server.data.getAsJsonArray("comments");
    }

    private JsonObject news(Map<String, String> p) {
        return find(server.data.getAsJsonArray("news"), "newsId", p.getOrDefault("detailId", ""));
    }

    /** The logged-in user's phone, else the device. */
    private List<JsonObject> of(String newsId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : comments()) {
            if (str(e.getAsJsonObject(), "detailId").equals(newsId)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** A comment of a list (commentType 1 hot, 2 latest) as this reader sees it: zanStatus "1" when they liked it. */
    private static JsonObject seenBy(JsonObject c, String reader, int type) {
        JsonObject o = c.deepCopy();
        o.remove("supporters");
        o.addProperty("commentType", type);
        o.addProperty("zanStatus", c.getAsJsonArray("supporters").contains(new JsonPrimitive(reader)) ? "1" : "0");
        return o;
    }

    /**
     * A page of the item's comments, newest first, from startRecord (len of them); the first page
     * also lists the hot ones. No comments at all is code 1 with startRecord "0".
     */
    private JsonObject content(Map<String, String> p) {
        if (news(p) == null) {
            return result(NOT_FOUND, "该文章已被删除");
        }
        List<JsonObject> all = of(p.get("detailId"));
        if (all.isEmpty()) {
            JsonObject o = result(NONE, "暂无评论");
            o.addProperty("startRecord", "0");
            return o;
        }
        String who = server.readerOrDevice(p);
        int start = number(p.getOrDefault("startRecord", "0"), 0);
        int len = number(p.getOrDefault("len", "20"), 20);
        JsonArray hot = new JsonArray();
        if (start == 0) {
            List<JsonObject> liked = new ArrayList<>(all);
            liked.removeIf(c -> c.get("zanNum").getAsInt() < HOT_LIKES);
            liked.sort((a, b) -> b.get("zanNum").getAsInt() - a.get("zanNum").getAsInt());
            for (JsonObject c : liked.subList(0, Math.min(HOT, liked.size()))) {
                hot.add(seenBy(c, who, 1));
            }
        }
        JsonArray last = new JsonArray();
        for (JsonObject c : all.subList(Math.min(start, all.size()), Math.min(start + len, all.size()))) {
            last.add(seenBy(c, who, 2));
        }
        JsonObject o = result("0", "");
        o.add("hot", hot);
        o.add("last", last);
        o.addProperty("startRecord", String.valueOf(start + last.size()));
        o.addProperty("totalCommentNum", String.valueOf(all.size()));
        return o;
    }

    /** A logged-in user's comment on an item open to comments, not empty and free of sensitive words, goes on top. */
    private JsonObject send(Map<String, String> p) {
        JsonObject u = server.loggedIn(p);
        if (u == null) {
            return result(LOGIN_FIRST, "请先登录");
        }
        JsonObject n = news(p);
        if (n == null) {
            return result(NOT_FOUND, "该文章已被删除");
        }
        if (!"1".equals(str(n, "canComment"))) {
            return result(CLOSED, "该文章暂不允许评论");
        }
        String text = p.getOrDefault("content", "").trim();
        if (text.isEmpty()) {
            return result(EMPTY, "评论内容不能为空");
        }
        if (MemberApi.sensitiveIn(server.data, text).size() > 0) {
            return result(SENSITIVE, "评论含有敏感词，请修改后再提交");
        }
        int id = 1;
        for (JsonElement e : comments()) {
            id = Math.max(id, number(str(e.getAsJsonObject(), "commentId"), 0) + 1);
        }
        JsonObject c = new JsonObject();
        c.addProperty("commentId", String.valueOf(id));
        c.addProperty("detailId", str(n, "newsId"));
        c.addProperty("userName", str(u, "username"));
        c.addProperty("avatar", str(u, "avatar"));
        c.addProperty("commentDescription", text);
        c.addProperty("commentTime", LocalDateTime.now().format(TIME));
        c.addProperty("zanNum", 0);
        c.add("supporters", new JsonArray());
        JsonArray all = comments();
        JsonArray newest = new JsonArray();
        newest.add(c);
        newest.addAll(all);
        server.data.add("comments", newest);
        return result("0", "评论成功");
    }

    /** One like per reader and comment. */
    private JsonObject support(Map<String, String> p) {
        JsonObject c = find(comments(), "commentId", p.getOrDefault("commentId", ""));
        if (c == null) {
            return result(NOT_FOUND, "该评论已被删除");
        }
        String who = server.readerOrDevice(p);
        JsonArray supporters = c.getAsJsonArray("supporters");
        if (supporters.contains(new JsonPrimitive(who))) {
            return result(ALREADY, "您已经赞过了");
        }
        supporters.add(who);
        c.addProperty("zanNum", c.get("zanNum").getAsInt() + 1);
        return result("0", "点赞成功");
    }

    /** A logged-in user's share earns the seed's shareCredits, added to their credits and credit history. */
    private JsonObject shareReward(Map<String, String> p) {
        JsonObject u = server.loggedIn(Map.of("token", p.getOrDefault("oyh_token", "")));
        if (u == null) {
            return result(BackendServer.NOT_LOGGED_IN, "请先登录");
        }
        String credits = str(server.data, "shareCredits");
        JsonObject o = result("0", "分享成功，获得" + credits + "金币");
        o.addProperty("source", String.valueOf(MemberApi.grant(server.data, u, "分享奖励", credits)));
        return o;
    }
}
