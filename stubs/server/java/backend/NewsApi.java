/*
 * Registers each news route as a handler in the shared endpoint map. Each handler takes the
 * request parameters and returns a result object, reading and changing the server's shared seed
 * data in place. Likes, hits, favourites and saved columns therefore last only as long as that
 * data object. Per-reader state is created on first use under the key the server derives from the
 * login or the device. Column paging keeps its next start in an in-memory map, so a "get more"
 * call goes on from the last call for the same reader and column.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.find;
import static backend.BackendServer.html;
import static backend.BackendServer.number;
import static backend.BackendServer.result;
import static backend.BackendServer.str;

/**
 * Stand-in for the news part of the app's backend (api.newsportal.example, app.newsportal.example,
 * app.shop.example for favourite cancel and store follow): news columns and each reader's choice of
 * them, the city list, column lists paged by the reader's cursor, details, topics, likes and
 * dislikes, favourites, store follows, reading hits, hot and recommended words and search. Seeded
 * from stubs/server/news.json; a reader is the logged-in user, else the device (udid).
 */
final class NewsApi {

    /** Codes the news screens know: -1 sends to login, 1 "already liked", 32001 "no such item / nothing found", 63001 "is a favourite". */
    private static final String LOGIN_FIRST = "-1";
    private static final String ALREADY = "1";
    private static final String NOT_FOUND = "32001";
    private static final String STORED = "63001";

    private final BackendServer server;
    /** reader + column -> the start of the next page of that column. */
    private final Map<String, Integer> cursors = new HashMap<>();

    NewsApi(BackendServer server) {
        this.server = server;
    }

    void routes(Map<String, BackendServer.Endpoint> endpoints) {
        endpoints.put("app/category/get_all", this::columns);
        endpoints.put("app/category/get_all_by_user", this::myColumns);
        endpoints.put("app/category/save", this::saveColumns);
        endpoints.put("app/geo/cities", p -> list(result("0", ""), "citie", data().getAsJsonArray("cities")));
        endpoints.put("app/content/get_all", this::columnNews);
        endpoints.put("app/content/get_news_details", this::details);
        endpoints.put("app/content/get_all_special", this::topic);
        endpoints.put("app/content/update_hits", this::hit);
        endpoints.put("app/support/news_support", p -> support(p, "supporters", "点赞成功", "您已经赞过了"));
        endpoints.put("app/support/news_not_support", p -> support(p, "notSupporters", "已踩", "您已经踩过了"));
        endpoints.put("app/favorite/check", this::favoriteCheck);
        endpoints.put("app/favorite/add", this::favoriteAdd);
        endpoints.put("app/favorite/cancel", this::favoriteCancel);
        endpoints.put("app/favorite/user", this::favorites);
        endpoints.put("app/content/get_hot_word", p -> list(result("0", ""), "result", data().getAsJsonArray("hotWords")));
        endpoints.put("app/content/recommend_word", p -> list(result("0", ""), "result", data().getAsJsonArray("recommendWords")));
        endpoints.put("app/content/get_all_search", this::search);
        endpoints.put("app/content/show", this::show);
    }

    private JsonObject data() {
        return server.data;
    }

    private static JsonObject list(JsonObject o, String key, JsonArray items) {
        o.add(key, items.deepCopy());
        return o;
    }

    private JsonObject readerState(Map<String, String> p) {
        JsonObject readers = data().getAsJsonObject("newsReaders");
        String key = server.readerOrDevice(p);
        if (!readers.has(key)) {
            JsonObject r = new JsonObject();
            r.add("columnIds", new JsonArray());
            r.add("favorites", new JsonArray());
            readers.add(key, r);
        }
        return readers.getAsJsonObject(key);
    }

