/*
 * Stand-in for the logistics platform: POST /api/{groupId}/enterprise/v1/logistics/goods keeps the
 * goods pushed (per tenant and goodsCode), and GET /api/{tenantId}/enterprise/v1/logistics/orders/track
 * answers a goods code's track from what was pushed for it (empty for unknown goods). Only the app
 * ids in data/logistics.json with an x-app-token are served.
 */
package standin;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogisticsStandIn {

    private static final Map<String, ArrayNode> GOODS = new ConcurrentHashMap<>();

    public static void register(HttpStandIns http) {
        http.route("POST", "/api/([^/]+)/enterprise/v1/logistics/goods", request -> {
            String refused = refused(http, request);
            if (refused == null && (request.body == null || request.body.path("goodsCode").asText("").isEmpty())) {
                refused = "goodsCode missing";
            }
            if (refused != null) {
                return answer(0, refused);
            }
            GOODS.computeIfAbsent(key(request.pathMatch.group(1), request.body.path("goodsCode").asText()),
                    k -> HttpStandIns.JSON.createArrayNode()).add(request.body);
            return answer(1, "成功");
        });
        http.route("GET", "/api/([^/]+)/enterprise/v1/logistics/orders/track", request -> {
            String refused = refused(http, request);
            if (refused != null) {
                return answer(0, refused);
            }
            ArrayNode track = GOODS.get(key(request.pathMatch.group(1), request.query.get("goodsCode")));
            return answer(1, "成功").set("result", track == null ? HttpStandIns.JSON.createArrayNode() : track);
        });
    }

    private static String refused(HttpStandIns http, HttpStandIns.Request request) throws Exception {
        if (!HttpStandIns.signedIn(request)) {
            return "x-app-token missing";
        }
        return HttpStandIns.listed(http.data("logistics").path("appIds"), request.query.get("appId")) ? null : "unknown appId";
    }

    private static String key(String tenant, String goodsCode) {
        return tenant + "/" + goodsCode;
    }

    private static ObjectNode answer(int code, String message) {
        return HttpStandIns.JSON.createObjectNode().put("code", code).put("message", message);
    }
}
