/*
 * Stand-in for the sales-bill service (remote.salesbill.url): POST
 * /api/salesbill/v1/salesbills/charge-up-status and /api/salesbill/v1/salesbills/items take the
 * charge-up and payment status of a sales bill of the tenant ("salesbills" in data/salesbill.json:
 * tenant id -> bill numbers) and fail (500) for a bill it doesn't have; the updates sent can be
 * read back at /stand-in/received.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;

public class SalesbillStandIn {

    public static void register(HttpStandIns http) {
        http.route("POST", "/api/salesbill/v1/salesbills/charge-up-status", request -> update(http, request.body, "salesBillNo", "groupId"));
        http.route("POST", "/api/salesbill/v1/salesbills/items", request -> update(http, request.body, "salesbillNo", "purchaserGroupId"));
    }

    private static Object update(HttpStandIns http, JsonNode body, String billField, String tenantField) throws Exception {
        String bill = body.path(billField).asText();
        for (JsonNode known : http.data("salesbill").path("salesbills").path(body.path(tenantField).asText())) {
            if (known.asText().equals(bill)) {
                return HttpStandIns.JSON.createObjectNode().put("message", "sales bill " + bill + " updated");
            }
        }
        throw new IllegalArgumentException("no sales bill " + bill + " of tenant " + body.path(tenantField).asText());
    }
}
