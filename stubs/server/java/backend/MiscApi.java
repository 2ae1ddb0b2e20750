/*
 * Answers the life-service, report, partner-app, clerk and answer-edit endpoints from arrays in
 * s.data. Lists go through from, which copies len items (default 20) starting at startRecord
 * (default 0) and answers the end index as the next startRecord. A missing or non-numeric value
 * falls back to the default, and a negative one becomes 0. For 25 items, startRecord 20 and len 20
 * return items 20 to 24 with startRecord 25. Item pages are built as HTML by page, which keeps
 * only the leading digits of newsId, so "42?size=3" finds item 42. addReport puts the new report
 * ahead of the others by replacing the reports array, and numbers it 501 plus the earlier count.
 * addClerk and editAnswer act for the user that s.loggedIn resolves.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.Map;

/**
 * Stand-in for the endpoints of the app's legacy parts that no screen reaches (started by their
 * intents): life services (app.lifeservice.example, life/...); reader reports ("baoliao": camera/add
 * with its pictures, camera/get_all, camera/show); partner apps (api.example, apps/get_all for the
 * phone's system, apps/click_to_stat counts a download); a store admin adding a clerk
 * (store/store_addmember, on storeMembers as the Q&A stand-in keeps them) and editing one's answer
 * (question_answer/edit, on answers likewise). State lives in BackendServer.data (seed:
 * stubs/server/misc.json).
 */
final class MiscApi {

    private final BackendServer s;

    MiscApi(BackendServer s) {
        this.s = s;
    }

    void routes(Map<String, BackendServer.Endpoint> endpoints) {
        endpoints.put("app/life/get_category", this::lifeCategories);
        endpoints.put("app/life/get_all", this::lifeList);
        endpoints.put("app/life/show", p -> page(s.data.getAsJsonArray("lifeNews"), p));
        endpoints.put("app/camera/add", this::addReport);
        endpoints.put("app/camera/get_all", p -> from(s.data.getAsJsonArray("reports"), p));
        endpoints.put("app/camera/show", p -> page(s.data.getAsJsonArray("reports"), p));
        endpoints.put("app/apps/get_all", this::apps);
        endpoints.put("app/apps/click_to_stat", this::appDownloaded);
        endpoints.put("app/store/store_addmember", this::addClerk);
        endpoints.put("app/question_answer/edit", this::editAnswer);
    }

    private JsonObject lifeCategories(Map<String, String> p) {
        JsonObject o = BackendServer.result("0", "");
        o.add("columns", s.data.getAsJsonArray("lifeColumns").deepCopy());
        return o;
    }

