/*
 * Stand-in for the two servers the app talks to, which can't be had here, both over HTTPS on
 * 127.0.0.1:443, where the test JVM maps the app's host names (target/hosts):
 * - the site's Mobile API (the app's https://.../Mobile/*.php addresses): users, their ZenteDors
 *   with readings, and brews, held in memory and seeded from seed.json beside this file;
 * - a ZenteDor's agent (the device's cloud end, https://<agent host>/<agent url>): a plain device
 *   stand-in that takes an instant reading or records a tare value.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    /** users, zentedors and brews, as in seed.json. */
    public final JSONObject store;
    private final HttpsServer server;

    private StandInServer(JSONObject store) throws Exception {
        this.store = store;
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/Mobile/", this::mobile);
        server.createContext("/", this::agent);
        server.start();
    }

    /** Starts both stand-ins over a fresh store read from seed.json. */
    public static StandInServer start() throws Exception {
        try (InputStream in = StandInServer.class.getResourceAsStream("/seed.json")) {
            return new StandInServer(new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)));
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The store's ZenteDor with this id, or null. */
    public JSONObject zenteDor(String id) throws JSONException {
        return find("zentedors", "id", id);
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private void mobile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = form(exchange);
        JSONObject reply;
        try {
            synchronized (store) {
                reply = answer(path.substring("/Mobile/".length()), form);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (reply == null) {
            send(exchange, 404, "{}");
        } else {
            send(exchange, 200, reply.toString());
        }
    }

    /** The Mobile API: one reply per endpoint, or null for an unknown one. */
    private JSONObject answer(String endpoint, Map<String, String> form) throws JSONException {
        JSONObject reply = new JSONObject().put("success", false);
        String uid = form.get("uid");
        JSONObject bug = zenteDor(form.containsKey("bbMAC") ? form.get("bbMAC") : form.get("did"));
        boolean mine = bug != null && uid != null && uid.equals(bug.optString("owner"));
        switch (endpoint) {
            case "login.php": {
                JSONObject user = find("users", "username", form.get("username"));
                if (user == null || !user.getString("password").equals(form.get("password"))) {
                    return reply;
                }
                String name = user.getString("username");
                StringBuilder ids = new StringBuilder();
                for (JSONObject d : list("zentedors")) {
                    if (name.equals(d.optString("owner"))) {
                        ids.append(ids.length() == 0 ? "" : ",").append(d.getString("id"));
                    }
                }
                JSONArray myBrews = new JSONArray();
                JSONArray otherBrews = new JSONArray();
                for (JSONObject b : list("brews")) {
                    (name.equals(b.getString("username")) ? myBrews : otherBrews).put(b);
                }
                return reply.put("success", true).put("uniqueID", user.getInt("uniqueID"))
                        .put("isCelcius", user.getBoolean("isCelcius")).put("ids", ids.toString())
                        .put("myBrews", myBrews).put("otherBrews", otherBrews);
            }
            case "latestPoints.php": {
                // The ZenteDors the user owns now, found by userIndex: "ids" is what sign-in gave.
                JSONObject user = find("users", "uniqueID", form.get("userIndex"));
                if (user == null) {
                    return reply;
                }
                JSONArray allData = new JSONArray();
                for (JSONObject d : list("zentedors")) {
                    if (user.getString("username").equals(d.optString("owner"))) {
                        allData.put(latest(d));
                    }
                }
                return reply.put("success", true).put("allData", allData);
            }
            case "addZenteDor.php":
                if (bug == null || find("users", "username", uid) == null || !bug.isNull("owner")) {
                    return reply;
                }
                bug.put("owner", uid);
                return reply.put("success", true);
            case "removeZenteDor.php":
                if (mine) {
                    bug.put("owner", JSONObject.NULL);
                }
                return reply.put("success", mine);
            case "brewName.php": {
                String name = form.get("name");
                boolean ok = mine && name != null && !name.trim().isEmpty();
                if (ok) {
                    bug.put("brewname", name);
                }
                return reply.put("success", ok);
            }
            case "originalGravity.php": {
                double og = number(form.get("og"));
                boolean ok = mine && og > 0;
                if (ok) {
                    bug.put("og", form.get("og"));
                }
                return reply.put("success", ok);
            }
            case "clearBrew.php":
                if (mine) {
                    clear(bug);
                }
                return reply.put("success", mine);
            case "saveBrew.php": {
                JSONArray readings = mine ? bug.getJSONArray("readings") : new JSONArray();
                if (readings.length() == 0) {
                    return reply;
                }
                double temps = 0;
                for (int i = 0; i < readings.length(); i++) {
                    temps += readings.getJSONObject(i).getDouble("temp");
                }
                double abv = alcohol(bug, readings.getJSONObject(readings.length() - 1));
                JSONArray brews = store.getJSONArray("brews");
                Calendar c = Calendar.getInstance();
                brews.put(new JSONObject().put("name", bug.getString("brewname")).put("username", uid)
                        .put("url", "https://www.hopmeter.example/main/brew.php?id=" + (brews.length() + 1))
                        .put("date", String.format(Locale.US, "%d/%d/%d", c.get(Calendar.MONTH) + 1,
                                c.get(Calendar.DATE), c.get(Calendar.YEAR)))
                        .put("picUrl", "").put("brewOG", bug.getString("og"))
                        .put("brewType", bug.getString("brewType"))
                        .put("brewABV", format(abv)).put("avgTemp", format(temps / readings.length()))
                        .put("realAl", format(abv * 0.79)));
                clear(bug);
                return reply.put("success", true);
            }
            default:
                return null;
        }
    }

    /** A ZenteDor's latestPoints entry; one with no readings shows zeros at its clearing date. */
    private static JSONObject latest(JSONObject bug) throws JSONException {
        JSONArray readings = bug.getJSONArray("readings");
        JSONObject point = readings.length() == 0
                ? new JSONObject().put("sg", "0").put("temp", "0").put("date", bug.getString("date"))
                : readings.getJSONObject(readings.length() - 1);
        JSONObject entry = new JSONObject();
        for (String key : new String[] {"batt", "name", "brewname", "og", "efg", "url", "id"}) {
            entry.put(key, bug.get(key));
        }
        return entry.put("sg", point.get("sg")).put("temp", point.get("temp")).put("date", point.get("date"))
                .put("al", readings.length() == 0 ? "0" : format(alcohol(bug, point)));
    }

    /** Alcohol by volume from the original gravity and a reading's gravity. */
    private static double alcohol(JSONObject bug, JSONObject point) throws JSONException {
        return Math.max(0, (number(bug.getString("og")) - point.getDouble("sg")) * 131.25);
    }

    private static void clear(JSONObject bug) throws JSONException {
        bug.put("readings", new JSONArray()).put("date", now());
    }

    /** "year,month,day,hour,minute,second", the month counted as Calendar counts it. */
    private static String now() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) + "," + c.get(Calendar.MONTH) + "," + c.get(Calendar.DATE) + ","
                + c.get(Calendar.HOUR_OF_DAY) + "," + c.get(Calendar.MINUTE) + "," + c.get(Calendar.SECOND);
    }

    /** The agent: a known ZenteDor's url takes "instant" and "tareWater"; anything else is refused. */
    private void agent(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        int status = 404;
        try {
            synchronized (store) {
                JSONObject bug = find("zentedors", "url", exchange.getRequestURI().getPath().substring(1));
                String action = form.get("action");
                if (bug == null) {
                    status = 404;
                } else if ("instant".equals(action)) {
                    JSONArray readings = bug.getJSONArray("readings");
                    JSONObject last = readings.length() == 0
                            ? new JSONObject().put("sg", number(bug.getString("og"))).put("temp", 20)
                            : readings.getJSONObject(readings.length() - 1);
                    readings.put(new JSONObject().put("sg", last.get("sg")).put("temp", last.get("temp"))
                            .put("date", now()));
                    status = 200;
                } else if ("tareWater".equals(action) && number(form.get("customsg")) > 0) {
                    bug.put("customsg", form.get("customsg"));
                    status = 200;
                } else {
                    status = 400;
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, status, "");
    }

    private JSONObject find(String table, String key, String value) throws JSONException {
        for (JSONObject row : list(table)) {
            if (value != null && value.equals(row.optString(key, null))) {
                return row;
            }
        }
        return null;
    }

    private JSONObject[] list(String table) throws JSONException {
        JSONArray rows = store.getJSONArray(table);
        JSONObject[] result = new JSONObject[rows.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = rows.getJSONObject(i);
        }
        return result;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String format(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
