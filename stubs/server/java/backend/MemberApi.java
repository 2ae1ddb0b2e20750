/*
 * Serves the member endpoints from the JSON held in server.data, changing it in place; most
 * handlers first resolve the caller with server.loggedIn and answer NOT_LOGGED_IN when that gives
 * null. Check-in state is kept per phone number under "checkins", created on first use by checkin,
 * as the last sign-in date and the run length. signIn extends the run only when the last date was
 * yesterday, cycling 1 to 7: a run at day 7 signed again the next day goes to 7 % 7 + 1 = 1 and
 * takes checkinCredits[0]. grant adds those credits to the user's source and puts a new row ahead
 * of the history stored under the phone number. routes wraps whatever endpoint is already
 * registered as app/member/get, so that endpoint must be in the map before routes runs; its answer
 * then gains the check-in fields.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * Stand-in for the app's member endpoints beyond login (profile edit, my posts, my QR code, daily
 * check-in and credits) and the shared sensitive-word check, state in BackendServer.data, seeded
 * from stubs/server/member.json: the word list, the credits of the seven check-in days, each
 * phone's credit history and each user's posts.
 */
final class MemberApi {

    private static final String SENSITIVE = "23001";
    private static final String EMPTY_NAME = "23002";
    private static final String SIGNED_TODAY = "24001";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final BackendServer server;

    MemberApi(BackendServer server) {
        this.server = server;
    }

    void routes(Map<String, BackendServer.Endpoint> endpoints) {
        endpoints.put("app/content/check_sensitive_words", this::checkSensitiveWords);
        endpoints.put("app/member/edit", this::edit);
        endpoints.put("app/member/get_member_news", this::memberNews);
        endpoints.put("app/member/information_mine", this::informationMine);
        endpoints.put("app/member/sign_in", this::signIn);
        endpoints.put("app/member/credits_details", this::creditsDetails);
        BackendServer.Endpoint get = endpoints.get("app/member/get");
        endpoints.put("app/member/get", p -> withCheckin(get.answer(p), server.loggedIn(p)));
    }

