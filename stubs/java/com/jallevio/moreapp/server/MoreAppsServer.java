// Stand-in for the more-apps server: serves the app list (apps.json of a data folder) at /apps,
// the files beside it (images/, downloads/) at their paths, and keeps the download records the
// apps POST to /record. Command line: java MoreAppsServer.java <port> [data folder, default
// stubs/moreapps]; from a test: new MoreAppsServer(port, folder), getRecords(), stop().
package com.jallevio.moreapp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class MoreAppsServer {

    private final HttpServer server;
    private final List<String> records = new ArrayList<>();

    public MoreAppsServer(int port, final File dataDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body;
                int status = 200;
                if (path.equals("/record")) {
                    String record = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    synchronized (records) {
                        records.add(record);
                    }
                    System.out.println("more-apps server: record " + record);
                    body = "ok".getBytes(StandardCharsets.UTF_8);
                } else {
                    File file = new File(dataDir, path.equals("/apps") ? "apps.json" : path.substring(1));
                    if (file.isFile()) {
                        body = Files.readAllBytes(file.toPath());
                    } else {
                        status = 404;
                        body = ("no " + path).getBytes(StandardCharsets.UTF_8);
                    }
                }
                exchange.sendResponseHeaders(status, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    /** The port listened on (the one asked for, or the free one picked for port 0). */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The bodies posted to /record so far, oldest first. */
    public List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/moreapps");
        MoreAppsServer server = new MoreAppsServer(Integer.parseInt(args[0]), dataDir);
        System.out.println("more-apps server: http://127.0.0.1:" + server.getPort() + "/ serving " + dataDir);
    }
}
