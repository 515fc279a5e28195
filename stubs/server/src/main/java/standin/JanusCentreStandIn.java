/*
 * Stand-in for the Janus message centre: a TCP server (port 19090) that keeps its connected
 * clients by the customer number each announces in a first line {"customerNo":...}, and the HTTP
 * route POST /janus/events ({"customerNo", "header", "payload"}) that pushes the event as one line
 * {"header", "payload"} to that customer's clients; the answer counts the clients reached.
 */
package standin;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class JanusCentreStandIn {

    private static final Map<String, List<Socket>> CLIENTS = new ConcurrentHashMap<>();

    public static void start(int port, HttpStandIns http) throws Exception {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket), "janus-centre-client").start();
                } catch (Exception e) {
                    System.out.println("janus centre: " + e);
                }
            }
        }, "janus-centre").start();
        http.route("POST", "/janus/events", request -> {
            ObjectNode event = HttpStandIns.JSON.createObjectNode();
            event.set("header", request.body.path("header"));
            event.set("payload", request.body.path("payload"));
            byte[] line = (HttpStandIns.JSON.writeValueAsString(event) + "\n").getBytes(StandardCharsets.UTF_8);
            List<Socket> clients = CLIENTS.getOrDefault(request.body.path("customerNo").asText(), new CopyOnWriteArrayList<>());
            int reached = 0;
            for (Socket client : clients) {
                try {
                    synchronized (client) {
                        OutputStream out = client.getOutputStream();
                        out.write(line);
                        out.flush();
                    }
                    reached++;
                } catch (Exception e) {
                    clients.remove(client);
                }
            }
            return HttpStandIns.JSON.createObjectNode().put("code", 1).put("clients", reached);
        });
    }

    /**
     * Keeps the client under its customer number until it closes the connection.
     */
    private static void serve(Socket socket) {
        List<Socket> clients = null;
        try (Socket client = socket; BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
            String customerNo = HttpStandIns.JSON.readTree(in.readLine()).path("customerNo").asText();
            clients = CLIENTS.computeIfAbsent(customerNo, k -> new CopyOnWriteArrayList<>());
            clients.add(client);
            while (in.readLine() != null) {
                // the clients send nothing more
            }
        } catch (Exception e) {
            System.out.println("janus centre client: " + e);
        } finally {
            if (clients != null) {
                clients.remove(socket);
            }
        }
    }
}
