/*
 * Stand-in for the school's server, which can't be had here. It keeps the phones' push
 * registrations in memory and serves attachments from a folder:
 *   GET /mapp/device_registration/USERID/TOKEN  adds one registration,
 *   GET /mapp/device_unregistration/TOKEN       removes one,
 * each answered with a JSON array of the registrations that the call leaves; any other path is
 * answered with the file of that name under the folder. A call it can't serve answers 404.
 * Start: java stubs/school/SchoolServer.java PORT FOLDER
 */
package school;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class SchoolServer {
    private static final String REGISTRATION = "/mapp/device_registration/";
    private static final String UNREGISTRATION = "/mapp/device_unregistration/";
    private final Map<String, String> userByToken = new LinkedHashMap<>();
    private final Path folder;
    private final HttpServer server;

    public SchoolServer(int port, Path folder) throws IOException {
        this.folder = folder.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        SchoolServer school = new SchoolServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("School server on 127.0.0.1:" + school.port() + ", files from " + school.folder);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The registrations held now: each token with its user id. */
    public synchronized Map<String, String> registrations() {
        return new LinkedHashMap<>(userByToken);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = answer(exchange.getRequestURI().getPath());
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private synchronized byte[] answer(String path) throws IOException {
        if (path.startsWith(REGISTRATION)) {
            String[] userAndToken = path.substring(REGISTRATION.length()).split("/", -1);
            if (userAndToken.length != 2 || userAndToken[0].isEmpty() || userAndToken[1].isEmpty()) {
                return null;
            }
            userByToken.put(userAndToken[1], userAndToken[0]);
            return registrationsJson();
        }
        if (path.startsWith(UNREGISTRATION)) {
            return userByToken.remove(path.substring(UNREGISTRATION.length())) == null ? null : registrationsJson();
        }
        Path file = folder.resolve(path.substring(1)).normalize();
        return file.startsWith(folder) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    private byte[] registrationsJson() {
        StringBuilder json = new StringBuilder("[");
        for (Map.Entry<String, String> registration : userByToken.entrySet()) {
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"userid\":").append(quote(registration.getValue()))
                    .append(",\"token\":").append(quote(registration.getKey())).append('}');
        }
        return json.append(']').toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
