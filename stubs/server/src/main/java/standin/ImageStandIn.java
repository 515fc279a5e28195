/*
 * Stand-in for the electronic-image system (ElectronicImageClient): POST
 * /api/image/v1/electronic-images takes an invoice's source file when it has every field
 * data/image.json names as required, and answers its image id; what was pushed can be read back
 * at /stand-in/received.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.UUID;

public class ImageStandIn {

    public static void register(HttpStandIns http) {
        http.route("POST", "/api/image/v1/electronic-images", request -> {
            ObjectNode answer = HttpStandIns.JSON.createObjectNode();
            for (JsonNode field : http.data("image").path("required")) {
                if (request.body.path(field.asText()).asText().isEmpty()) {
                    return answer.put("code", 0).put("message", "missing " + field.asText());
                }
            }
            return answer.put("code", 1).put("message", "taken").put("result", UUID.randomUUID().toString());
        });
    }
}
