// Stand-in for the app's backend server (its JSON API), which can't be had here: see the class comment.
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (the programme's JSON API behind .../api/index.php), which can't
 * be had here. An HTTP server on 127.0.0.1, its port chosen at start, that answers the app's
 * actions (a POSTed JSON object with an "action" key) from an in-memory store seeded from the
 * catalogue data file stubs/backend/catalogue.json. Replies have the shapes the app's own
 * parsing code reads. Point the app at it with app.net.json.ApiAddress.base = url().
 */
public class StandInBackend {

    /** One backend action: the request in, the reply out. */
    public interface Action {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    public static final String CATALOGUE = "stubs/backend/catalogue.json";

    private final JSONObject catalogue;
    private final Path images;
    private final Map<String, JSONObject> membersByName = new HashMap<String, JSONObject>();
    private final Map<String, Action> actions = new HashMap<String, Action>();
    private final List<JSONObject> requests = new ArrayList<JSONObject>();
    private final Map<String, String> pushTokens = new HashMap<String, String>();
    private int navigationCount = 0;
    private HttpServer server;

    public StandInBackend() throws IOException, JSONException {
        this(Paths.get(CATALOGUE));
    }

    public StandInBackend(Path catalogueFile) throws IOException, JSONException {
        catalogue = new JSONObject(new String(Files.readAllBytes(catalogueFile), StandardCharsets.UTF_8));
        images = catalogueFile.resolveSibling("images");
        JSONArray members = catalogue.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.getJSONObject(i);
            membersByName.put(member.getString("username"), member);
        }
        registerActions();
    }

    /** Starts listening on 127.0.0.1 at a free port. */
    public StandInBackend start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            // 1 s, not 0: a connection accepted as it stops is still answered before it closes.
            server.stop(1);
        }
    }

    /** The base address to hand to ApiAddress.base. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The requests received so far, in order. */
    public synchronized List<JSONObject> requests() {
        return new ArrayList<JSONObject>(requests);
    }

    public synchronized List<String> actionsReceived() {
        List<String> names = new ArrayList<String>();
        for (JSONObject request : requests) {
            names.add(request.optString("action"));
        }
        return names;
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/images/")) {
            serveImage(exchange);
            return;
        }
        String body = read(exchange.getRequestBody());
        String reply;
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                body = getAsJson(exchange.getRequestURI()).toString();
            }
            reply = answer(new JSONObject(body)).toString();
        } catch (JSONException e) {
            reply = failure("The request is not valid JSON.").toString();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** A placeholder picture of the images folder beside the catalogue (the replies name them), or 404. */
    private void serveImage(HttpExchange exchange) throws IOException {
        Path image = images.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        byte[] bytes = Files.isRegularFile(image) ? Files.readAllBytes(image) : null;
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    /** Answers one request as the backend would. */
    public synchronized JSONObject answer(JSONObject request) throws JSONException {
        if (request.has("encryptedData")) {
            request = ShoppingActions.decrypt(request.getString("encryptedData"));
        }
        requests.add(request);
        Action action = actions.get(request.optString("action"));
        if (action == null) {
            return failure("Unknown action: " + request.optString("action"));
        }
        return action.answer(request);
    }

    private void registerActions() {
        actions.put("signInResponder", this::signIn);
        actions.put("fetchModuleConfig", request -> {
            JSONObject member = memberByGenId(request.optString("genId"));
            if (member == null) {
                return failure("Unknown member.");
            }
            return success("", copy(catalogue.getJSONObject("packages").getJSONObject(member.getString("package_id"))));
        });
        actions.put("fetchTileInfos", request -> {
            JSONObject member = memberByGenId(request.optString("genId"));
            if (member == null) {
                return failure("Unknown member.");
            }
            JSONObject data = new JSONObject();
            data.put("tiles", new JSONArray(catalogue.getJSONObject("tiles").getJSONArray(member.getString("package_id")).toString()));
            return success("", data);
        });
        actions.put("verifyCredentials", request -> {
            JSONObject member = memberByGenId(request.optString("genId"));
            if (member == null || !member.getString("password").equals(request.optString("password"))) {
                return failure("Please sign in again.").put("isMemberInvalid", true);
            }
            return success("", new JSONObject().put("notificationCount", NotificationActions.unreadCount(member)));
        });
        actions.put("termsInfo", request -> success("", new JSONObject().put("orderTerms", catalogue.getString("orderTerms"))));
        actions.put("getVersionInfo", request -> {
            String available = catalogue.getString("availableVersion");
            JSONObject data = new JSONObject();
            data.put("availableVersion", available);
            data.put("isUpdated", compareVersions(request.optString("version"), available) >= 0);
            return success("", data);
        });
        actions.put("addAppNavigationTransaction", request -> {
            navigationCount++;
            return success("", new JSONObject().put("navigationId", "N" + navigationCount));
        });
        actions.put("registerApplicationForPush", request -> {
            if (request.optString("tokenId").isEmpty()) {
                return failure("No push token.");
            }
            pushTokens.put(request.optString("applicationId"), request.optString("tokenId"));
            return success("Registered for push.", new JSONObject());
        });
        actions.put("fetchConfigUrls", request -> success("", copy(catalogue.getJSONObject("configUrls"))));
        ProfileActions.register(this);
        AccountActions.register(this);
        HomeActions.register(this);
        NotificationActions.register(this);
        PartnerActions.register(this);
        ShoppingActions.register(this);
        RewardActions.register(this);
        BenefitActions.register(this);
        TravelActions.register(this);
    }

    /** Registers one action; the area classes of this package call it. */
    void on(String name, Action action) {
        actions.put(name, action);
    }

    JSONObject catalogue() {
        return catalogue;
    }

    /** The member with this username, or null. */
    public synchronized JSONObject memberNamed(String username) {
        return membersByName.get(username);
    }

    /** Every member in the store. */
    synchronized List<JSONObject> members() {
        return new ArrayList<JSONObject>(membersByName.values());
    }

    /** Adds a member to the store. */
    synchronized void addMember(JSONObject member) throws JSONException {
        membersByName.put(member.getString("username"), member);
    }

    /** The push token held for an application id, or null. */
    public synchronized String pushToken(String applicationId) {
        return pushTokens.get(applicationId);
    }

    synchronized void dropPushToken(String applicationId) {
        pushTokens.remove(applicationId);
    }

    /** Checks the username and password that the store holds for the member. */
    private JSONObject signIn(JSONObject request) throws JSONException {
        JSONObject member = membersByName.get(request.optString("username"));
        if (member == null || member.getString("password").isEmpty() || !member.getString("password").equals(request.optString("password"))) {
            return failure("Invalid username or password.");
        }
        JSONObject migration = member.optJSONObject("bankMigrationCheck");
        if (migration == null) {
            migration = new JSONObject();
            migration.put("BankCondition", false);
            migration.put("MB_message", "");
            migration.put("AppLink_Andriod", "");
        }
        JSONObject data = new JSONObject();
        data.put("username", member.getString("username"));
        data.put("genId", member.getString("genId"));
        data.put("bankMigrationCheck", migration);
        data.put("bankId", member.getString("bankId"));
        data.put("package_id", member.getString("package_id"));
        data.put("isPartnerNotificationEnabled", member.getBoolean("isPartnerNotificationEnabled"));
        data.put("is_demo", member.getBoolean("is_demo"));
        return success("Signed in.", data);
    }

    /** The member with this genId, or null. */
    public synchronized JSONObject memberByGenId(String genId) throws JSONException {
        for (JSONObject member : membersByName.values()) {
            if (member.getString("genId").equals(genId)) {
                return member;
            }
        }
        return null;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    static JSONObject success(String message, JSONObject data) throws JSONException {
        return new JSONObject().put("success", true).put("message", message).put("data", data);
    }

    static JSONObject failure(String message) {
        try {
            return new JSONObject().put("success", false).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    /** A GET as the action "GET " + its path, its query parameters as the other keys. */
    private static JSONObject getAsJson(java.net.URI uri) throws JSONException {
        JSONObject request = new JSONObject().put("action", "GET " + uri.getPath());
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] parts = pair.split("=", 2);
                request.put(java.net.URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? java.net.URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return request;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
