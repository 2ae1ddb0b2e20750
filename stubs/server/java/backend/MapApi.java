package backend;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the app's backend endpoint behind the indoor map: store/store_id names the store
 * at a point of the map (its name and floor, as the map SDK's data names them), seeded from
 * stubs/server/map.json ("mapStores").
 */
final class MapApi {

    private final BackendServer server;

    MapApi(BackendServer server) {
        this.server = server;
    }

    void routes(Map<String, BackendServer.Endpoint> endpoints) {
        endpoints.put("app/store/store_id", this::storeId);
    }

    /** The store with this name on this floor: {"result": {"storeId", "logo"}}, else a refusal. */
    private JsonObject storeId(Map<String, String> p) {
        for (var e : server.data.getAsJsonArray("mapStores")) {
            JsonObject s = e.getAsJsonObject();
            if (BackendServer.str(s, "storeName").equals(p.getOrDefault("storeName", ""))
                    && BackendServer.str(s, "mapZ").equals(p.getOrDefault("mapZ", ""))) {
                JsonObject store = new JsonObject();
                store.addProperty("storeId", BackendServer.str(s, "storeId"));
                store.addProperty("logo", BackendServer.str(s, "logo"));
                JsonObject o = BackendServer.result("0", "");
                o.add("result", store);
                return o;
            }
        }
        return BackendServer.result("40001", "该地点没有入驻店铺");
    }
}
