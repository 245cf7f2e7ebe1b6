/*
 * Stand-in for the servers that the app and its library talk to and that can't be had here: the
 * payment server behind ServerManager's URLs (with its SMS sending and the till's side), the EM
 * payment gateway, and an NTP time source. One small program on this machine; runs and tests send
 * the app's HTTP to it through the JVM's http.proxyHost/http.proxyPort, and point the settings
 * sntp.server/sntp.port at its time source.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandIn {
    private final HttpServer http;
    public final TimeServer time;
    public final PaymentApi payments = new PaymentApi(this);
    public final Gateway gateway = new Gateway(this);
    /** The SMS outbox: the last text sent to each phone number. */
    private final Map<String, String> outbox = new ConcurrentHashMap<>();

    private StandIn(int httpPort, int ntpPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        http.createContext("/", this::handle);
        http.start();
        time = new TimeServer(ntpPort);
    }

    /** Starts the servers on these loopback ports (0: a free one). */
    public static StandIn start(int httpPort, int ntpPort) throws IOException {
        return new StandIn(httpPort, ntpPort);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The gateway's URL, as a caller of the EM-payment library passes it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Sends the app's HTTP to this stand-in and the app's time requests to its time source. */
    public void useForApp() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("sntp.server", "127.0.0.1");
        System.setProperty("sntp.port", String.valueOf(time.port()));
    }

    void sendSms(String phone, String text) {
        outbox.put(phone, text);
    }

    /** The last SMS text sent to this number, or null. */
    public String sms(String phone) {
        return outbox.get(phone);
    }

    public void stop() {
        http.stop(0);
        time.stop();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] answer; // content type, text; null: not found
        int gatewayAt = path.indexOf("/FrontEndGatewayService.svc/");
        if (gatewayAt >= 0) {
            answer = gateway.handle(path.substring(gatewayAt + 28), query, body);
        } else if (path.startsWith("/till/")) {
            answer = payments.till(exchange.getRequestMethod(), query);
        } else if (path.equals("/sms")) {
            String text = sms(query.get("to"));
            answer = text == null ? null : new String[] {"text/plain", text};
        } else {
            answer = payments.handle(exchange.getRequestMethod(), path, body);
        }
        byte[] bytes = (answer == null ? "not found" : answer[1]).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (answer == null ? "text/plain" : answer[0]) + "; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    /** Runs the stand-in on its own: java -cp ... standin.StandIn [httpPort [ntpPort]]. */
    public static void main(String[] args) throws IOException {
        StandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 1123);
        System.out.println("Stand-in: HTTP on " + standIn.baseUrl() + ", NTP on UDP port " + standIn.time.port());
    }
}
