/*
 * Stand-in for the vendor cloud's HTTP API (https://ir-api.example/api/v1/<func>), which can't be had here: a
 * com.sun.net.httpserver server on 127.0.0.1 answering from stubs/cloud-data.json.
 */
package com.dorlavex.yaokansdk.hosts;

import com.dorlavex.yaokansdk.manager.E;
import com.dorlavex.yaokansdk.manager.HttpClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Each request must carry the User-Agent the SDK sends, "Android YK; lang;appId;1.0.0;sign;ts", with
 * sign = E.c(func + the sent values in order + ts). Every answer is {"errorCode","message","data"}; a bad sign,
 * an unknown id or a bad parameter answers a non-zero errorCode. Learnt remotes are kept under new ids.
 */
public class CloudStandIn {
    private final HttpServer server;
    private final JsonObject data;
    private final int brokerPort;
    private final Map<String, JsonObject> learnt = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(900001);
    private final Random random = new Random();

    public CloudStandIn(int brokerPort) throws IOException {
        this.brokerPort = brokerPort;
        try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(Paths.get("stubs/cloud-data.json")), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Points the SDK's HTTP client at this server: https://ir-api.example/... goes to http://127.0.0.1:port/...
     */
    public void use() {
        HttpClient.client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            if ("ir-api.example".equals(request.url().host())) {
                HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }).build();
    }

