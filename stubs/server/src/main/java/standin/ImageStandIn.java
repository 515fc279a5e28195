/*
 * Stand-in for the electronic-image system (ElectronicImageClient): POST
 * /api/image/v1/electronic-images takes an invoice's source file when it has every field
 * data/image.json names as required, and answers its image id; what was pushed can be read back
 * at /stand-in/received.
 */
package standin;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.UUID;

public class ImageStandIn {

    public static void register(HttpStandIns http) {
        http.route("POST", "/api/image/v1/electronic-images", request -> {
            ObjectNode answer = HttpStandIns.JSON.createObjectNode();
            String missing = HttpStandIns.missing(request.body, http.data("image").path("required"));
            if (missing != null) {
                return answer.put("code", 0).put("message", "missing " + missing);
            }
            return answer.put("code", 1).put("message", "taken").put("result", UUID.randomUUID().toString());
        });
    }
}
