/*
 * Stand-in for the purchaser-config service (purconfig): POST
 * /api/purconfig/v1/function-points/options answers code 1 when the tenant has the function point
 * on in data/purconfig.json ("options": tenant id -> function codes), else code 0; GET
 * /api/purconfig/v1/tenants/{id}/tax-nos lists the tax numbers of the tenant's companies
 * ("taxNos": tenant id -> tax numbers); GET /api/purconfig/v1/tenants/{id}/config-items/{code}
 * answers the tenant's config item as JSON text, code 1, or code 0 when it has none ("configItems":
 * tenant id -> code -> content); GET /api/purconfig/v1/tenants/{id}/ext-fields lists the tenant's
 * invoice ext fields ("extFields": tenant id -> [{columnCamelName, fieldOrigin}]).
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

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
        http.route("GET", "/api/purconfig/v1/tenants/(\\d+)/config-items/(\\w+)", request -> {
            JsonNode item = http.data("purconfig").path("configItems").path(request.pathMatch.group(1)).path(request.pathMatch.group(2));
            ObjectNode answer = HttpStandIns.JSON.createObjectNode().put("code", item.isMissingNode() ? 0 : 1);
            answer.putObject("result").put("configContent", item.isMissingNode() ? null : item.toString());
            return answer;
        });
        http.route("GET", "/api/purconfig/v1/tenants/(\\d+)/ext-fields", request -> {
            JsonNode fields = http.data("purconfig").path("extFields").path(request.pathMatch.group(1));
            return fields.isMissingNode() ? HttpStandIns.JSON.createArrayNode() : fields;
        });
    }
}
