/*
 * Stand-in for the app's back-end server, which can't be had here: answers
 * GET /quanezo/filimler/ on 127.0.0.1 with the JSON array of films in a catalogue file, read at
 * each request. Run it as: java stubs/backend/Backend.java <port, 0 for a free one> <catalogue.json>
 * It prints the address to give the app as -Dquanezo.server.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Backend {
    public static void main(String[] args) throws IOException {
        Path catalogue = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/quanezo/filimler/", exchange -> {
            byte[] body = Files.readAllBytes(catalogue);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort());
    }
}
