// Stand-in for the analytics SDK's event and recommendation service (package com.neusoft.sdk).
// Nothing is sent anywhere: events are recorded in memory with the account set at the time, and
// a recommendation query is answered at once with the news browsed so far ({"resultList":[{"itemId":
// "NEWS<id>"}, ...]}, newest first; an empty list, as the service answers, while nothing was browsed).
package com.neusoft.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NeuService {

    /** One recorded event. */
    private static final class Event {
        final String type;
        final String name;
        final String channel;
        final double rating;
        final double weight;
        final Map<String, Object> attributes;
        final String account;
        final long time;

        Event(String type, String name, String channel, double rating, double weight,
              Map<String, Object> attributes, String account) {
            this.type = type;
            this.name = name;
            this.channel = channel;
            this.rating = rating;
            this.weight = weight;
            this.attributes = attributes == null ? new HashMap<String, Object>()
                    : new HashMap<String, Object>(attributes);
            this.account = account;
            this.time = System.currentTimeMillis();
        }
    }

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());
    private static final List<String> QUERIED_SCENES = Collections.synchronizedList(new ArrayList<String>());

    private static String sAccount;
    private static boolean sAccountFlag;

    public static synchronized void setAccount(String account, boolean flag) {
        sAccount = account;
        sAccountFlag = flag;
    }

    public static void eventCustom(String eventName, Map<String, Object> attributes) {
        record("CUSTOM", eventName, null, 0, 0, attributes);
    }

    public static void eventBrowse(String itemId, Map<String, Object> attributes, double weight) {
        record("BROWSE", itemId, null, 0, weight, attributes);
    }

    public static void eventDownload(String itemId, Map<String, Object> attributes, double weight) {
        record("DOWNLOAD", itemId, null, 0, weight, attributes);
    }

    public static void eventFavorite(String itemId, Map<String, Object> attributes, double weight) {
        record("FAVORITE", itemId, null, 0, weight, attributes);
    }

    public static void eventRate(String itemId, double rating, Map<String, Object> attributes, double weight) {
        record("RATE", itemId, null, rating, weight, attributes);
    }

    public static void eventShare(String itemId, String channel, Map<String, Object> attributes, double weight) {
        record("SHARE", itemId, channel, 0, weight, attributes);
    }

    /** Asks for the recommendations of a scene: the news browsed so far (NEWS_BROWSE), newest first. */
    public static void queryRec(String sceneId, RecResultCallback callback) {
        QUERIED_SCENES.add(sceneId);
        List<String> items = new ArrayList<String>();
        synchronized (EVENTS) {
            for (int i = EVENTS.size() - 1; i >= 0; i--) {
                Object news = EVENTS.get(i).attributes.get("NEWS_ID");
                if ("NEWS_BROWSE".equals(EVENTS.get(i).name) && news != null && !items.contains("NEWS" + news)) {
                    items.add("NEWS" + news);
                }
            }
        }
        StringBuilder list = new StringBuilder();
        for (String item : items) {
            list.append(list.length() == 0 ? "" : ",").append("{\"itemId\":\"").append(item).append("\"}");
        }
        if (callback != null) {
            callback.resultHandle("{\"resultList\":[" + list + "]}");
        }
    }

    private static void record(String type, String name, String channel, double rating, double weight,
                               Map<String, Object> attributes) {
        String account;
        synchronized (NeuService.class) {
            account = sAccount;
        }
        EVENTS.add(new Event(type, name, channel, rating, weight, attributes, account));
    }
}
