// Stand-in for the order-check server that AppsflyerInit.playValidation posts purchases to: it answers
// "1" for a purchase whose orderId is one of the ids given at start, "0" for any other, and prints each
// request and answer. Run it with the JDK alone:
//     java stubs/OrderCheckServer.java <port> [order ids to flag...]
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderCheckServer {
    private static final Pattern ORDER_ID = Pattern.compile("\"orderId\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        List<String> flagged = Arrays.asList(args).subList(1, args.length);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = ORDER_ID.matcher(body);
            String answer = m.find() && flagged.contains(m.group(1)) ? "1" : "0";
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body + " -> " + answer);
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("Order check on http://127.0.0.1:" + port + "/ordercheck, flagged: " + flagged);
    }
}
