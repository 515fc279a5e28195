/*
 * Stand-in for the middle platform's input-invoice pool (MiddleInvoiceClient), over the tenants'
 * invoices in data/middle-invoice.json; a call without the gateway's x-app-token is refused.
 * POST /api/{tenantId}/invoice/v2/pool/input/invoices/advance-query: the tenant's invoices that
 * match the body's `or` conditions (conditions on one field are alternatives, conditions on
 * different fields all apply; '#' joins several values), page pageNo of pageSize, with only the
 * `includes` fields. GET .../invoices/details: the tenant's invoice with invoiceCode and invoiceNo.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public class MiddleInvoiceStandIn {

    private static final String BASE = "/api/(\\d+)/invoice/v2/pool/input/invoices/";

    public static void register(HttpStandIns http) {
        http.route("POST", BASE + "advance-query", request -> {
            if (!HttpStandIns.signedIn(request)) {
                return answer(0, "no x-app-token");
            }
            Map<String, List<JsonNode>> byField = StreamSupport.stream(request.body.path("or").spliterator(), false)
                    .collect(Collectors.groupingBy(c -> c.path("fieldName").asText()));
            List<JsonNode> found = new ArrayList<>();
            for (JsonNode invoice : invoices(http, request)) {
                if (byField.entrySet().stream().allMatch(e -> e.getValue().stream().anyMatch(c -> matches(invoice.path(e.getKey()).asText(), c)))) {
                    found.add(invoice);
                }
            }
            int size = Integer.parseInt(request.query.getOrDefault("pageSize", "10"));
            int from = (Integer.parseInt(request.query.getOrDefault("pageNo", "1")) - 1) * size;
            ArrayNode result = HttpStandIns.JSON.createArrayNode();
            JsonNode includes = request.body.path("includes");
            for (JsonNode invoice : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
                ObjectNode row = invoice.deepCopy();
                if (includes.isArray()) {
                    row.retain(StreamSupport.stream(includes.spliterator(), false).map(JsonNode::asText).collect(Collectors.toList()));
                }
                result.add(row);
            }
            return answer(1, "成功").set("result", result);
        });
        http.route("GET", BASE + "details", request -> {
            if (!HttpStandIns.signedIn(request)) {
                return answer(0, "no x-app-token");
            }
            for (JsonNode invoice : invoices(http, request)) {
                if (invoice.path("invoiceCode").asText().equals(request.query.get("invoiceCode"))
                        && invoice.path("invoiceNo").asText().equals(request.query.get("invoiceNo"))) {
                    return answer(1, "成功").set("result", invoice);
                }
            }
            return answer(0, "发票不存在");
        });
    }

    private static JsonNode invoices(HttpStandIns http, HttpStandIns.Request request) throws Exception {
        return http.data("middle-invoice").path("invoices").path(request.pathMatch.group(1));
    }

    /**
     * Numbers compare as numbers, anything else as text.
     */
    private static int compare(String actual, String value) {
        try {
            return new BigDecimal(actual).compareTo(new BigDecimal(value));
        } catch (NumberFormatException text) {
            return actual.compareTo(value);
        }
    }

    private static boolean matches(String actual, JsonNode condition) {
        String value = condition.path("fieldValue").asText();
        List<String> values = Arrays.asList(value.split("#"));
        switch (condition.path("operationType").asText()) {
            case "noteq": return !actual.equals(value);
            case "gt": return compare(actual, value) > 0;
            case "lt": return compare(actual, value) < 0;
            case "gteq": return compare(actual, value) >= 0;
            case "lteq": return compare(actual, value) <= 0;
            case "fulllike": return actual.contains(value);
            case "leftlike": return actual.endsWith(value);
            case "in": return values.contains(actual);
            case "notIn": return !values.contains(actual);
            default: return actual.equals(value);
        }
    }

    private static ObjectNode answer(int code, String message) {
        return HttpStandIns.JSON.createObjectNode().put("code", code).put("message", message);
    }
}
