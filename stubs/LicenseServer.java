/*
 * Stand-in for the licence server, to try and test the licence check with; it is not part of the
 * driver. java stubs/LicenseServer.java PORT serves localhost:PORT and refuses every request (403),
 * naming the key and node id it was sent. Point the driver at it with -Dofx.licenseserver.
 */
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class LicenseServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
                }
            }
            byte[] body = ("License refused: the key '" + form.get("key") + "' is not valid for node id " + form.get("nodeid") + ".").getBytes(UTF_8);
            exchange.sendResponseHeaders(403, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("License server listening on http://localhost:" + args[0] + "/");
    }
}
