package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static backend.BackendServer.find;
import static backend.BackendServer.result;
import static backend.BackendServer.str;

/**
 * Stand-in for the routes of the app's older news backend (app.newsportal.example, the realsight
 * recommendations on api.newsportal.example and app.shop.example) that NewsApi does not serve: a
 * column's hot news, the top notices, the realsight news and stores. It reads the
 * seed arrays of stubs/server/news.json (news) and data.json (stores); the older screens send their
 * last cursor as isGetMore, which here goes on as "1" does.
 */
final class OldNewsApi {

    /** Constant.TYPE_HOTNEWS: what the older list screen takes as its column's hot news. */
    private static final int HOT_NEWS = 3;

    private final BackendServer server;

    OldNewsApi(BackendServer server) {
        this.server = server;
    }

    void routes(Map<String, BackendServer.Endpoint> endpoints) {
        BackendServer.Endpoint columnNews = endpoints.get("app/content/get_all");
        endpoints.put("app/content/get_all", p -> {
            String more = p.getOrDefault("isGetMore", "");
            p.put("isGetMore", more.isEmpty() || more.equals("0") ? "0" : "1");
            return columnNews.answer(p);
        });
        endpoints.put("app/content/get_all_recommend", this::hot);
        endpoints.put("app/notice/get_top_list", this::notices);
        endpoints.put("app/content/get_realsight_news", this::realsightNews);
        endpoints.put("app/store/get_realsight_store", this::stores);
        endpoints.put("app/store/recommend", this::stores);
    }

    private JsonArray news() {
        return server.data.getAsJsonArray("news");
    }

    private static JsonObject answer(String key, JsonArray items) {
        JsonObject o = result("0", "");
        o.addProperty("code", 0);
        o.add(key, items);
        o.addProperty("startRecord", String.valueOf(items.size()));
        return o;
    }

    /** The first len items of a column, marked as its hot news. */
    private JsonObject hot(Map<String, String> p) {
        String column = p.getOrDefault("columnId", "");
        int len = Integer.parseInt(p.getOrDefault("len", "3"));
        JsonArray hot = new JsonArray();
        for (JsonElement e : news()) {
            if (hot.size() < len && column.equals(str(e.getAsJsonObject(), "columnId"))) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                n.addProperty("newsType", HOT_NEWS);
                hot.add(n);
            }
        }
        return answer("news", hot);
    }

    /** The newest five items' titles and descriptions as the notices on top. */
    private JsonObject notices(Map<String, String> p) {
        JsonArray notices = new JsonArray();
        for (int i = news().size() - 1; i >= 0 && notices.size() < 5; i--) {
            JsonObject n = news().get(i).getAsJsonObject();
            JsonObject notice = new JsonObject();
            notice.addProperty("title", str(n, "newsTitle"));
            notice.addProperty("content", str(n, "newsDescription"));
            notices.add(notice);
        }
        return answer("noticeInfos", notices);
    }

    /** Page pageNo (20 a page) of the recommended items (newsIds, in the recommender's order) that still exist. */
    private JsonObject realsightNews(Map<String, String> p) {
        int from = 20 * Integer.parseInt(p.getOrDefault("pageNo", "0"));
        JsonArray found = new JsonArray();
        for (String id : p.getOrDefault("newsIds", "").split(",")) {
            JsonObject n = find(news(), "newsId", id);
            if (n != null && from-- <= 0 && found.size() < 20) {
                found.add(n.deepCopy());
            }
        }
        return answer("news", found);
    }

    /** The stores named by storeIds (all when none is named), as the store grid reads them. */
    private JsonObject stores(Map<String, String> p) {
        String ids = "," + p.getOrDefault("storeIds", "") + ",";
        JsonArray stores = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("stores")) {
            JsonObject s = e.getAsJsonObject();
            if (ids.equals(",,") || ids.contains("," + str(s, "storeId") + ",")) {
                JsonObject store = new JsonObject();
                store.addProperty("storeId", str(s, "storeId"));
                store.addProperty("logo", str(s, "storeLogo"));
                stores.add(store);
            }
        }
        return answer("result", stores);
    }
}
