/*
 * Stand-in for the message centre: POST /api/message/v1/user-messages takes a notice to a user
 * (MessageBean) that has every field data/message.json names as required, and answers its id; the
 * notices sent can be read back at /stand-in/received.
 */
package standin;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.UUID;

public class MessageStandIn {

    public static void register(HttpStandIns http) {
        http.route("POST", "/api/message/v1/user-messages", request -> {
            ObjectNode answer = HttpStandIns.JSON.createObjectNode();
            String missing = HttpStandIns.missing(request.body, http.data("message").path("required"));
            if (missing != null) {
                return answer.put("code", 0).put("message", "missing " + missing);
            }
            return answer.put("code", 1).put("message", "sent").put("result", UUID.randomUUID().toString());
        });
    }
}
