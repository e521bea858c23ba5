/*
 * Every request to either server goes through answer, where reply parses the URL-encoded form,
 * picks a case by the last path segment and builds JSON from news.json through articles; send then
 * writes that JSON, or a 404 for an unknown path. Tests read the users and notificationStates maps
 * that this records. start keeps one instance per JVM, so the ports are bound only once.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's two servers, on 127.0.0.1: portal.example (HTTPS, port 443: get_categories,
 * add_user, notification__setting) and news.example (HTTP, port 80: get_more_news, show_news and the
 * article images). Every answer is computed from stubs/backend/news.json and the form it is sent.
 */
public final class Backend {
    private static final Path HOME = Path.of("stubs", "backend");
    private static Backend running;

    private final JSONObject data;
    /** The e-mails that add_user recorded. */
    public final Set<String> users = ConcurrentHashMap.newKeySet();
    /** The notification state stored for each registration id. */
    public final Map<String, String> notificationStates = new ConcurrentHashMap<>();

    private Backend() throws Exception {
        data = new JSONObject(Files.readString(HOME.resolve("news.json")));
        HttpsServer portal = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        portal.setHttpsConfigurator(new HttpsConfigurator(tls));
        portal.createContext("/service/app/", this::answer);
        portal.start();
        HttpServer news = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        news.createContext("/service/news/", this::answer);
        news.createContext("/images/", exchange -> send(exchange, "image/png",
                Files.readAllBytes(HOME.resolve("images").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName()))));
        news.start();
    }

    /** Starts both servers once for this JVM. */
    public static synchronized Backend start() throws Exception {
        if (running == null) {
            running = new Backend();
        }
        return running;
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            send(exchange, reply(exchange));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The answer to one form POST, or null for an unknown path. */
    private JSONObject reply(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) {
                form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), URLDecoder.decode(field[1], StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        JSONObject reply = new JSONObject();
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "get_categories":
                reply.put("data", data.getJSONArray("categories"));
                break;
            case "add_user":
                String email = form.getOrDefault("email_id", "");
                if (email.isEmpty()) {
                    reply.put("status", "0");
                } else {
                    users.add(email);
                    JSONArray grouped = new JSONArray();
                    JSONArray categories = data.getJSONArray("categories");
                    for (int i = 0; i < categories.length(); i++) {
                        JSONArray articles = articles("catid", categories.getJSONObject(i).getString("id"));
                        for (int j = 0; j < articles.length(); j++) {
                            grouped.put(articles.get(j));
                        }
                    }
                    reply.put("status", "1").put("data", grouped);
                }
                break;
            case "notification__setting":
                notificationStates.put(form.getOrDefault("registration_id", ""), form.getOrDefault("state", ""));
                reply.put("error", "false");
                break;
            case "get_more_news":
                reply.put("message", "News list loaded successfully").put("data", articles("catid", form.get("catid")));
                break;
            case "show_news":
                JSONArray found = articles("id", form.get("id"));
                reply.put("message", found.length() == 0 ? "News not found" : "News loaded successfully").put("data", found);
                break;
            default:
                return null;
        }
        return reply;
    }

    /** The articles whose key holds value, in the data file's order. */
    private JSONArray articles(String key, String value) throws JSONException {
        JSONArray all = data.getJSONArray("articles");
        JSONArray matching = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString(key).equals(value)) {
                matching.put(all.getJSONObject(i));
            }
        }
        return matching;
    }

    private static void send(HttpExchange exchange, JSONObject reply) throws IOException {
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        } else {
            send(exchange, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