    /** Every parameter named content or content[N] is checked; code "1" lists the words found. */
    private JsonObject checkSensitiveWords(Map<String, String> p) {
        JsonArray found = new JsonArray();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().matches("content(\\[\\d+])?")) {
                for (JsonElement w : sensitiveIn(server.data, e.getValue())) {
                    if (!found.contains(w)) {
                        found.add(w);
                    }
                }
            }
        }
        JsonObject o = BackendServer.result(found.size() == 0 ? "0" : "1", found.size() == 0 ? "" : "含有敏感词");
        o.add("result", found);
        return o;
    }

    static JsonArray sensitiveIn(JsonObject data, String text) {
        JsonArray found = new JsonArray();
        for (JsonElement w : data.getAsJsonArray("sensitiveWords")) {
            if (text.contains(w.getAsString())) {
                found.add(w);
            }
        }
        return found;
    }

    /** Changes the fields sent; a name must not be empty, name and introduction not sensitive; an upload is the new avatar. */
    private JsonObject edit(Map<String, String> p) {
        JsonObject u = server.loggedIn(p);
        if (u == null) {
            return BackendServer.result(BackendServer.NOT_LOGGED_IN, "请重新登录");
        }
        if (p.containsKey("username") && p.get("username").trim().isEmpty()) {
            return BackendServer.result(EMPTY_NAME, "昵称不能为空");
        }
        for (String key : new String[] {"username", "introduce"}) {
            if (sensitiveIn(server.data, p.getOrDefault(key, "")).size() > 0) {
                return BackendServer.result(SENSITIVE, "内容含有敏感词，请修改后再提交");
            }
        }
        for (String key : new String[] {"username", "introduce", "region", "sex", "birthday", "snsWeiXinName", "snsQQName"}) {
            if (p.containsKey(key)) {
                u.addProperty(key, p.get(key).trim());
            }
        }
        if (p.containsKey("uploadFile")) {
            u.addProperty("avatar", "https://app.shop.example/img/avatar_" + BackendServer.str(u, "userId") + "_"
                    + Integer.toHexString(server.random.nextInt()) + "_200x200.png");
        }
        return BackendServer.result("0", "修改成功");
    }

    /** The user's own posts, 20 a page from pageNo 0. */
    private JsonObject memberNews(Map<String, String> p) {
        JsonObject u = server.loggedIn(p);
        if (u == null) {
            return BackendServer.result(BackendServer.NOT_LOGGED_IN, "请重新登录");
        }
        JsonArray all = server.data.getAsJsonObject("memberNews").getAsJsonArray(BackendServer.str(u, "userId"));
        JsonObject o = BackendServer.result("0", "");
        o.add("result", page(all, p, 20));
        return o;
    }

    private static JsonArray page(JsonArray all, Map<String, String> p, int size) {
        JsonArray list = new JsonArray();
        int pageNo;
        try {
            pageNo = Math.max(0, Integer.parseInt(p.getOrDefault("pageNo", "0")));
        } catch (NumberFormatException e) {
            pageNo = 0;
        }
        for (int i = pageNo * size; all != null && i < all.size() && i < (pageNo + 1) * size; i++) {
            list.add(all.get(i).deepCopy());
        }
        return list;
    }

    /** The card behind my QR code: the profile and the text the code holds (the friend-adding address). */
    private JsonObject informationMine(Map<String, String> p) {
        JsonObject u = server.loggedIn(p);
        if (u == null) {
            return BackendServer.result(BackendServer.NOT_LOGGED_IN, "请重新登录");
        }
        JsonObject card = new JsonObject();
        for (String key : new String[] {"userId", "username", "avatar", "introduce", "sex", "birthday", "region"}) {
            card.addProperty(key, BackendServer.str(u, key));
        }
        card.addProperty("QRcode", "https://app.shop.example/index.php?m=app&c=member&a=addUserByQRcode&userId="
                + BackendServer.str(u, "userId"));
        JsonObject o = BackendServer.result("0", "");
        JsonArray result = new JsonArray();
        result.add(card);
        o.add("result", result);
        return o;
    }

    /** Once a day: the day of the seven-day run grants its credits, added to the user's source. */
    private JsonObject signIn(Map<String, String> p) {
        JsonObject u = server.loggedIn(p);
        if (u == null) {
            return BackendServer.result(BackendServer.NOT_LOGGED_IN, "请重新登录");
        }
        JsonObject state = checkin(u);
        LocalDate today = LocalDate.now();
        if (today.toString().equals(BackendServer.str(state, "last"))) {
            return BackendServer.result(SIGNED_TODAY, "今天已经签到过了，明天再来吧");
        }
        int days = today.minusDays(1).toString().equals(BackendServer.str(state, "last"))
                ? state.get("days").getAsInt() % 7 + 1 : 1;
        state.addProperty("last", today.toString());
        state.addProperty("days", days);
        String credits = server.data.getAsJsonArray("checkinCredits").get(days - 1).getAsString();
        int sum = grant(server.data, u, "每日签到", credits);
        JsonObject o = BackendServer.result("0", "签到成功");
        o.addProperty("creditsValueSum", String.valueOf(sum));
        return o;
    }

    /** Adds credits to the user's source and a row on top of their credit history; gives the new sum. */
    static int grant(JsonObject data, JsonObject u, String title, String credits) {
        int sum = Integer.parseInt(BackendServer.str(u, "source").isEmpty() ? "0" : BackendServer.str(u, "source"))
                + Integer.parseInt(credits);
        u.addProperty("source", String.valueOf(sum));
        JsonObject row = new JsonObject();
        row.addProperty("sourceTitle", title);
        row.addProperty("sourceDateTime", LocalDateTime.now().format(TIME));
        row.addProperty("addFlag", "1");
        row.addProperty("sourceCount", credits);
        JsonArray history = new JsonArray();
        history.add(row);
        JsonArray old = data.getAsJsonObject("credits").getAsJsonArray(BackendServer.str(u, "phone_number"));
        if (old != null) {
            history.addAll(old);
        }
        data.getAsJsonObject("credits").add(BackendServer.str(u, "phone_number"), history);
        return sum;
    }

    /** The credit history, newest first, 10 a page from pageNo 0. */
    private JsonObject creditsDetails(Map<String, String> p) {
        JsonObject u = server.loggedIn(p);
        if (u == null) {
            return BackendServer.result(BackendServer.NOT_LOGGED_IN, "请重新登录");
        }
        JsonObject o = BackendServer.result("0", "");
        o.add("result", page(server.data.getAsJsonObject("credits").getAsJsonArray(BackendServer.str(u, "phone_number")), p, 10));
        return o;
    }

    /**
     * member/get with the check-in state: checkinFlag "1" once signed today, the run of days, the
     * credits of each day, and where today stands (creditsColor "1" signed, "2" still to sign).
     */
    private JsonObject withCheckin(JsonObject answer, JsonObject u) {
        if (u == null) {
            return answer;
        }
        JsonObject state = checkin(u);
        LocalDate today = LocalDate.now();
        boolean signed = today.toString().equals(BackendServer.str(state, "last"));
        boolean running = signed || today.minusDays(1).toString().equals(BackendServer.str(state, "last"));
        int days = running ? state.get("days").getAsInt() : 0;
        answer.addProperty("checkinFlag", signed ? "1" : "0");
        answer.addProperty("continueSignDays", String.valueOf(days));
        answer.addProperty("creditsPosition", String.valueOf(signed ? days : days % 7 + 1));
        answer.addProperty("creditsColor", signed ? "1" : "2");
        JsonArray credits = server.data.getAsJsonArray("checkinCredits");
        for (int i = 0; i < credits.size(); i++) {
            answer.addProperty("creditsValueDays" + (i + 1), credits.get(i).getAsString());
        }
        return answer;
    }

    private JsonObject checkin(JsonObject u) {
        if (!server.data.has("checkins")) {
            server.data.add("checkins", new JsonObject());
        }
        JsonObject all = server.data.getAsJsonObject("checkins");
        String phone = BackendServer.str(u, "phone_number");
        if (!all.has(phone)) {
            JsonObject state = new JsonObject();
            state.addProperty("days", 0);
            all.add(phone, state);
        }
        return all.getAsJsonObject(phone);
    }
}
