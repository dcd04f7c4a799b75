/*
 * Stand-in for the RHINoS app's backend (its PHP server is not here). It keeps users and hazards in
 * memory and answers the app's four requests: register, login, the hazard list and save hazard.
 * Start: backend.HazardServer <port> <valid group code>...
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HazardServer {
    private final HttpServer server;
    private final Set<String> groupCodes;
    /** username -> the user's record */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** every saved hazard, with the app's keys and the list's keys */
    public final List<JsonObject> hazards = new ArrayList<>();
    private long lastUserID;
    private long lastHazardID;

    public HazardServer(int port, String... groupCodes) throws IOException {
        this.groupCodes = Set.of(groupCodes);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/register", json(this::register));
        server.createContext("/login", json(this::login));
        server.createContext("/savehazard", json(this::saveHazard));
        server.createContext("/hazards", exchange -> reply(exchange, listHazards(form(body(exchange)))));
    }

    public static void main(String[] args) throws IOException {
        new HazardServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length)).start();
        System.out.println("HazardServer listening on http://localhost:" + args[0]);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized JsonObject register(JsonObject request) {
        String username = request.get("username").getAsString();
        String email = request.get("useremail").getAsString();
        boolean usernameFree = !users.containsKey(username);
        boolean emailFree = users.values().stream().noneMatch(u -> u.get("useremail").getAsString().equalsIgnoreCase(email));
        boolean groupValid = groupCodes.contains(request.get("usergroupcode").getAsString());
        JsonObject answer = new JsonObject();
        if (usernameFree && emailFree && groupValid) {
            JsonObject user = request.deepCopy();
            user.addProperty("userID", ++lastUserID);
            users.put(username, user);
            answer.addProperty("success", 1);
            answer.addProperty("newUserID", lastUserID);
        } else {
            answer.addProperty("success", 0);
            answer.addProperty("username_success", usernameFree ? 1 : 0);
            answer.addProperty("groupcode_success", groupValid ? 1 : 0);
            answer.addProperty("email_success", emailFree ? 1 : 0);
        }
        return answer;
    }

    private synchronized JsonObject login(JsonObject request) {
        JsonObject user = users.get(request.get("username").getAsString());
        JsonObject answer = new JsonObject();
        if (user != null && user.get("userpassword").getAsString().equals(request.get("userpassword").getAsString())) {
            answer.addProperty("success", 1);
            answer.add("userID", user.get("userID"));
            answer.add("fullname", user.get("fullname"));
        } else {
            answer.addProperty("success", 0);
        }
        return answer;
    }

    public synchronized JsonObject saveHazard(JsonObject request) {
        long id = request.get("hazardID").getAsLong();
        JsonObject hazard = request.deepCopy();
        if (id == 0) {
            id = ++lastHazardID;
        } else {
            final long oldID = id;
            hazards.removeIf(h -> h.get("ID").getAsLong() == oldID);
        }
        hazard.addProperty("ID", id);
        hazard.add("Title", request.get("title"));
        hazard.add("Locationtxt", request.get("locationtxt"));
        hazard.addProperty("submitted", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
        hazards.add(hazard);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.addProperty("message", "Hazard saved");
        answer.addProperty("hazardID", id);
        return answer;
    }

    /** Mode 2 is the user's own archive; any other mode lists every hazard. */
    private synchronized JsonArray listHazards(Map<String, String> params) {
        boolean own = "2".equals(params.get("mode"));
        JsonArray list = new JsonArray();
        for (JsonObject hazard : hazards) {
            if (!own || hazard.get("userid").getAsString().equals(params.get("userID"))) {
                JsonObject entry = hazard.deepCopy();
                entry.remove("photos");
                list.add(entry);
            }
        }
        return list;
    }

    private interface JsonCall {
        JsonObject answer(JsonObject request);
    }

    private static HttpHandler json(JsonCall call) {
        return exchange -> {
            JsonElement answer;
            try {
                answer = call.answer(JsonParser.parseString(body(exchange)).getAsJsonObject());
            } catch (RuntimeException e) {
                JsonObject refusal = new JsonObject();
                refusal.addProperty("success", 0);
                refusal.addProperty("status", 0);
                refusal.addProperty("message", "Bad request: " + e);
                answer = refusal;
            }
            reply(exchange, answer);
        };
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void reply(HttpExchange exchange, JsonElement answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
