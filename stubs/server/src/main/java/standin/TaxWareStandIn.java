/*
 * Stand-in for the taxware (税件) service: POST /api/{tenantId}/taxware/v1/customs-payments takes
 * a customs payment form as query parameters (TaxWareClient sends no body; they are kept, GET
 * /stand-in/received) and answers code 1 when the call carries an x-app-token and data/taxware.json
 * lists its app and tenant, else code 0.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;

public class TaxWareStandIn {

    public static void register(HttpStandIns http) {
        http.route("POST", "/api/([^/]+)/taxware/v1/customs-payments", request -> {
            String tenantId = request.pathMatch.group(1);
            JsonNode data = http.data("taxware");
            String refused = !HttpStandIns.signedIn(request) ? "no x-app-token"
                    : !HttpStandIns.listed(data.path("apps"), request.query.get("appId")) ? "unknown app " + request.query.get("appId")
                    : !HttpStandIns.listed(data.path("tenants"), tenantId) ? "unknown tenant " + tenantId : null;
            return HttpStandIns.JSON.createObjectNode().put("code", refused == null ? 1 : 0)
                    .put("message", refused == null ? "received customs payment " + request.query.get("customsPaymentNo") : refused);
        });
    }
}
