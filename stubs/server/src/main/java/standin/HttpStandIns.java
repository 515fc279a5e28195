/*
 * The HTTP server of the stand-ins for the remote services (the gateway, purchaser config,
 * billing, …) on 127.0.0.1:18080. Each stand-in adds its routes; every request body it is sent (or,
 * without a body, the query parameters of a non-GET request) is kept, so what the program sent can
 * be read back at GET /stand-in/received?path=<path>.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpStandIns {

    public static final ObjectMapper JSON = new ObjectMapper();

    /**
     * Answers one request; the returned object is sent as JSON.
     */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static class Request {
        public String method;
        public String path;
        public Matcher pathMatch;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, List<String>> headers;
        public JsonNode body;
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new CopyOnWriteArrayList<>();

    private final Map<String, List<JsonNode>> received = new ConcurrentHashMap<>();

    private final Path dataDir;

    public HttpStandIns(Path dataDir) {
        this.dataDir = dataDir;
    }

    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    /**
     * The stand-in's data file data/<name>.json.
     */
    public JsonNode data(String name) throws IOException {
        return JSON.readTree(dataDir.resolve(name + ".json").toFile());
    }

    /**
     * Whether the call carries the gateway's x-app-token.
     */
    public static boolean signedIn(Request request) {
        List<String> token = request.headers.get("x-app-token");
        return token != null && !token.isEmpty() && !token.get(0).isEmpty();
    }

    /**
     * Whether the array of a data file holds the value.
     */
    public static boolean listed(JsonNode values, String value) {
        for (JsonNode each : values) {
            if (each.asText().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first of the JSON pointers in required that the body leaves missing or empty, else null.
     */
    public static String missing(JsonNode body, JsonNode required) {
        for (JsonNode pointer : required) {
            JsonNode value = body == null ? null : body.at(pointer.asText());
            if (value == null || value.isMissingNode() || value.isNull() || value.asText().isEmpty()) {
                return pointer.asText();
            }
        }
        return null;
    }

    /**
     * The bodies received on a path, oldest first.
     */
    public List<JsonNode> received(String path) {
        return received.getOrDefault(path, new ArrayList<>());
    }

    public void start(int port) throws IOException {
        route("GET", "/stand-in/received", request -> {
            ArrayNode bodies = JSON.createArrayNode();
            received(request.query.get("path")).forEach(bodies::add);
            return bodies;
        });
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", this::serve);
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            Request request = read(exchange);
            Route route = routes.stream()
                    .filter(r -> r.method.equals(request.method) && r.path.matcher(request.path).matches())
                    .findFirst().orElse(null);
            if (route == null) {
                status = 404;
                answer = JSON.createObjectNode().put("message", "no stand-in for " + request.method + " " + request.path);
            } else {
                JsonNode kept = request.body;
                if (kept == null && !"GET".equals(request.method) && !request.query.isEmpty()) {
                    kept = JSON.valueToTree(request.query);
                }
                if (kept != null) {
                    received.computeIfAbsent(request.path, k -> new CopyOnWriteArrayList<>()).add(kept);
                }
                request.pathMatch = route.path.matcher(request.path);
                request.pathMatch.matches();
                answer = route.handler.handle(request);
            }
        } catch (Exception e) {
            status = 500;
            answer = JSON.createObjectNode().put("message", String.valueOf(e));
        }
        byte[] bytes = JSON.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        request.headers = exchange.getRequestHeaders();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                request.query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8);
            request.body = text.trim().startsWith("{") || text.trim().startsWith("[") ? JSON.readTree(text) : JSON.getNodeFactory().textNode(text);
        }
        return request;
    }
}
