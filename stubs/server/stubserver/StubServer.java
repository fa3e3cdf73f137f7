/*
 * Stand-in for the app's server (every http://api.example/... and http://app-server.example/...
 * URL), which can't be had here. It serves the paths the app requests from one JSON data file read
 * at start: lists page by start (a page index) and num and filter by their *_id parameters; Person
 * checks and changes passwords; FeedBack/insert keeps the text with its person; every .../view path
 * answers a plain HTML page of the item; /img/NAME serves the images beside the data file. Answers
 * are {"code":"0","msg":...,"data":...}, a failure a non-zero code with a msg. The app reaches it
 * unchanged through the JVM settings http.proxyHost and http.proxyPort.
 *
 * Run on its own: StubServer PORT [DATA_FILE]   (DATA_FILE defaults to stubs/server/data.json)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public static final String DEFAULT_DATA = "stubs/server/data.json";
    private static final Pattern API = Pattern.compile("/index\\.php/Api/(\\w+)/(\\w+)");

    private final HttpServer server;
    private final JsonObject data;
    private final File imageDir;

    public StubServer(int port, File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        imageDir = new File(dataFile.getAbsoluteFile().getParentFile(), "img");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : DEFAULT_DATA));
        System.out.println("stand-in server on 127.0.0.1:" + stub.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The rows of one table of the data, as the server holds them now. */
    public JsonArray table(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/img/")) {
            File image = new File(imageDir, new File(path).getName());
            if (image.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "没有这张图片".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        Matcher matcher = API.matcher(path);
        if (!matcher.matches()) {
            json(exchange, failure("没有这个接口：" + path));
        } else if (matcher.group(2).equals("view")) {
            view(exchange, matcher.group(1), params);
        } else {
            json(exchange, api(matcher.group(1), matcher.group(2), params));
        }
    }

    private JsonObject api(String module, String action, Map<String, String> params) {
        switch (module + "/" + action) {
            case "Index/getListByNum": {
                if (!params.containsKey("num")) {
                    params.put("num", "10");
                }
                JsonObject answer = success("获取成功", page(table("news"), params));
                answer.add("carousel", table("carousel"));
                return answer;
            }
            case "Person/login": {
                JsonObject person = find(table("person"), "person_username", params.get("person_username"));
                if (person == null || !get(person, "person_password").equals(params.get("person_password"))) {
                    return failure("用户名或密码错误");
                }
                JsonObject answer = person.deepCopy();
                answer.remove("person_password");
                return success("登录成功", answer);
            }
            case "Person/modifyPassword": {
                JsonObject person = find(table("person"), "person_id", params.get("person_id"));
                if (person == null) {
                    return failure("用户不存在");
                }
                if (!get(person, "person_password").equals(params.get("person_oldpassword"))) {
                    return failure("原密码错误");
                }
                return changePassword(person, params.getOrDefault("person_newpassword", ""));
            }
            case "Person/modifyPasswordByPersonNameAndNickName": {
                JsonObject person = find(table("person"), "person_username", params.get("person_username"));
                if (person == null || !get(person, "person_nickname").equals(params.get("person_nickname"))) {
                    return failure("用户名与昵称不匹配");
                }
                return changePassword(person, params.getOrDefault("person_password", ""));
            }
            case "FeedBack/insert": {
                String content = params.getOrDefault("feedback_content", "").trim();
                if (content.isEmpty()) {
                    return failure("反馈内容不能为空");
                }
                if (find(table("person"), "person_id", params.get("person_id")) == null) {
                    return failure("用户不存在");
                }
                JsonObject feedback = new JsonObject();
                feedback.addProperty("person_id", params.get("person_id"));
                feedback.addProperty("feedback_content", content);
                JsonArray feedbacks = table("feedback");
                feedbacks.add(feedback);
                data.add("feedback", feedbacks);
                return success("提交成功", new JsonArray());
            }
            default:
        }
        String table = decapitalize(module);
        if (!action.startsWith("get") || !data.has(table)) {
            return failure("没有这个接口：" + module + "/" + action);
        }
        JsonArray rows = new JsonArray();
        for (JsonElement row : table(table)) {
            if (matches(row.getAsJsonObject(), params)) {
                rows.add(row);
            }
        }
        return success("获取成功", page(rows, params));
    }

    private JsonObject changePassword(JsonObject person, String password) {
        person.addProperty("person_password", password);
        return success("修改成功", new JsonArray());
    }

    /** A plain HTML page of one item: Index/view?carousel_id=, News/view?news_id=, About/view ... */
    private void view(HttpExchange exchange, String module, Map<String, String> params) throws IOException {
        String table = module.equals("Index") ? "carousel" : decapitalize(module);
        JsonObject item = table.equals("about") ? data.getAsJsonObject("about")
                : data.has(table) ? find(table(table), table + "_id", params.get(table + "_id")) : null;
        if (item == null) {
            html(exchange, 404, "没有找到", "没有找到该内容");
        } else {
            html(exchange, 200, get(item, table + "_title"), get(item, table + "_content"));
        }
    }

    /** Page start (a page index) of num rows; without num, every row. */
    private static JsonArray page(JsonArray rows, Map<String, String> params) {
        if (!params.containsKey("num")) {
            return rows;
        }
        int num = Integer.parseInt(params.get("num"));
        int from = Integer.parseInt(params.getOrDefault("start", "0")) * num;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + num); i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /** A row matches when it holds every *_id parameter with that value. */
    private static boolean matches(JsonObject row, Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getKey().endsWith("_id") && !get(row, param.getKey()).equals(param.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement row : rows) {
            if (get(row.getAsJsonObject(), key).equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static String get(JsonObject row, String key) {
        return row.has(key) ? row.get(key).getAsString() : "";
    }

    private static String decapitalize(String module) {
        return Character.toLowerCase(module.charAt(0)) + module.substring(1);
    }

    private static JsonObject success(String msg, JsonElement answer) {
        JsonObject json = answer("0", msg);
        json.add("data", answer);
        return json;
    }

    private static JsonObject failure(String msg) {
        return answer("1", msg);
    }

    private static JsonObject answer(String code, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        return json;
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void json(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange exchange, int status, String title, String content) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1><p>" + escape(content) + "</p></body></html>";
        send(exchange, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
