package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the app's friends and messages endpoints (app.shop.example, member/... and msg/...):
 * who follows whom, the user search, adding a friend by search or by the friend's QR code, and each
 * user's message inbox. State lives in BackendServer.data (seed: stubs/server/friend.json). A user's
 * QR code is the address the friends screen posts the scan to:
 * https://app.shop.example/index.php?m=app&c=member&a=addUserByQRcode&userId=USERID
 */
final class FriendApi {

    private static final int PAGE_SIZE = 10;

    private final BackendServer s;

    FriendApi(BackendServer s) {
        this.s = s;
    }

    /** An endpoint for the logged-in user (me); others are told to log in again. */
    private interface UserEndpoint {
        JsonObject answer(JsonObject me, Map<String, String> p);
    }

    private BackendServer.Endpoint asUser(UserEndpoint e) {
        return p -> {
            JsonObject me = s.loggedIn(p);
            return me == null ? BackendServer.result(BackendServer.NOT_LOGGED_IN, "请重新登录") : e.answer(me, p);
        };
    }

    void routes(Map<String, BackendServer.Endpoint> endpoints) {
        endpoints.put("app/member/follow_friend_list_mine", asUser(this::friendList));
        endpoints.put("app/member/user_search", asUser(this::userSearch));
        endpoints.put("app/member/follow_user", asUser(this::followUser));
        endpoints.put("app/member/addUserByQRcode", asUser(this::addUserByQRcode));
        endpoints.put("app/msg/get_all_msg", asUser(this::messages));
        endpoints.put("app/msg/delete_msg", asUser(this::deleteMessage));
        endpoints.put("app/msg/delete_all_msg", asUser(this::deleteAllMessages));
    }

