/*
 * Stand-in for the billing system: POST /api/billing/v1/data-events takes a data event
 * ({"eventId", "auth": AuthDto}); the events are kept (GET /stand-in/received) and the answer
 * counts how many it has of that eventId.
 */
package standin;

public class BillingStandIn {

    public static void register(HttpStandIns http) {
        String path = "/api/billing/v1/data-events";
        http.route("POST", path, request -> {
            String eventId = request.body.path("eventId").asText();
            long count = http.received(path).stream().filter(event -> event.path("eventId").asText().equals(eventId)).count();
            return HttpStandIns.JSON.createObjectNode().put("code", 1).put("message", "received " + count + " of event " + eventId);
        });
    }
}