    /**
     * A learnt remote: its keys (rc_command) and the last fun_code sent; null for an unknown id.
     */
    public JsonObject learnt(String id) {
        return learnt.get(id);
    }

    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String func = exchange.getRequestURI().getPath().substring("/api/v1/".length());
        Map<String, String> params = new LinkedHashMap<>();
        read(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buf)) > 0; ) body.write(buf, 0, n);
        read(body.toString("UTF-8"), params);
        JsonObject answer = new JsonObject();
        try {
            checkSign(func, params, exchange.getRequestHeaders().getFirst("User-Agent"));
            answer.add("data", answer(func, params));
            answer.addProperty("errorCode", 0);
            answer.addProperty("message", "");
        } catch (Refusal refusal) {
            answer.addProperty("errorCode", refusal.code);
            answer.addProperty("message", refusal.getMessage());
        }
        System.out.println("[cloud] " + func + " " + params + " -> " + answer.get("errorCode"));
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static void read(String encoded, Map<String, String> params) throws IOException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void checkSign(String func, Map<String, String> params, String userAgent) {
        String[] fields = userAgent == null ? new String[0] : userAgent.split(";");
        if (fields.length < 6 || fields[2].isEmpty()) throw new Refusal(1001, "bad User-Agent");
        StringBuilder signed = new StringBuilder(func);
        for (String value : params.values()) signed.append(value);
        signed.append(fields[fields.length - 1]);
        if (!new E().c(signed.toString()).equals(fields[fields.length - 2])) throw new Refusal(1001, "sign error");
    }

    private static String param(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) throw new Refusal(1002, name + " missing");
        return value;
    }

    private static int number(Map<String, String> params, String name) {
        try {
            return Integer.parseInt(param(params, name));
        } catch (NumberFormatException e) {
            throw new Refusal(1003, "bad " + name);
        }
    }

    private JsonElement known(JsonObject map, String key, String what) {
        JsonElement element = map.get(key);
        if (element == null) throw new Refusal(2, "unknown " + what + " " + key);
        return element;
    }

    private List<JsonObject> remotes(int tid, int bid, Integer gid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("remotes")) {
            JsonObject remote = element.getAsJsonObject();
            if (remote.get("be_rc_type").getAsInt() == tid && remote.get("bid").getAsInt() == bid
                    && (gid == null || remote.get("gid").getAsInt() == gid)) {
                list.add(remote);
            }
        }
        if (list.isEmpty()) throw new Refusal(2, "no remotes for tid " + tid + " bid " + bid);
        return list;
    }

    /**
     * The remotes of tid and bid (and gid when given), each as its id, order and name under the keys given.
     */
    private JsonObject matches(Map<String, String> params, Integer gid, String ridKey, String orderKey) {
        JsonArray items = new JsonArray();
        for (JsonObject remote : remotes(number(params, "tid"), number(params, "bid"), gid)) {
            JsonObject item = new JsonObject();
            item.add(ridKey, remote.get("rid"));
            item.add(orderKey, remote.get("order_no"));
            item.add("name", remote.get("name"));
            items.add(item);
        }
        return result(items);
    }

    private static JsonObject result(JsonArray items) {
        JsonObject result = new JsonObject();
        result.addProperty("total", items.size());
        result.add("result", items);
        return result;
    }

    private JsonElement answer(String func, Map<String, String> params) {
        switch (func) {
            case "init": {
                param(params, "appId");
                JsonObject init = new JsonObject();
                init.addProperty("host", "127.0.0.1");
                init.addProperty("port", brokerPort);
                return init;
            }
            case "did": {
                JsonObject did = new JsonObject();
                did.addProperty("did", String.format("%016x", random.nextLong()));
                return did;
            }
            case "types":
                return data.get("types");
            case "brands":
                return known(data.getAsJsonObject("brands"), String.valueOf(number(params, "tid")), "tid");
            case "areas": {
                int areaId = number(params, "areaId");
                JsonElement areas = areaId == 0 ? data.get("provinces") : known(data.getAsJsonObject("cities"), String.valueOf(areaId), "areaId");
                return result(areas.getAsJsonArray());
            }
            case "operators":
                return result(known(data.getAsJsonObject("operators"), String.valueOf(number(params, "areaId")), "areaId").getAsJsonArray());
            case "match1":
                return matches(params, null, "rid", "orderNo");
            case "match2":
                return matches(params, number(params, "gid"), "rid", "orderNo");
            case "remotes":
                return matches(params, null, "rc_id", "order_no");
            case "remoteCmds": {
                String rid = param(params, "rid");
                number(params, "tid");
                for (JsonElement remote : data.getAsJsonArray("remotes")) {
                    if (rid.equals(remote.getAsJsonObject().get("rid").getAsString())) return remote;
                }
                throw new Refusal(2, "unknown rid " + rid);
            }
            case "rfMatch": {
                param(params, "mac");
                int tid = number(params, "tid");
                int bid = number(params, "bid");
                for (JsonElement remote : data.getAsJsonArray("rf")) {
                    JsonObject rf = remote.getAsJsonObject();
                    if (rf.get("be_rc_type").getAsInt() == tid && rf.get("bid").getAsInt() == bid) return rf;
                }
                throw new Refusal(2, "no RF remote for tid " + tid + " bid " + bid);
            }
            case "aliasList":
                return known(data.getAsJsonObject("aliases"), String.valueOf(number(params, "tid")), "tid");
            case "placeList":
                return data.get("places");
            case "uploadLearnRemote":
            case "editLearnRemote": {
                JsonObject keys = keys(param(params, "rc_command"));
                String id;
                JsonObject kept;
                if ("uploadLearnRemote".equals(func)) {
                    param(params, "mac");
                    id = String.valueOf(nextId.getAndIncrement());
                    kept = new JsonObject();
                    kept.add("rc_command", new JsonObject());
                    learnt.put(id, kept);
                } else {
                    id = param(params, "rid");
                    kept = learnt.get(id);
                    if (kept == null) throw new Refusal(2, "unknown learnt remote " + id);
                }
                for (Map.Entry<String, JsonElement> key : keys.entrySet()) kept.getAsJsonObject("rc_command").add(key.getKey(), key.getValue());
                kept.addProperty("fun_code", params.get("fun_code"));
                JsonObject result = new JsonObject();
                result.addProperty("id", id);
                return result;
            }
            default:
                throw new Refusal(404, "unknown function " + func);
        }
    }

    /**
     * The learnt keys sent as Base64 JSON; the SDK's form drops the Base64 padding, so it is added back.
     */
    private static JsonObject keys(String base64) {
        while (base64.length() % 4 != 0) base64 += "=";
        try {
            return JsonParser.parseString(new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refusal(1003, "bad rc_command");
        }
    }
}