    /** The users this user follows, a page of them (pageNo from 0). */
    private JsonObject friendList(JsonObject me, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement id : follows(me)) {
            JsonObject u = BackendServer.find(s.users, "userId", id.getAsString());
            if (u != null) {
                list.add(u);
            }
        }
        return page(list, p);
    }

    /** Other users whose name holds the key or whose phone number starts with it. */
    private JsonObject userSearch(JsonObject me, Map<String, String> p) {
        String key = p.getOrDefault("key", "").trim();
        if (key.isEmpty()) {
            return BackendServer.result("31001", "请输入要搜索的用户名或手机号");
        }
        JsonArray list = new JsonArray();
        for (JsonObject u : s.users) {
            if (u != me && (BackendServer.str(u, "username").contains(key)
                    || BackendServer.str(u, "phone_number").startsWith(key))) {
                list.add(u);
            }
        }
        return page(list, p);
    }

    /** Follows the user memberId names. */
    private JsonObject followUser(JsonObject me, Map<String, String> p) {
        return follow(me, BackendServer.find(s.users, "userId", p.getOrDefault("memberId", "")));
    }

    /**
     * The scanned QR code's address: type 1 follows the user the code names, type 2 adds them to
     * the store (storeId) this user runs, as a member with no permissions yet.
     */
    private JsonObject addUserByQRcode(JsonObject me, Map<String, String> p) {
        JsonObject user = BackendServer.find(s.users, "userId", p.getOrDefault("userId", ""));
        if ("2".equals(p.get("type"))) {
            return addMember(me, user, p.getOrDefault("storeId", ""));
        }
        if (!"1".equals(p.get("type"))) {
            return BackendServer.result("31005", "不支持的二维码类型");
        }
        return follow(me, user);
    }

    private JsonObject addMember(JsonObject me, JsonObject user, String storeId) {
        if (!storeId.equals(BackendServer.str(me, "storeId")) || !"1".equals(BackendServer.str(me, "isAdmin"))) {
            return BackendServer.result("31006", "您不是该店铺的管理员");
        }
        if (user == null) {
            return BackendServer.result("31002", "用户不存在");
        }
        JsonArray members = s.data.getAsJsonArray("storeMembers");
        for (JsonElement m : members) {
            if (BackendServer.str(m.getAsJsonObject(), "storeId").equals(storeId)
                    && BackendServer.str(m.getAsJsonObject(), "phone_number").equals(BackendServer.str(user, "phone_number"))) {
                return BackendServer.result("31007", "该用户已是本店店员");
            }
        }
        if (user == me) {
            return BackendServer.result("31003", "不能添加自己为店员");
        }
        JsonObject m = new JsonObject();
        m.addProperty("storeId", storeId);
        m.add("phone_number", user.get("phone_number"));
        m.addProperty("groupName", "店员");
        m.add("permissions", new JsonArray());
        members.add(m);
        return BackendServer.result("0", "添加成功");
    }

    /** Adds the friend and tells them in their inbox. */
    private JsonObject follow(JsonObject me, JsonObject friend) {
        if (friend == null) {
            return BackendServer.result("31002", "用户不存在");
        }
        if (friend == me) {
            return BackendServer.result("31003", "不能添加自己为好友");
        }
        JsonArray follows = follows(me);
        if (follows.contains(friend.get("userId"))) {
            return BackendServer.result("31004", "已经是好友了");
        }
        follows.add(friend.get("userId"));
        JsonArray messages = s.data.getAsJsonArray("messages");
        int next = 1;
        for (JsonElement m : messages) {
            next = Math.max(next, Integer.parseInt(BackendServer.str(m.getAsJsonObject(), "msgId")) + 1);
        }
        JsonObject m = new JsonObject();
        m.addProperty("msgId", String.valueOf(next));
        m.add("toUserId", friend.get("userId"));
        m.add("username", me.get("username"));
        m.add("avatar", me.get("avatar"));
        m.addProperty("msgContent", BackendServer.str(me, "username") + " 添加你为好友");
        m.addProperty("msgContentType", "4");
        m.addProperty("create_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        messages.add(m);
        return BackendServer.result("0", "添加好友成功");
    }

    /** The user's messages, a page of them (pageNo from 0). */
    private JsonObject messages(JsonObject me, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement m : s.data.getAsJsonArray("messages")) {
            if (BackendServer.str(m.getAsJsonObject(), "toUserId").equals(BackendServer.str(me, "userId"))) {
                list.add(m);
            }
        }
        return page(list, p);
    }

    private JsonObject deleteMessage(JsonObject me, Map<String, String> p) {
        JsonArray messages = s.data.getAsJsonArray("messages");
        JsonObject m = BackendServer.find(messages, "msgId", p.getOrDefault("msgId", ""));
        if (m == null || !BackendServer.str(m, "toUserId").equals(BackendServer.str(me, "userId"))) {
            return BackendServer.result("32001", "消息不存在");
        }
        messages.remove(m);
        return BackendServer.result("0", "删除成功");
    }

    private JsonObject deleteAllMessages(JsonObject me, Map<String, String> p) {
        JsonArray messages = s.data.getAsJsonArray("messages");
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (BackendServer.str(messages.get(i).getAsJsonObject(), "toUserId").equals(BackendServer.str(me, "userId"))) {
                messages.remove(i);
            }
        }
        return BackendServer.result("0", "已全部删除");
    }

    /** The ids this user follows, kept in data.follows by user id. */
    private JsonArray follows(JsonObject me) {
        JsonObject all = s.data.getAsJsonObject("follows");
        String id = BackendServer.str(me, "userId");
        if (!all.has(id)) {
            all.add(id, new JsonArray());
        }
        return all.getAsJsonArray(id);
    }

    /** One page of users or messages under "result"; users as FollowUser reads them. */
    private static JsonObject page(JsonArray all, Map<String, String> p) {
        int page;
        try {
            page = Math.max(0, Integer.parseInt(p.getOrDefault("pageNo", "0").trim()));
        } catch (NumberFormatException e) {
            page = 0;
        }
        JsonArray list = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) {
            JsonObject o = all.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            if (o.has("msgId")) {
                item = o.deepCopy();
                item.remove("toUserId");
            } else {
                item.add("userid", o.get("userId"));
                item.add("username", o.get("username"));
                item.add("avatar", o.get("avatar"));
            }
            list.add(item);
        }
        JsonObject o = BackendServer.result("0", "");
        o.add("result", list);
        return o;
    }
}
