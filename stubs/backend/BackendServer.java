/*
 * Stand-in for the app's server (CCConstants.BASE_URL), which can't be had here: a small working
 * replacement over the seed data in backend-seed.json. It listens on 127.0.0.1, on the port of the
 * "cc.base.url" setting when one is given (the tests' and the start command's), else on a free port,
 * keeps changes in memory for its run and answers {status, msg, data} JSON; errors carry a
 * non-200 status and a msg. Routes live in UserRoutes (account, group, chat) and RepairRoutes.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BackendServer {

    /** Answers one path: returns the response's data, or throws Failure for an error answer. */
    public interface Route {
        Object handle(Request request) throws Failure;
    }

    public static class Failure extends Exception {
        final int status;

        public Failure(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    public class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;
        public final String contentType;
        final String token;

        Request(HttpExchange exchange) throws IOException {
            path = exchange.getRequestURI().getPath().substring(PREFIX.length());
            token = exchange.getRequestHeaders().getFirst("authorization");
            contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            body = readAll(exchange.getRequestBody());
            parseForm(exchange.getRequestURI().getRawQuery());
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The user whose login token the request carries. */
        public JSONObject user() throws Failure {
            String account = token == null ? null : tokens.get(token);
            if (account == null) throw new Failure(401, "请重新登录");
            return findUser(account);
        }
    }

    static final String PREFIX = "/api/";

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** The seed data, changed in place by the routes. */
    public JSONObject data;

    public BackendServer() throws IOException {
        reset();
        // the port of the app's "cc.base.url" setting when one names it, else a free one
        int port = java.net.URI.create(System.getProperty("cc.base.url", "http://127.0.0.1/")).getPort();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", Math.max(port, 0)), 0);
        http.createContext("/", this::serve);
        UserRoutes.install(this);
        RepairRoutes.install(this);
        http.start();
    }

    /** Starts over from the seed data and forgets every login. */
    public synchronized void reset() throws IOException {
        String seed = System.getProperty("backend.seed");
        InputStream in = seed != null ? new java.io.FileInputStream(seed)
                : BackendServer.class.getResourceAsStream("/backend-seed.json");
        data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        tokens.clear();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The base URL the app's retrofit client takes, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        http.stop(0);
    }

    public String login(String account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return token;
    }

    public JSONArray table(String name) {
        return data.getJSONArray(name);
    }

    public JSONObject findUser(String account) throws Failure {
        for (Object user : table("users")) {
            if (account.equals(((JSONObject) user).getString("account"))) return (JSONObject) user;
        }
        throw new Failure(404, "用户不存在");
    }

    public JSONObject findGroup(String imId) throws Failure {
        for (Object group : table("groups")) {
            if (((JSONObject) group).getString("imId").equals(imId)) return (JSONObject) group;
        }
        throw new Failure(404, "群组不存在");
    }

    /** Adds a path outside the /api/ prefix that answers raw bytes (an uploaded image). */
    public void file(String path, byte[] bytes, String contentType) {
        http.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            send(exchange, 200, bytes);
        });
    }

    public String origin() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            if (!exchange.getRequestURI().getPath().startsWith(PREFIX)) throw new Failure(404, "not found");
            Request request = new Request(exchange);
            Route route = routes.get(request.path);
            if (route == null) throw new Failure(404, "not found: " + request.path);
            Object result;
            synchronized (this) {
                result = route.handle(request);
            }
            answer.put("status", 200);
            answer.put("msg", result instanceof Token ? ((Token) result).token : "success");
            answer.put("data", result instanceof Token ? ((Token) result).data : result);
        } catch (Failure failure) {
            answer.put("status", failure.status);
            answer.put("msg", failure.getMessage());
        } catch (RuntimeException e) {
            answer.put("status", 500);
            answer.put("msg", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        send(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** A result whose msg is a token (login answers its token in msg). */
    public static class Token {
        final String token;
        final Object data;

        public Token(String token, Object data) {
            this.token = token;
            this.data = data;
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** Runs the server on its own until the process is stopped. */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer();
        System.out.println("backend listening at " + server.baseUrl());
    }
}
