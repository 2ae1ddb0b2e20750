package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the endpoints of the app's legacy parts that no screen reaches (started by their
 * intents): life services (app.lifeservice.example, life/...). State lives in BackendServer.data
 * (seed: stubs/server/misc.json).
 */
final class MiscApi {

    private final BackendServer s;

    MiscApi(BackendServer s) {
        this.s = s;
    }

    void routes(Map<String, BackendServer.Endpoint> endpoints) {
        endpoints.put("app/life/get_category", this::lifeCategories);
        endpoints.put("app/life/get_all", this::lifeList);
        endpoints.put("app/life/show", this::lifePage);
    }

    private JsonObject lifeCategories(Map<String, String> p) {
        JsonObject o = BackendServer.result("0", "");
        o.add("columns", s.data.getAsJsonArray("lifeColumns").deepCopy());
        return o;
    }

    /** A column's items from startRecord, len of them; startRecord answers where the next page starts. */
    private JsonObject lifeList(Map<String, String> p) {
        String column = p.getOrDefault("columnId", "");
        if (BackendServer.find(s.data.getAsJsonArray("lifeColumns"), "columnId", column) == null) {
            return BackendServer.result("40001", "栏目不存在");
        }
        JsonArray all = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("lifeNews")) {
            if (BackendServer.str(e.getAsJsonObject(), "columnId").equals(column)) {
                all.add(e);
            }
        }
        int start = number(p.get("startRecord"), 0);
        int end = Math.min(all.size(), start + number(p.get("len"), 20));
        JsonArray news = new JsonArray();
        for (int i = start; i < end; i++) {
            news.add(all.get(i).deepCopy());
        }
        JsonObject o = BackendServer.result("0", "");
        o.add("news", news);
        o.addProperty("startRecord", String.valueOf(Math.max(start, end)));
        return o;
    }

    /** The page of a life item (the app appends "?size=N" to its address, so newsId reads as the number it starts with). */
    private JsonObject lifePage(Map<String, String> p) {
        JsonObject item = BackendServer.find(s.data.getAsJsonArray("lifeNews"), "newsId",
                p.getOrDefault("newsId", "").replaceAll("\\D.*", ""));
        String body = item == null ? "<p>页面不存在</p>" : "<h1>" + BackendServer.str(item, "newsTitle") + "</h1><p>"
                + BackendServer.str(item, "newsDescription") + "</p><p>电话：" + BackendServer.str(item, "telephone") + "</p>";
        JsonObject o = new JsonObject();
        o.addProperty("html", "<html><body>" + body + "</body></html>");
        return o;
    }

    /** The number in a parameter, or the default when it is missing or no number. */
    private static int number(String value, int otherwise) {
        try {
            return Math.max(0, Integer.parseInt(value.trim()));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
