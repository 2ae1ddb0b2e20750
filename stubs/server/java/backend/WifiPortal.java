package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the city Wi-Fi's captive portal (plain HTTP): auth.example:8080 and the outside page a
 * device fetches first (www.sina.com:80), which the portal answers for a device not yet online with a
 * script that sends it to the portal page; that page sends it on to a log-in link naming the session
 * (mac, userip, id, serialno); /api/fyxtapp.aspx takes them with their md5 sign (salt
 * SIGN_SALT_PLACEHOLDER) and puts the device online. Devices are told apart by the udid they send
 * before they log in, sessions by their id.
 * State: the sessions in BackendServer.data "wifiSessions" (seed: stubs/server/misc.json).
 */
final class WifiPortal {

    private static final String PORTAL = "http://auth.example:8080";
    private static final String SALT = "SIGN_SALT_PLACEHOLDER";

    private final BackendServer s;

    WifiPortal(BackendServer s) {
        this.s = s;
    }

    /** Opens the two plain HTTP ports; the portal has no m/c/a endpoints. */
    void routes(Map<String, BackendServer.Endpoint> endpoints) {
        try {
            for (int port : new int[] {80, 8080}) {
                HttpServer server = HttpServer.create(new InetSocketAddress(
                        InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port), 0);
                server.createContext("/", this::handle);
                server.start();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Wi-Fi portal stand-in did not start", e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        BackendServer.parseForm(ex.getRequestURI().getRawQuery(), p);
        BackendServer.parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String host = ex.getRequestHeaders().getFirst("Host");
        String path = ex.getRequestURI().getPath();
        String answer;
        synchronized (s) {
            JsonArray sessions = s.data.getAsJsonArray("wifiSessions");
            JsonObject session = BackendServer.find(sessions, "udid", p.getOrDefault("udid", ""));
            if (host != null && !host.startsWith("auth.example")) {
                answer = session != null && session.has("online") ? "<html><title>新浪首页</title></html>"
                        : script(PORTAL + "/portal/index.aspx?wlanacname=D-Guiyang&wlanuserip=10.8.0."
                                + (2 + sessions.size()));
            } else if (path.equals("/portal/index.aspx")) {
                answer = script(PORTAL + "/portal/login.aspx?" + newSession(p));
            } else if (path.equals("/api/fyxtapp.aspx")) {
                answer = logIn(p).toString();
            } else {
                answer = "<html>404</html>";
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer.startsWith("{") ? "application/json; charset=utf-8"
                : "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A session for the device: the query string of its log-in link. */
    private String newSession(Map<String, String> p) {
        JsonObject session = new JsonObject();
        session.addProperty("udid", p.getOrDefault("udid", ""));
        session.addProperty("mac", String.format("0C:%02X:%02X:%02X:%02X:%02X", s.random.nextInt(256),
                s.random.nextInt(256), s.random.nextInt(256), s.random.nextInt(256), s.random.nextInt(256)));
        session.addProperty("userip", p.getOrDefault("wlanuserip", "10.8.0.2"));
        session.addProperty("id", String.valueOf(100000 + s.random.nextInt(900000)));
        session.addProperty("serialno", Long.toHexString(s.random.nextLong()));
        s.data.getAsJsonArray("wifiSessions").add(session);
        StringBuilder q = new StringBuilder("wlanacname=D-Guiyang");
        for (String key : new String[] {"mac", "userip", "id", "serialno"}) {
            q.append('&').append(key).append('=').append(BackendServer.str(session, key));
        }
        return q.toString();
    }

    /** Checks the session and its sign and puts the device online; the answer's content holds code and desc. */
    private JsonObject logIn(Map<String, String> p) {
        JsonObject session = BackendServer.find(s.data.getAsJsonArray("wifiSessions"), "id", p.getOrDefault("userId", ""));
        String code;
        String desc;
        if (session == null || !BackendServer.str(session, "serialno").equals(p.get("serialno"))
                || !BackendServer.str(session, "mac").equals(p.get("mac"))
                || !BackendServer.str(session, "userip").equals(p.get("ip"))) {
            code = "1";
            desc = "会话不存在或已过期";
        } else if (!md5(p.get("userId") + p.get("serialno") + p.get("mac") + p.get("ip") + SALT)
                .equalsIgnoreCase(p.getOrDefault("sign", ""))) {
            code = "2";
            desc = "签名错误";
        } else {
            session.addProperty("online", true);
            code = "0";
            desc = "认证成功，已连接 D-Guiyang";
        }
        System.out.println("[portal] log-in of " + p.get("mac") + " (" + p.get("ip") + "): " + code + " " + desc);
        JsonObject content = new JsonObject();
        content.addProperty("code", code);
        content.addProperty("desc", desc);
        JsonObject o = BackendServer.result("0", "");
        o.add("content", content);
        return o;
    }

    private static String script(String url) {
        return "<script>location.href='" + url + "'</script>";
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
