/*
 * Stand-in for the app's backend server ("hb", http://203.0.113.10:8081/hb/), which can't be had here.
 * Tests and the start route the app's HTTP to it as a proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>),
 * so it answers absolute request URIs by path: POST /hb/rest/userside/<name>.cs with a JSON body gets
 * {"ret":1|0,"msg":...,"data":...} computed from the follows, addresses and orders it keeps in memory;
 * GET /hb/<file> serves stubs/server/files/<file> (avatars). It starts from stubs/server/seed.json
 * (the followed recyclers) and prints each request and answer.
 */
package hbstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class HbServer {
    private static final String DIR = "stubs/server/";
    private static final int PAGE_SIZE = 10;

    public JsonArray follows;
    public final JsonArray addresses = new JsonArray();
    public final JsonArray orders = new JsonArray();
    private int nextAddressId = 1;

    public HbServer(int port) throws IOException {
        reset();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("[hb] stub server on 127.0.0.1:" + port);
    }

    /** Back to the seed: the seed's follows, no addresses, no orders. */
    public synchronized void reset() throws IOException {
        follows = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DIR + "seed.json")),
                StandardCharsets.UTF_8)).getAsJsonArray();
        addresses.asList().clear();
        orders.asList().clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        int status = 200;
        if (path.startsWith("/hb/rest/userside/")) {
            JsonElement body = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            String text = answer(path.substring(path.lastIndexOf('/') + 1), body.getAsJsonObject()).toString();
            System.out.println("[hb] " + path + " " + body + " -> " + text);
            answer = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        } else {
            Path file = Paths.get(DIR + "files" + path.replaceFirst("^/hb", ""));
            status = path.contains("..") || !Files.isRegularFile(file) ? 404 : 200;
            answer = status == 200 ? Files.readAllBytes(file) : new byte[0];
            System.out.println("[hb] GET " + path + " -> " + status + " (" + answer.length + " bytes)");
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The answer of endpoint {@code name} to the request body {@code req}. */
    public synchronized JsonObject answer(String name, JsonObject req) {
        switch (name) {
            case "getFollowPage.cs": {
                JsonArray mine = ofUser(follows, req.get("userId").getAsInt());
                JsonArray results = new JsonArray();
                int from = (req.get("page").getAsInt() - 1) * PAGE_SIZE;
                for (int i = Math.max(from, 0); i < Math.min(from + PAGE_SIZE, mine.size()); i++) {
                    results.add(mine.get(i));
                }
                JsonObject data = new JsonObject();
                data.add("results", results);
                return reply(1, "成功", data);
            }
            case "setFollow.cs":
            case "cancelFollow.cs": {
                JsonObject follow = find(follows, "followId", req.get("followId").getAsInt());
                if (follow == null) {
                    return reply(0, "没有找到该关注", null);
                }
                boolean set = name.equals("setFollow.cs");
                if (set) { // one call target per user
                    setAll(ofUser(follows, follow.get("userId").getAsInt()), "is_flg", 0);
                }
                follow.addProperty("is_flg", set ? 1 : 0);
                return reply(1, set ? "已设为一键呼叫对象" : "已取消一键呼叫对象", null);
            }
            case "getCallInfo.cs": {
                JsonObject target = find(ofUser(follows, req.get("userId").getAsInt()), "is_flg", 1);
                if (target == null) {
                    return reply(0, "没有一键呼叫对象", null);
                }
                JsonObject data = new JsonObject();
                data.add("to_user_id", target.get("toUserId"));
                data.add("recPhone", target.get("recPhone"));
                return reply(1, "成功", data);
            }
            case "toAddOrder.cs": {
                JsonArray mine = ofUser(addresses, req.get("userId").getAsInt());
                JsonObject address = find(mine, "is_def", 1);
                if (address == null && mine.size() > 0) {
                    address = mine.get(0).getAsJsonObject();
                }
                return address == null ? reply(0, "没有回收地址", null) : reply(1, "成功", address);
            }
            case "getAddressList.cs":
                return reply(1, "成功", ofUser(addresses, req.get("userId").getAsInt()));
            case "saveAddress.cs":
            case "updateAddress.cs": {
                JsonObject address;
                if (name.equals("saveAddress.cs")) {
                    address = new JsonObject();
                    address.addProperty("id", nextAddressId++);
                    address.add("userId", req.get("userId"));
                    addresses.add(address);
                } else {
                    address = find(addresses, "id", req.get("addressId").getAsInt());
                    if (address == null) {
                        return reply(0, "没有找到该地址", null);
                    }
                }
                if (req.get("isDef").getAsInt() == 1) { // one default address per user
                    setAll(ofUser(addresses, address.get("userId").getAsInt()), "is_def", 2);
                }
                address.add("name", req.get("name"));
                address.add("phone", req.get("phone"));
                address.add("lat", req.get("lat"));
                address.add("lnt", req.get("lnt"));
                address.add("add_lat", req.get("add"));
                address.add("add_detail", req.get("addDetail"));
                address.add("is_def", req.get("isDef"));
                return reply(1, name.equals("saveAddress.cs") ? "添加成功" : "修改成功", null);
            }
            case "saveOrder.cs":
            case "saveMakeOrder.cs": {
                JsonObject order = req.deepCopy();
                order.addProperty("type", name.equals("saveOrder.cs") ? "call" : "make");
                orders.add(order);
                return reply(1, "提交成功", null);
            }
            default:
                return reply(0, "未知接口 " + name, null);
        }
    }

    private static JsonObject reply(int ret, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("ret", ret);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply;
    }

    private static JsonArray ofUser(JsonArray rows, int userId) {
        JsonArray mine = new JsonArray();
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get("userId").getAsInt() == userId) {
                mine.add(row);
            }
        }
        return mine;
    }

    private static JsonObject find(JsonArray rows, String key, int value) {
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get(key).getAsInt() == value) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static void setAll(JsonArray rows, String key, int value) {
        for (JsonElement row : rows) {
            row.getAsJsonObject().addProperty(key, value);
        }
    }
}
