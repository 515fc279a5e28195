/*
 * Stand-in for the user centre's coordination product (UcenterClient): POST
 * /api/ucenter/v1/coordination/relations/check answers whether the purchaser and seller tax numbers
 * are a pair of data/ucenter.json's "relations"; POST /api/ucenter/v1/coordination/attachments lists
 * the files uploaded for the invoice code ("attachments": invoice code -> files {filePath, ext1}; none
 * for other codes).
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;

public class UcenterStandIn {

    public static void register(HttpStandIns http) {
        http.route("POST", "/api/ucenter/v1/coordination/relations/check", request -> {
            boolean related = false;
            for (JsonNode pair : http.data("ucenter").path("relations")) {
                related |= pair.path("purchaserTaxNo").asText().equals(request.body.path("purchaserTaxNo").asText())
                        && pair.path("sellerTaxNo").asText().equals(request.body.path("sellerTaxNo").asText());
            }
            return HttpStandIns.JSON.createObjectNode().put("result", related);
        });
        http.route("POST", "/api/ucenter/v1/coordination/attachments", request -> {
            JsonNode files = http.data("ucenter").path("attachments").path(request.body.path("invoiceCode").asText());
            return HttpStandIns.JSON.createObjectNode().set("result", files.isMissingNode() ? HttpStandIns.JSON.createArrayNode() : files);
        });
    }
}
