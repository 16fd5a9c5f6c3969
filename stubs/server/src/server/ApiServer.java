// Stand-in for the app's backend API (ApiConstant.BASE_URL and ADS_URL), run on this machine.
// Serves /api/v1/mobileapp/ and /api/v1/ads/ from server/site.json, and /images/ with a placeholder
// PNG of each kind; users, tokens, codes, favourites, saved searches and agents' messages live in memory.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ApiServer {
    private static final String API = "/api/v1/mobileapp/";
    private static final String ADS = "/api/v1/ads/";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject site;
    private final HttpServer http;

    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<Integer, List<JsonObject>> agentMessages = new HashMap<>();
    private int nextUserId = 1;
    private int nextQueryId = 1;

    private static class User {
        int id;
        String name, email, password, type, code;
        boolean codeVerified;
        final Set<Integer> favourites = new LinkedHashSet<>();
        final List<JsonObject> queries = new ArrayList<>();
    }

    private ApiServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                ApiServer.class.getResourceAsStream("/server/site.json"), StandardCharsets.UTF_8)) {
            site = gson.fromJson(in, JsonObject.class);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + API;
    }

    public String adsUrl() {
        return "http://127.0.0.1:" + port() + ADS;
    }

    /** The latest one-time code sent to this e-mail, or null. */
    public synchronized String lastCode(String email) {
        User user = usersByEmail.get(email.toLowerCase());
        return user == null ? null : user.code;
    }

    /** The contact-agent requests kept for this agent, oldest first. */
    public synchronized List<JsonObject> messagesFor(int agentId) {
        return new ArrayList<>(agentMessages.getOrDefault(agentId, new ArrayList<>()));
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API " + server.baseUrl());
        System.out.println("Ads " + server.adsUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = read(ex.getRequestBody());
        String host = ex.getRequestHeaders().getFirst("Host");
        String root = "http://" + (host != null ? host : "127.0.0.1:" + port());
        String token = ex.getRequestHeaders().getFirst("AuthorizationToken");
        User user = token == null ? null : usersByToken.get(token);
        boolean get = ex.getRequestMethod().equals("GET");
        JsonObject reply;
        if (path.equals(ADS + "get-ads") && !get) {
            reply = getAds(form(body).get("identifier"), root);
        } else if (get && path.startsWith("/images/")) {
            sendImage(ex, path.split("/", 4)[2]);
            return;
        } else if (!path.startsWith(API)) {
            send(ex, 404, status(404, false, "Not found"));
            return;
        } else {
            String name = path.substring(API.length());
            boolean needsUser = name.equals("add-remove-favorite-property")
                    || name.equals("get-favorite-properties") || name.equals("search-query")
                    || name.equals("remove-search-query");
            // A token that was sent must be known, and the account calls need one.
            if ((token != null || needsUser) && user == null) {
                send(ex, 401, status(401, false, "Unauthorized"));
                return;
            }
            JsonObject req = get || body.isEmpty() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
            if (get && name.startsWith("get-site-settings/")) {
                reply = siteSettings(name.substring("get-site-settings/".length()));
            } else if (get && name.equals("get-favorite-properties")) {
                reply = favourites(user, root);
            } else if (get) {
                reply = null;
            } else {
                switch (name) {
                    case "sign-up": reply = signUp(req); break;
                    case "login": reply = login(req, root); break;
                    case "forgot-password": reply = forgotPassword(req); break;
                    case "verify-otp": reply = verifyOtp(req); break;
                    case "set-password": reply = setPassword(req); break;
                    case "get-property-list": reply = propertyList(req, root); break;
                    case "get-property-details": reply = propertyDetails(req, user, root); break;
                    case "contact-agent": reply = contactAgent(req); break;
                    case "add-remove-favorite-property": reply = addRemoveFavourite(req, user); break;
                    case "search-query": reply = searchQuery(req, user); break;
                    case "remove-search-query": reply = removeQuery(req, user); break;
                    default: reply = null;
                }
            }
        }
        if (reply == null) send(ex, 404, status(404, false, "Not found"));
        else send(ex, 200, reply);
    }

    // ---- account ----

    private JsonObject signUp(JsonObject req) {
        String email = str(req, "email"), password = str(req, "password");
        if (email == null || email.isEmpty() || password == null || password.isEmpty())
            return status(400, false, "Email and password are required");
        if (usersByEmail.containsKey(email.toLowerCase()))
            return status(400, false, "Email already registered");
        User user = new User();
        user.id = nextUserId++;
        user.email = email;
        user.password = password;
        user.name = str(req, "user_name");
        user.type = str(req, "signup_type") != null ? str(req, "signup_type") : "EMAIL";
        usersByEmail.put(email.toLowerCase(), user);
        return status(200, true, "User created successfully");
    }

    private JsonObject login(JsonObject req, String root) {
        String email = str(req, "email");
        User user = email == null ? null : usersByEmail.get(email.toLowerCase());
        if (user == null) return status(400, false, "User not found");
        if (!user.password.equals(str(req, "password"))) return status(400, false, "Incorrect password");
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, user);
        JsonObject data = new JsonObject();
        data.addProperty("id", user.id);
        data.addProperty("email", user.email);
        data.addProperty("name", user.name);
        data.addProperty("type", user.type);
        data.addProperty("image_url", root + "/images/users/" + user.id + ".jpg");
        JsonObject login = new JsonObject();
        login.addProperty("auth_token", token);
        login.add("data", data);
        return data(status(200, true, "Login successful"), login);
    }

    private JsonObject forgotPassword(JsonObject req) {
        String email = str(req, "email");
        User user = email == null ? null : usersByEmail.get(email.toLowerCase());
        if (user == null) return status(400, false, "No account with this email");
        user.code = String.format("%04d", random.nextInt(10000));
        user.codeVerified = false;
        System.out.println("One-time code for " + user.email + ": " + user.code);
        JsonObject data = new JsonObject();
        data.addProperty("account_id", user.id);
        data.addProperty("type", user.type);
        return data(status(200, true, "A one-time code was sent to your email"), data);
    }

    private User account(int id, String type) {
        for (User user : usersByEmail.values())
            if (user.id == id && user.type.equals(type)) return user;
        return null;
    }

    private JsonObject verifyOtp(JsonObject req) {
        User user = account(intOr(req, "account_id", 0), str(req, "account_type"));
        if (user == null || user.code == null || !user.code.equals(str(req, "otp")))
            return status(400, false, "Invalid otp");
        user.codeVerified = true;
        return status(200, true, "Otp verified!");
    }

    private JsonObject setPassword(JsonObject req) {
        User user = account(intOr(req, "id", 0), str(req, "type"));
        String password = str(req, "password");
        if (user == null || !user.codeVerified) return status(400, false, "Otp not verified");
        if (password == null || password.isEmpty()) return status(400, false, "Password is required");
        user.password = password;
        user.code = null;
        user.codeVerified = false;
        return status(200, true, "Password updated");
    }

    // ---- site and listings ----

    private JsonObject siteSettings(String domain) {
        if (!domain.equals(site.get("domain").getAsString())) return status(400, false, "Unknown domain");
        return data(status(200, true, "Site settings"), site.get("settings"));
    }

    private JsonObject propertyList(JsonObject req, String root) {
        JsonObject f = req.has("filters") ? req.getAsJsonObject("filters") : new JsonObject();
        int listingType = intOr(f, "listingType", 0) > 0 ? intOr(f, "listingType", 0) : intOr(req, "listing_type", 0);
        double radius = dbl(req, "radius"), lat = dbl(f, "lat"), lng = dbl(f, "long");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : site.getAsJsonArray("properties")) {
            JsonObject p = e.getAsJsonObject();
            if (listingType > 0 && listingType != intOr(p, "listing_type", 0)) continue;
            if (intOr(f, "property_type", 0) > 0 && intOr(f, "property_type", 0) != intOr(p, "property_type", 0)) continue;
            if (intOr(p, "bedrooms", 0) < intOr(f, "bedrooms", 0)) continue;
            if (intOr(p, "bathrooms", 0) < intOr(f, "bathrooms", 0)) continue;
            if (!between(dbl(p, "price"), f, "min_price", "max_price")) continue;
            if (!between(dbl(p, "living_area"), f, "min_area", "max_area")) continue;
            List<Integer> hoods = ints(f, "neighbourhood");
            if (!hoods.isEmpty() && !hoods.contains(intOr(p, "neighbourhood", 0))) continue;
            if (!ints(p, "appliances").containsAll(ints(f, "appliances"))) continue;
            if (!ints(p, "property_tags").containsAll(ints(f, "property_tags"))) continue;
            // A listing with no map position has no place on the map or its list.
            if (!has(p, "lat")) continue;
            if (radius > 0 && lat != 0 && lng != 0 && km(lat, lng, dbl(p, "lat"), dbl(p, "lng")) > radius) continue;
            found.add(p);
        }
        found.sort(order(f.has("order") ? f.getAsJsonObject("order") : new JsonObject()));
        int offset = Math.max(0, intOr(req, "offset", 0)), limit = intOr(req, "limit", 0);
        int end = limit > 0 ? Math.min(found.size(), offset + limit) : found.size();
        JsonArray page = new JsonArray();
        for (int i = offset; i < end; i++) page.add(item(found.get(i)));
        JsonObject data = new JsonObject();
        data.addProperty("property_image_base_url", root + "/images/properties");
        data.addProperty("total_properties", found.size());
        data.add("properties", page);
        return data(status(200, true, found.size() + " properties found"), data);
    }

    private static boolean between(double value, JsonObject f, String min, String max) {
        return (!has(f, min) || value >= dbl(f, min)) && (!has(f, max) || value <= dbl(f, max));
    }

    // The app sends Order("DESC", "id"): whichever value is ASC or DESC is the direction, the
    // other the listing field to sort by (id when the listings have no such number).
    private static Comparator<JsonObject> order(JsonObject o) {
        String a = str(o, "orderKey") != null ? str(o, "orderKey") : "DESC";
        String b = str(o, "orderType") != null ? str(o, "orderType") : "id";
        boolean aIsDirection = a.equalsIgnoreCase("ASC") || a.equalsIgnoreCase("DESC");
        String direction = aIsDirection ? a : b, field = aIsDirection ? b : a;
        Comparator<JsonObject> byField = Comparator.comparingDouble(p -> has(p, field) ? dbl(p, field) : dbl(p, "id"));
        return direction.equalsIgnoreCase("ASC") ? byField : byField.reversed();
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private JsonObject listing(int id) {
        for (JsonElement e : site.getAsJsonArray("properties"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    /** A listing as the list and favourites show it (PropertiesItem). */
    private JsonObject item(JsonObject p) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "listing_id", "property_name", "price", "bedrooms", "bathrooms",
                "lot_area", "image_count", "location"})
            item.add(key, p.get(key));
        item.add("currency", site.get("currency"));
        if (has(p, "lat")) {
            item.addProperty("googlemap_lt", p.get("lat").getAsString());
            item.addProperty("googlemap_ln", p.get("lng").getAsString());
        }
        return item;
    }

    private JsonObject propertyDetails(JsonObject req, User user, String root) {
        JsonObject p = listing(intOr(req, "property_id", 0));
        if (p == null) return status(400, false, "Property not found");
        JsonObject property = item(p);
        property.remove("location");
        property.add("location_text", p.get("location"));
        property.addProperty("property_image_base_url", root + "/images/properties");
        property.add("city", site.get("city"));
        property.add("post_code", site.get("post_code"));
        property.add("area_unit", site.get("area_unit"));
        property.addProperty("living_area", p.get("living_area").getAsInt() + " " + site.get("area_unit").getAsString());
        property.add("long_text_description", p.get("description"));
        property.addProperty("favourite", user != null && user.favourites.contains(p.get("id").getAsInt()) ? 1 : 0);
        JsonObject agent = agent(intOr(p, "agent_id", 0)).deepCopy();
        agent.addProperty("image_url", root + "/images/agents/" + agent.get("id").getAsInt() + ".jpg");
        property.add("agent", agent);
        JsonObject data = new JsonObject();
        data.add("property", property);
        return data(status(200, true, "Property details"), data);
    }

    private JsonObject agent(int id) {
        for (JsonElement e : site.getAsJsonArray("agents"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private JsonObject contactAgent(JsonObject req) {
        int agentId = intOr(req, "agent_id", 0);
        if (agent(agentId) == null) return status(400, false, "Agent not found");
        agentMessages.computeIfAbsent(agentId, k -> new ArrayList<>()).add(req);
        return status(200, true, "Your message has been sent to the agent");
    }

    // ---- favourites and saved searches ----

    private JsonObject addRemoveFavourite(JsonObject req, User user) {
        int id = intOr(req, "property_id", 0);
        String tag = str(req, "tag");
        if ("ADD".equals(tag)) {
            if (listing(id) == null) return status(400, false, "Property not found");
            user.favourites.add(id);
            return status(200, true, "Favorite List Updated!");
        }
        if ("REM".equals(tag)) {
            user.favourites.remove(id);
            return status(200, true, "Favorite property removed!");
        }
        return status(400, false, "Unknown tag");
    }

    private JsonObject favourites(User user, String root) {
        JsonArray list = new JsonArray();
        for (int id : user.favourites) list.add(item(listing(id)));
        JsonObject data = new JsonObject();
        data.addProperty("property_image_base_url", root + "/images/properties");
        data.add("properties", list);
        return data(status(200, true, "Favorite properties"), data);
    }

    private JsonObject searchQuery(JsonObject req, User user) {
        String message = "Saved searches";
        if (intOr(req, "is_save", 0) == 1) {
            String query = str(req, "query");
            if (query == null || query.trim().isEmpty()) return status(400, false, "Query is required");
            JsonObject saved = new JsonObject();
            saved.addProperty("query", query);
            saved.addProperty("id", nextQueryId++);
            saved.addProperty("lat", dbl(req, "lat"));
            saved.addProperty("long", dbl(req, "long"));
            user.queries.add(saved);
            message = "Search query saved!";
        }
        JsonArray list = new JsonArray();
        user.queries.forEach(list::add);
        return data(status(200, true, message), list);
    }

    private JsonObject removeQuery(JsonObject req, User user) {
        int id = intOr(req, "query_id", 0);
        if (!user.queries.removeIf(q -> q.get("id").getAsInt() == id)) return status(400, false, "Query not found");
        return status(200, true, "Query Removed!");
    }

    private JsonObject getAds(String identifier, String root) {
        JsonObject ad = site.getAsJsonObject("ad");
        if (!ad.get("identifier").getAsString().equals(identifier)) return status(400, false, "No ads for this app");
        JsonObject data = new JsonObject();
        data.addProperty("image_url", root + "/images/ads/" + ad.get("image").getAsString());
        data.add("click_url", ad.get("click_url"));
        return data(status(200, true, "Ads found"), data);
    }

    // ---- images ----

    /** Every image URL that the server hands out answers with the placeholder of its kind. */
    private void sendImage(HttpExchange ex, String kind) throws IOException {
        String name;
        switch (kind) {
            case "properties": name = "listing"; break;
            case "ads": name = "ad"; break;
            case "users": case "agents": name = "person"; break;
            default: send(ex, 404, status(404, false, "Not found")); return;
        }
        try (InputStream in = ApiServer.class.getResourceAsStream("/server/images/" + name + ".png")) {
            send(ex, 200, "image/png", bytes(in));
        }
    }

    // ---- plumbing ----

    private static JsonObject status(int code, boolean ok, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("status", ok);
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject data(JsonObject reply, JsonElement data) {
        reply.add("data", data);
        return reply;
    }

    private void send(HttpExchange ex, int code, JsonObject reply) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        return new String(bytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    private static String str(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsString() : null;
    }

    private static int intOr(JsonObject o, String key, int fallback) {
        return has(o, key) ? o.get(key).getAsInt() : fallback;
    }

    private static double dbl(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsDouble() : 0;
    }

    private static List<Integer> ints(JsonObject o, String key) {
        List<Integer> list = new ArrayList<>();
        if (has(o, key)) for (JsonElement e : o.getAsJsonArray(key)) list.add(e.getAsInt());
        return list;
    }
}
