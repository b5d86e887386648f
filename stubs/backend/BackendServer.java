/*
 * Stand-in for the app's backend (a PHP service that can't be had): a small working server on
 * 127.0.0.1, JDK and Gson only. It answers the calls of RetrofitConnection.ApiInterface from its
 * data (data.json beside this file) and from what the app sends, keeps sessions, customers,
 * installs and purchases in memory, serves the about page and the media files under /media/.
 * Start: BackendServer PORT [DATA_FOLDER], e.g.
 *   mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer -Dexec.args=8080
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** A bought removal of ads lasts this many days. */
    private static final int REMOVAL_DAYS = 30;

    private final JsonObject data;
    private final File media;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final Map<String, JsonObject> customers = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> installs = new ConcurrentHashMap<>();
    private final List<JsonObject> purchases = new ArrayList<>();

    private BackendServer(File folder) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(new File(folder, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        media = new File(folder, "media");
        for (JsonElement purchase : data.getAsJsonArray("purchases")) {
            purchases.add(purchase.getAsJsonObject());
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/backend"));
        System.out.println("Backend stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on 127.0.0.1 (port 0 takes a free one) with the data in folder. */
    public static HttpServer start(int port, File folder) throws IOException {
        BackendServer backend = new BackendServer(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", backend::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                File file = new File(media, path.substring("/media/".length()));
                if (!file.isFile() || !file.getParentFile().equals(media)) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, path.endsWith(".mp4") ? "video/mp4" : "image/png", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
            form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String name = path.replaceFirst("^/output/", "").replaceFirst("\\.php$", "");
            if (name.equals("app-pages")) {
                JsonObject page = find("pages", "id", form.get("id"));
                if (page == null) {
                    send(exchange, 404, "text/plain", "No such page".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "text/html; charset=utf-8", page.get("html").getAsString().getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/media/";
            JsonObject reply = answer(name, form, base);
            send(exchange, reply == null ? 404 : 200, "application/json",
                    new Gson().toJson(reply == null ? status(false, "Unknown call") : reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The JSON reply to a call, or null for a call that doesn't exist. */
    private JsonObject answer(String name, Map<String, String> form, String base) {
        if (name.equals("set-session")) {
            String key = UUID.randomUUID().toString();
            sessions.add(key);
            JsonObject reply = status(true, "Session set");
            reply.addProperty("val", key);
            return reply;
        }
        if (!sessions.contains(form.get("acc-key"))) {
            return status(false, "Invalid access key");
        }
        switch (name) {
            case "app-version":
                return withData(find("app_versions", "app_id", form.get("app_id")), "No version for this app");
            case "ads-info":
                return withData(find("ads", "app_id", form.get("app_id")), "No ads for this app");
            case "add-customer":
                return addCustomer(form);
            case "download-counter":
                return countDownload(form);
            case "remove-ads-check":
                return removeAdsCheck(form.get("device_unique_no"));
            case "remove-ads-purchase":
                return recordPurchase(form);
            case "category-list":
                return list(rows("categories", null, null, "sort_order", base), false);
            case "file-list":
                JsonArray files = new JsonArray();
                for (JsonElement file : rows("files", "mahadev_gods_category_id", form.get("mahadev_gods_category_id"), "create_date", base)) {
                    if (file.getAsJsonObject().get("file_type").getAsString().equals(form.get("file_type"))) {
                        files.add(file);
                    }
                }
                return list(files, true);
            default:
                return null;
        }
    }

    private JsonObject addCustomer(Map<String, String> form) {
        String email = form.getOrDefault("cus_email", "").trim();
        if (email.isEmpty()) {
            return status(false, "Email is required");
        }
        JsonObject customer = new JsonObject();
        for (String field : new String[]{"cus_name", "cus_email", "cus_phone", "device_type"}) {
            customer.addProperty(field, form.get(field));
        }
        customers.put(email, customer);
        return status(true, "Customer saved");
    }

    private JsonObject countDownload(Map<String, String> form) {
        String device = form.getOrDefault("unique_device_no", "").trim();
        if (device.isEmpty()) {
            return status(false, "Device is required");
        }
        JsonObject install = installs.computeIfAbsent(device, d -> new JsonObject());
        synchronized (install) {
            install.addProperty("count", install.has("count") ? install.get("count").getAsInt() + 1 : 1);
            if (form.get("location") != null) {
                install.addProperty("location", form.get("location"));
            }
            return status(true, "Install " + install.get("count").getAsInt() + " counted");
        }
    }

    /** The device's purchases that remove ads and have not expired. */
    private JsonObject removeAdsCheck(String device) {
        String now = LocalDateTime.now().format(TIME);
        JsonArray active = new JsonArray();
        synchronized (purchases) {
            for (JsonObject purchase : purchases) {
                if (purchase.get("device_unique_no").getAsString().equals(device)
                        && purchase.get("remove_buy_ads_status").getAsString().equals("Complete")
                        && purchase.get("remove_ads_exipre_time").getAsString().compareTo(now) > 0) {
                    active.add(purchase);
                }
            }
        }
        JsonObject reply = list(active, false);
        reply.addProperty("is_remove_ads", active.size() > 0 ? 1 : 0);
        return reply;
    }

    /** "Complete" removes ads for a month; "Cancel" and "Fail" are recorded without removal. */
    private JsonObject recordPurchase(Map<String, String> form) {
        String result = form.getOrDefault("status", "");
        if (!result.equals("Complete") && !result.equals("Cancel") && !result.equals("Fail")) {
            return status(false, "Unknown purchase status");
        }
        LocalDateTime now = LocalDateTime.now();
        JsonObject purchase = new JsonObject();
        purchase.addProperty("device_unique_no", form.getOrDefault("device_unique_no", ""));
        purchase.addProperty("device_type", form.get("device_type"));
        purchase.addProperty("product_code", form.get("product_code"));
        purchase.addProperty("order_id", form.get("order_id"));
        purchase.addProperty("remove_buy_ads_status", result);
        purchase.addProperty("buy_remove_ads_time", now.format(TIME));
        purchase.addProperty("remove_ads_exipre_time", (result.equals("Complete") ? now.plusDays(REMOVAL_DAYS) : now).format(TIME));
        synchronized (purchases) {
            purchases.add(purchase);
        }
        return status(true, "Purchase recorded");
    }

    /** Rows of a table (filtered on one field when given), sorted, each with its media path. */
    private JsonArray rows(String table, String field, String value, String sortField, String base) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : data.getAsJsonArray(table)) {
            JsonObject copy = row.getAsJsonObject().deepCopy();
            if (field == null || copy.get(field).getAsString().equals(value)) {
                copy.addProperty("pathimg", base);
                rows.add(copy);
            }
        }
        rows.sort(Comparator.comparing((JsonObject row) -> row.get(sortField).getAsString(),
                sortField.equals("sort_order") ? Comparator.comparingInt(Integer::parseInt) : Comparator.naturalOrder()));
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    private JsonObject find(String table, String field, String value) {
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (row.getAsJsonObject().get(field).getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject withData(JsonObject row, String missing) {
        if (row == null) {
            return status(false, missing);
        }
        JsonObject reply = status(true, "Success");
        reply.add("data", row);
        return reply;
    }

    private static JsonObject list(JsonArray rows, boolean counted) {
        JsonObject reply = status(true, "Success");
        reply.add("data", rows);
        if (counted) {
            reply.addProperty("no_of_rows", rows.size());
        }
        return reply;
    }

    private static JsonObject status(boolean ok, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", String.valueOf(ok));
        reply.addProperty("msg", msg);
        return reply;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> fields = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
