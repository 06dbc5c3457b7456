// Stand-in for the app's PHP API server, which can't be had here: a small http server on this
// machine that keeps its rows in memory and answers the paths the app calls, in the JSON shapes
// the app parses. The computed answers follow a short digit rule of its own.
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    /** Rows served at each path; a row's "id" field picks it out for "?id=". */
    private final Map<String, List<Map<String, String>>> tables = new ConcurrentHashMap<>();
    private final List<Map<String, String>> users = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** Reads rows from a seed file: one a line, "path|field=value|...", the path "users" for users. */
    public ApiServer load(Path seed) throws IOException {
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] parts = line.split("\\|");
            String[] fields = new String[(parts.length - 1) * 2];
            for (int i = 1; i < parts.length; i++) {
                String[] pair = parts[i].split("=", 2);
                fields[2 * i - 2] = pair[0];
                fields[2 * i - 1] = pair[1];
            }
            add(parts[0], fields);
        }
        return this;
    }

    /** Adds a row at a path ("users" for a user): field names and values in turn. */
    public void add(String path, String... fieldsAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            row.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        if (path.equals("users")) {
            users.add(row);
        } else {
            tables.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(row);
        }
    }

    public String password(String userid) {
        Map<String, String> user = find("userid", userid, null);
        return user == null ? null : user.get("password");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        Object answer;
        try {
            answer = answer(path, params);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, Map<String, String> params) throws JSONException {
        switch (path) {
            case "api_jetsada/user_login_api.php":
                return login(params.get("email"), params.get("password"));
            case "api/api_update_profile.php":
                return updatePassword(params.get("userid"), params.get("password"));
            case "api_lotto/api_cal_stock.php":
                return new JSONObject().put("data", analysis(params.get("stockThree") + params.get("stockTwo")));
            case "api_service/api_get_analycal.php":
                return new JSONObject().put("data", analysis(params.get("cal_number")));
            case "api_service/api_calculate_new.php":
                return formulas(params.get("three"), params.get("two"));
            default:
                return rows(tables.get(path), params.get("id"));
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) return params;
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    /** {"data":[{"Category":{...}}]}, every row or those whose "id" is asked for. */
    private static JSONObject rows(List<Map<String, String>> table, String id) throws JSONException {
        if (table == null) return null;
        JSONArray data = new JSONArray();
        for (Map<String, String> row : table) {
            if (id == null || id.equals(row.get("id"))) {
                data.put(new JSONObject().put("Category", new JSONObject(row)));
            }
        }
        return new JSONObject().put("data", data);
    }

    private Map<String, String> find(String field, String value, String password) {
        for (Map<String, String> user : users) {
            if (user.get(field).equals(value) && (password == null || user.get("password").equals(password))) {
                return user;
            }
        }
        return null;
    }

    private JSONObject login(String email, String password) throws JSONException {
        Map<String, String> user = find("username", email, String.valueOf(password));
        JSONObject answer = new JSONObject();
        if (user == null) {
            answer.put("success", "0").put("msg", "email or password is wrong");
        } else {
            for (String field : new String[]{"userid", "username", "phone", "expire", "check_user"}) {
                answer.put(field, user.get(field));
            }
        }
        return new JSONObject().put("PET_APP", new JSONArray().put(answer));
    }

    private JSONObject updatePassword(String userid, String password) throws JSONException {
        Map<String, String> user = find("userid", userid, null);
        if (user != null && password != null) user.put("password", password);
        JSONObject answer = new JSONObject().put("success", user == null ? "0" : "1");
        return new JSONObject().put("PET_APP", new JSONArray().put(answer));
    }

    private static int digitSum(String digits) {
        int sum = 0;
        for (char c : String.valueOf(digits).toCharArray()) {
            if (Character.isDigit(c)) sum += c - '0';
        }
        return sum;
    }

    /** The rule: a is the digit sum mod 10, b is a + 5 mod 10; "two" is "a-b". */
    private static JSONObject analysis(String digits) throws JSONException {
        int a = digitSum(digits) % 10, b = (a + 5) % 10;
        return new JSONObject().put("two", a + "-" + b).put("tenup", "" + a + b).put("tendown", "" + b + a);
    }

    /** Five formulas: number k is (k * sum(three) + sum(two)) mod 100, written with two digits. */
    private static JSONObject formulas(String three, String two) throws JSONException {
        JSONArray data = new JSONArray();
        for (int k = 1; k <= 5; k++) {
            int number = (k * digitSum(three) + digitSum(two)) % 100;
            data.put(new JSONObject().put("name", "สูตรที่ " + k).put("ans", String.format("%02d", number)));
        }
        return new JSONObject().put("data", data);
    }
}