    private static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static void remove(JsonArray a, String value) {
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).getAsString().equals(value)) {
                a.remove(i);
            }
        }
    }

    // ------------------------------------------------------------------ columns

    private JsonObject columns(Map<String, String> p) {
        JsonObject o = result("0", "");
        o.addProperty("code", 0);
        return list(o, "columns", data().getAsJsonArray("newsColumns"));
    }

    /** The reader's saved columns in their order, else every column shown by default. */
    private JsonObject myColumns(Map<String, String> p) {
        JsonArray all = data().getAsJsonArray("newsColumns");
        JsonArray chosen = readerState(p).getAsJsonArray("columnIds");
        JsonArray mine = new JsonArray();
        if (chosen.size() > 0) {
            for (JsonElement id : chosen) {
                JsonObject c = find(all, "columnId", id.getAsString());
                if (c != null) {
                    mine.add(c.deepCopy());
                }
            }
        } else {
            for (JsonElement c : all) {
                if ("1".equals(str(c.getAsJsonObject(), "defaultDisplay"))) {
                    mine.add(c.deepCopy());
                }
            }
        }
        JsonObject o = result("0", "");
        o.add("result", mine);
        return o;
    }

    private JsonObject saveColumns(Map<String, String> p) {
        JsonArray ids = new JsonArray();
        for (String id : p.getOrDefault("columnIds", "").split(",")) {
            if (find(data().getAsJsonArray("newsColumns"), "columnId", id) != null) {
                ids.add(id);
            }
        }
        if (ids.size() == 0) {
            return result("32002", "请至少选择一个栏目");
        }
        readerState(p).add("columnIds", ids);
        return result("0", "保存成功");
    }

    // ------------------------------------------------------------------ news

    /** One item as this reader sees it: liked or not, following its store or not, with the counts. */
    private JsonObject seenBy(JsonObject item, Map<String, String> p) {
        JsonObject n = item.deepCopy();
        String who = server.readerOrDevice(p);
        JsonArray supporters = item.has("supporters") ? item.getAsJsonArray("supporters") : new JsonArray();
        n.remove("supporters");
        n.remove("notSupporters");
        n.remove("special");
        n.addProperty("isZan", contains(supporters, who) ? "1" : "0");
        n.addProperty("zanNum", Integer.parseInt(str(item, "supportNum")));
        n.addProperty("isFollow", server.followsStore(server.readerOrDevice(p), str(item, "storeId")) ? "1" : "0");
        return n;
    }

    private JsonObject item(Map<String, String> p) {
        return find(data().getAsJsonArray("news"), "newsId", p.getOrDefault("newsId", p.getOrDefault("detailId", "")));
    }

    /** A page of matching items from start; startRecord is where the next page begins. */
    private JsonObject page(Iterable<JsonObject> items, int start, int len, Map<String, String> p) {
        JsonArray news = new JsonArray();
        int i = 0;
        for (JsonObject n : items) {
            if (i >= start && news.size() < len) {
                news.add(seenBy(n, p));
            }
            i++;
        }
        JsonObject o = result("0", "");
        o.addProperty("code", 0);
        o.add("news", news);
        o.addProperty("startRecord", String.valueOf(start + news.size()));
        return o;
    }

    private List<JsonObject> where(String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("news")) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** A column's items: isGetMore "0" starts again, "1" goes on from where this reader stopped. */
    private JsonObject columnNews(Map<String, String> p) {
        String column = p.getOrDefault("columnId", "");
        String key = server.readerOrDevice(p) + "/" + column;
        int start = "1".equals(p.get("isGetMore")) ? cursors.getOrDefault(key, 0) : 0;
        JsonObject o = page(where("columnId", column), start, number(p.get("len"), 20), p);
        cursors.put(key, Integer.parseInt(str(o, "startRecord")));
        return o;
    }

    private JsonObject details(Map<String, String> p) {
        JsonObject n = item(p);
        if (n == null) {
            return result(NOT_FOUND, "该文章已被删除");
        }
        JsonObject o = result("0", "");
        o.addProperty("code", 0);
        o.add("news", seenBy(n, p));
        return o;
    }

    /** A topic (contentType 1): its head and the items it gathers. */
    private JsonObject topic(Map<String, String> p) {
        JsonObject t = find(data().getAsJsonArray("news"), "newsId", p.getOrDefault("specialId", ""));
        if (t == null || !t.has("special")) {
            return result(NOT_FOUND, "专题不存在");
        }
        JsonObject special = t.getAsJsonObject("special");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement id : special.getAsJsonArray("newsIds")) {
            items.add(find(data().getAsJsonArray("news"), "newsId", id.getAsString()));
        }
        JsonObject o = page(items, 0, items.size(), p);
        for (String k : new String[] {"topicTitle", "topicDesc", "topicPicUrl", "topicUrl"}) {
            o.addProperty(k, str(special, k));
        }
        return o;
    }

    private JsonObject hit(Map<String, String> p) {
        JsonObject n = item(p);
        if (n == null) {
            return result(NOT_FOUND, "该文章已被删除");
        }
        n.addProperty("hit", String.valueOf(Integer.parseInt(str(n, "hit")) + 1));
        return result("0", "");
    }

    /** Like or dislike, once per reader and item. */
    private JsonObject support(Map<String, String> p, String who, String done, String again) {
        JsonObject n = item(p);
        if (n == null) {
            return result(NOT_FOUND, "该文章已被删除");
        }
        if (!n.has(who)) {
            n.add(who, new JsonArray());
        }
        JsonArray readers = n.getAsJsonArray(who);
        if (contains(readers, server.readerOrDevice(p))) {
            return result(ALREADY, again);
        }
        readers.add(server.readerOrDevice(p));
        String count = who.equals("supporters") ? "supportNum" : "notSupportNum";
        n.addProperty(count, String.valueOf(Integer.parseInt(str(n, count).isEmpty() ? "0" : str(n, count)) + 1));
        return result("0", done);
    }

    // ------------------------------------------------------------------ favourites and follows

    private JsonObject favoriteCheck(Map<String, String> p) {
        if (server.loggedIn(p) == null) {
            return result(LOGIN_FIRST, "请先登录");
        }
        boolean stored = contains(readerState(p).getAsJsonArray("favorites"), p.getOrDefault("detailId", ""));
        return stored ? result(STORED, "已收藏") : result("0", "未收藏");
    }

    private JsonObject favoriteAdd(Map<String, String> p) {
        if (server.loggedIn(p) == null) {
            return result(LOGIN_FIRST, "请先登录");
        }
        if (item(p) == null) {
            return result(NOT_FOUND, "该文章已被删除");
        }
        JsonArray favorites = readerState(p).getAsJsonArray("favorites");
        if (contains(favorites, p.get("detailId"))) {
            return result(STORED, "已收藏");
        }
        favorites.add(p.get("detailId"));
        return result("0", "收藏成功");
    }

    private JsonObject favoriteCancel(Map<String, String> p) {
        if (server.loggedIn(p) == null) {
            return result(LOGIN_FIRST, "请先登录");
        }
        remove(readerState(p).getAsJsonArray("favorites"), p.getOrDefault("detailId", ""));
        return result("0", "取消收藏成功");
    }

    /** The reader's favourites, the newest first, paged by startRecord and len. */
    private JsonObject favorites(Map<String, String> p) {
        if (server.loggedIn(p) == null) {
            return result(LOGIN_FIRST, "请先登录");
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement id : readerState(p).getAsJsonArray("favorites")) {
            JsonObject n = find(data().getAsJsonArray("news"), "newsId", id.getAsString());
            if (n != null) {
                items.add(0, n);
            }
        }
        JsonObject o = page(items, number(p.get("startRecord"), 0), number(p.get("len"), 20), p);
        o.add("like", o.remove("news"));
        return o;
    }

    // ------------------------------------------------------------------ search

    private JsonObject search(Map<String, String> p) {
        String word = p.getOrDefault("keyword", "").trim();
        if (word.isEmpty()) {
            return result(NOT_FOUND, "请输入搜索内容");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "newsTitle").contains(word) || str(n, "newsDescription").contains(word)) {
                found.add(n);
            }
        }
        int start = number(p.get("startRecord"), 0);
        if (found.isEmpty()) {
            return result(NOT_FOUND, "没有找到相关内容");
        }
        return page(found, start, number(p.get("len"), 20), p);
    }

    // ------------------------------------------------------------------ article page

    /** The page a detail screen's WebView loads: the title, the text and the pictures in .body-content. */
    private JsonObject show(Map<String, String> p) {
        JsonObject n = item(p);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
        if (n == null) {
            html.append("该文章已被删除</title></head><body><p>该文章已被删除</p>");
        } else {
            html.append(str(n, "newsTitle")).append("</title></head><body><h1>").append(str(n, "newsTitle"))
                    .append("</h1><p>").append(str(n, "updateTime")).append(" ").append(str(n, "publisher"))
                    .append("</p><div class=\"body-content\"><p>")
                    .append(str(n, n.has("content") ? "content" : "newsDescription")).append("</p>");
            for (JsonElement picture : n.getAsJsonArray("newsPicUrl")) {
                html.append("<p><img src=\"").append(picture.getAsString()).append("\"></p>");
            }
            html.append("</div>");
        }
        return html(html.append("</body></html>").toString());
    }
}