    /** A column's items a page at a time. */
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
        return from(all, p);
    }

    /** len items from startRecord; startRecord answers where the next page starts. */
    private static JsonObject from(JsonArray all, Map<String, String> p) {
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

    /** An item's page (the app appends "?size=N" to its address, so newsId reads as the number it starts with). */
    private static JsonObject page(JsonArray items, Map<String, String> p) {
        JsonObject item = BackendServer.find(items, "newsId", p.getOrDefault("newsId", "").replaceAll("\\D.*", ""));
        String body = item == null ? "<p>页面不存在</p>" : "<h1>" + BackendServer.str(item, "newsTitle") + "</h1><p>"
                + BackendServer.str(item, "newsDescription") + "</p><p>" + BackendServer.str(item, "telephone") + "</p>";
        return BackendServer.html("<html><body>" + body + "</body></html>");
    }

    /** A reader's report with its pictures (uploadFile[i]), listed first from then on. */
    private JsonObject addReport(Map<String, String> p) {
        String title = p.getOrDefault("title", "").trim();
        if (!p.getOrDefault("telephone", "").matches("1\\d{10}")) {
            return BackendServer.result("21006", "手机号格式错误");
        }
        if (title.isEmpty() || p.getOrDefault("content", "").trim().isEmpty()) {
            return BackendServer.result("40002", "请填写标题和内容");
        }
        JsonArray reports = s.data.getAsJsonArray("reports");
        String id = String.valueOf(501 + reports.size());
        JsonArray pictures = new JsonArray();
        for (int i = 0; p.containsKey("uploadFile[" + i + "]"); i++) {
            pictures.add("https://app.server.example/img/report_" + id + "_" + i + "_200x150.png");
        }
        JsonObject report = new JsonObject();
        report.addProperty("newsId", id);
        report.addProperty("columnId", "312");
        report.addProperty("style", "0");
        report.addProperty("newsTitle", title);
        report.addProperty("newsDescription", p.get("content"));
        report.add("newsPicUrl", pictures);
        report.addProperty("newsUrl", "https://app.server.example/index.php?m=app&c=camera&a=show&newsId=" + id);
        report.addProperty("publisher", p.getOrDefault("name", ""));
        report.addProperty("telephone", p.get("telephone"));
        report.addProperty("address", p.getOrDefault("address", ""));
        report.addProperty("updateTime", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        JsonArray newestFirst = new JsonArray();
        newestFirst.add(report);
        newestFirst.addAll(reports);
        s.data.add("reports", newestFirst);
        return BackendServer.result("0", "报料成功，共" + pictures.size() + "张图片");
    }

    /** The apps for the phone's system (1 Android), a page at a time. */
    private JsonObject apps(Map<String, String> p) {
        JsonArray all = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("apps")) {
            if (BackendServer.str(e.getAsJsonObject(), "system").equals(p.getOrDefault("system", ""))) {
                all.add(e);
            }
        }
        return from(all, p);
    }

    private JsonObject appDownloaded(Map<String, String> p) {
        JsonObject app = BackendServer.find(s.data.getAsJsonArray("apps"), "newsId", p.getOrDefault("id", ""));
        if (app == null) {
            return BackendServer.result("40001", "应用不存在");
        }
        app.addProperty("downloadNum", String.valueOf(number(BackendServer.str(app, "downloadNum"), 0) + 1));
        return BackendServer.result("0", "");
    }

    /** The admin of a store adds a user to its clerks. */
    private JsonObject addClerk(Map<String, String> p) {
        JsonObject admin = s.loggedIn(p);
        if (admin == null) {
            return BackendServer.result(BackendServer.NOT_LOGGED_IN, "请重新登录");
        }
        String store = p.getOrDefault("storeId", "");
        if (!"1".equals(BackendServer.str(admin, "isAdmin")) || !store.equals(BackendServer.str(admin, "storeId"))) {
            return BackendServer.result("40003", "没有添加店员的权限");
        }
        JsonObject clerk = BackendServer.find(s.users, "userId", p.getOrDefault("memberId", ""));
        if (clerk == null) {
            return BackendServer.result("40001", "用户不存在");
        }
        JsonArray members = s.data.getAsJsonArray("storeMembers");
        for (JsonElement e : members) {
            if (BackendServer.str(e.getAsJsonObject(), "storeId").equals(store)
                    && BackendServer.str(e.getAsJsonObject(), "phone_number").equals(BackendServer.str(clerk, "phone_number"))) {
                return BackendServer.result("40004", "该用户已是店员");
            }
        }
        JsonObject member = new JsonObject();
        member.addProperty("storeId", store);
        member.addProperty("phone_number", BackendServer.str(clerk, "phone_number"));
        member.addProperty("groupName", "店员");
        member.add("permissions", new JsonArray());
        members.add(member);
        return BackendServer.result("0", "已添加 " + BackendServer.str(clerk, "username") + " 为店员");
    }

    /** The logged-in user's answer to a question takes the new text and pictures (imgs[i]). */
    private JsonObject editAnswer(Map<String, String> p) {
        JsonObject u = s.loggedIn(p);
        if (u == null) {
            return BackendServer.result(BackendServer.NOT_LOGGED_IN, "请重新登录");
        }
        JsonObject answer = null;
        for (JsonElement e : s.data.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject();
            if (BackendServer.str(a, "questionId").equals(p.getOrDefault("question_id", ""))
                    && BackendServer.str(a, "answeredBy").equals(BackendServer.str(u, "phone_number"))) {
                answer = a;
            }
        }
        if (answer == null) {
            return BackendServer.result("40001", "没有可修改的回答");
        }
        if (p.getOrDefault("content", "").trim().isEmpty()) {
            return BackendServer.result("40002", "回答不能为空");
        }
        JsonArray pics = new JsonArray();
        for (int i = 0; i < 5; i++) {
            if (p.containsKey("imgs[" + i + "]")) {
                pics.add("https://api.example/img/answer_" + BackendServer.str(answer, "answerId") + "_" + i + "_400x300.png");
            }
        }
        answer.addProperty("content", p.get("content").trim());
        answer.add("pics", pics);
        return BackendServer.result("0", "修改成功");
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
