// Stand-in for the game server behind FriendNotification: answers getSnsFriend&userid=<id> with the
// name of that user's friend, read from a properties file (<userid>=<name>), and with an empty body
// for a user it doesn't know. Start: java stubs/gameserver/GameServer.java <port> <file>
package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class GameServer {
    static final String FRIEND = "/getSnsFriend&userid=";

    public static HttpServer start(int port, Path table) throws IOException {
        Properties friends = new Properties();
        try (Reader reader = Files.newBufferedReader(table)) {
            friends.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith(FRIEND)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] name = friends.getProperty(path.substring(FRIEND.length()), "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, name.length == 0 ? -1 : name.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(name);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("game server on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
