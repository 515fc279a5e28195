/*
 * Stand-in for the middle-platform gateway's sign-in: POST /api/access/login (AccessClient) and
 * POST /api/gateway/token (MiddlegroundGatewayApi) issue a fresh token to the clients listed in
 * data/gateway.json and refuse any other.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.UUID;

public class GatewayStandIn {

    public static void register(HttpStandIns http) {
        http.route("POST", "/api/access/login", request -> {
            boolean known = known(http, request.body);
            ObjectNode answer = HttpStandIns.JSON.createObjectNode().put("code", known ? 1 : 0);
            return known ? answer.put("data", UUID.randomUUID().toString()) : answer.put("message", "unknown client");
        });
        http.route("POST", "/api/gateway/token", request -> {
            boolean known = known(http, request.body);
            ObjectNode answer = HttpStandIns.JSON.createObjectNode().put("success", known);
            return known ? answer.put("data", UUID.randomUUID().toString()) : answer.put("message", "unknown client");
        });
    }

    private static boolean known(HttpStandIns http, JsonNode body) throws Exception {
        String clientId = body == null ? null : body.path("clientId").asText(null);
        JsonNode secret = http.data("gateway").path("clients").path(String.valueOf(clientId));
        return clientId != null && !secret.isMissingNode() && secret.asText().equals(body.path("secret").asText());
    }
}
