/*
 * Stand-in for the purchaser-config service (purconfig): POST
 * /api/purconfig/v1/function-points/options answers code 1 when the tenant has the function point
 * on in data/purconfig.json ("options": tenant id -> function codes), else code 0; GET
 * /api/purconfig/v1/tenants/{id}/tax-nos lists the tax numbers of the tenant's companies
 * ("taxNos": tenant id -> tax numbers).
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;

public class PurconfigStandIn {

    public static void register(HttpStandIns http) {
        http.route("POST", "/api/purconfig/v1/function-points/options", request -> {
            String tenantId = request.body.path("tenantId").asText();
            String functionCode = request.body.path("functionCode").asText();
            boolean on = false;
            for (JsonNode code : http.data("purconfig").path("options").path(tenantId)) {
                on |= code.asText().equals(functionCode);
            }
            return HttpStandIns.JSON.createObjectNode().put("code", on ? 1 : 0)
                    .put("message", functionCode + (on ? " on" : " off") + " for tenant " + tenantId);
        });
        http.route("GET", "/api/purconfig/v1/tenants/(\\d+)/tax-nos", request -> HttpStandIns.JSON.createObjectNode()
                .set("result", http.data("purconfig").path("taxNos").path(request.pathMatch.group(1))));
    }
}
