package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ad server, which is not rebuilt. An ad request (POST /ad, JSON with placementId
 * and type) is answered with the file "placementId.type.json" of its folders, "{base}" in it
 * replaced by the server's own address, or with 404 when no folder has one. Other paths are
 * served from the folders (in pieces, as a network would, so that download progress shows);
 * /track/... (trackers) answers 200. Each request is printed and kept in requests.
 * Start: java stubs/adserver/AdServer.java example/ads [port, 8090 by default]
 */
public class AdServer {
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 1 ? Integer.parseInt(args[1]) : 8090, new File(args[0]));
        System.out.println("Ad server on http://localhost:" + (args.length > 1 ? args[1] : "8090"));
    }

    public static HttpServer start(int port, final File... folders) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                String body = scanner.hasNext() ? scanner.next() : "";
                String request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body;
                System.out.println(request);
                requests.add(request);

                String path = exchange.getRequestURI().getPath();
                boolean ad = path.equals("/ad");
                String name = ad ? field("placementId", body) + "." + field("type", body) + ".json" : path.substring(1);
                File file = null;
                for (File folder : folders) {
                    if (new File(folder, name).isFile()) {
                        file = new File(folder, name);
                    }
                }
                byte[] answer;
                if (file == null) {
                    answer = ad ? ("{\"error\":\"no ad for placement " + field("placementId", body) + "\"}").getBytes("UTF-8") : new byte[0];
                    exchange.sendResponseHeaders(path.startsWith("/track/") ? 200 : 404, answer.length == 0 ? -1 : answer.length);
                } else {
                    answer = Files.readAllBytes(file.toPath());
                    if (ad) {
                        String base = "http://localhost:" + server.getAddress().getPort();
                        answer = new String(answer, "UTF-8").replace("{base}", base).getBytes("UTF-8");
                    }
                    exchange.sendResponseHeaders(200, answer.length);
                }
                try (OutputStream out = exchange.getResponseBody()) {
                    for (int i = 0; i < answer.length; i += 1024) {
                        out.write(answer, i, Math.min(1024, answer.length - i));
                        out.flush();
                        pause();
                    }
                }
            }
        });
        server.start();
        return server;
    }

    private static String field(String name, String json) {
        Matcher matcher = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static void pause() {
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
