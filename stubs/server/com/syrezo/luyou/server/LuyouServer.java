/*
 * Stand-in for the app's server: a small HTTP server on this machine that keeps its data in
 * memory. What only the service's operators would enter (ads, push messages, notices) comes from
 * seed.json; the rest comes from what the app sends. Each endpoint answers from the data it holds.
 */
package com.syrezo.luyou.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.imsdk.ImServiceStandIn;
import com.tencent.imsdk.TIMManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class LuyouServer {

    /** The setting that NetStringUtil.DQD_BASE1 reads. */
    public static final String ADDRESS_SETTING = "luyou.server";

    private static LuyouServer sInstance;

    static final int PAGE_SIZE = 10;

    private final Gson mGson = new Gson();
    private final HttpServer mHttp;

    /** The splash ads, as the operators entered them. */
    public final List<Map<String, Object>> ads = new ArrayList<>();
    /** The push messages and the notices that the operators sent, oldest first. */
    public final List<Map<String, Object>> pushes = new ArrayList<>();
    public final List<Map<String, Object>> notices = new ArrayList<>();
    /** The users who signed in, by their WeChat openid. */
    public final Map<String, Map<String, Object>> usersByOpenid = new LinkedHashMap<>();

    private LuyouServer() throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mHttp.createContext("/", this::handle);
        mHttp.start();
    }

    /**
     * Starts the server once, on a free port of this machine, points the setting at it and loads
     * the seed.
     */
    public static synchronized LuyouServer start() throws IOException {
        if (sInstance == null) {
            sInstance = new LuyouServer();
            System.setProperty(ADDRESS_SETTING, sInstance.address());
        }
        sInstance.reset();
        return sInstance;
    }

    public String address() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
    }

    /** Forgets everything and loads the seed again. */
    public synchronized void reset() {
        ads.clear();
        pushes.clear();
        notices.clear();
        usersByOpenid.clear();
        ImServiceStandIn.get().reset();
        try (Reader reader = new InputStreamReader(LuyouServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            Map<String, List<Map<String, Object>>> seed = mGson.fromJson(reader,
                    new TypeToken<Map<String, List<Map<String, Object>>>>() {
                    }.getType());
            ads.addAll(seed.get("ads"));
            pushes.addAll(seed.get("pushes"));
            notices.addAll(seed.get("notices"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Object answer;
        int status = 200;
        synchronized (this) {
            switch (path) {
                case "/api/v1/advert/getPhoneAdvert":
                    answer = ok(new ArrayList<>(ads));
                    break;
                case "/api/v1/pushList":
                    answer = page(pushes, query);
                    break;
                case "/api/v1/notifyList":
                    answer = page(notices, query);
                    break;
                case "/api/v1/phoneSignIn":
                    answer = signIn(form);
                    break;
                case "/api/v1/findFriendOnline":
                    answer = online(query.get("id"));
                    break;
                case "/api/v1/user/apiUserSign":
                    // The IM service issues the sig for the user's IM login.
                    answer = ok(Collections.singletonMap("userSig", ImServiceStandIn.get().issueUserSig(form.get("id"))));
                    break;
                default:
                    status = 404;
                    answer = result("404", "no such endpoint: " + path, null);
            }
        }
        byte[] body = mGson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Whether the user is signed in to IM now (on this machine the one IM client is the app's).
     */
    private static Map<String, Object> online(String id) {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("line", id != null && id.equals(TIMManager.getInstance().getLoginUser()) ? "Online" : "Offline");
        state.put("platform", "Android");
        return ok(state);
    }

    /**
     * A new openid makes a new user; a known one signs that user in again with a new token.
     */
    private Map<String, Object> signIn(Map<String, String> form) {
        String openid = form.get("openid");
        if (openid == null || openid.isEmpty()) {
            return result("400", "openid missing", null);
        }
        Map<String, Object> user = usersByOpenid.get(openid);
        if (user == null) {
            user = new LinkedHashMap<>();
            user.put("id", String.valueOf(10000 + usersByOpenid.size() + 1));
            user.put("openid", openid);
            user.put("nickname", form.get("nickname"));
            user.put("avatar", form.get("headimgurl"));
            user.put("sexId", Integer.parseInt(form.getOrDefault("sex", "0")));
            usersByOpenid.put(openid, user);
        }
        user.put("luyou_token", UUID.randomUUID().toString());
        return ok(user);
    }

    /**
     * The newest PAGE_SIZE messages older than lastId (all, for lastId 0), newest first; lastId of
     * the answer is the oldest one's id, for the next page.
     */
    private static Map<String, Object> page(List<Map<String, Object>> messages, Map<String, String> query) {
        int lastId = Integer.parseInt(query.getOrDefault("lastId", "0"));
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && page.size() < PAGE_SIZE; i--) {
            int id = ((Number) messages.get(i).get("id")).intValue();
            if (lastId == 0 || id < lastId) {
                page.add(messages.get(i));
            }
        }
        Map<String, Object> answer = ok(page);
        answer.put("lastId", page.isEmpty() ? lastId : ((Number) page.get(page.size() - 1).get("id")).intValue());
        return answer;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static Map<String, Object> ok(Object data) {
        return result("200", "success", data);
    }

    private static Map<String, Object> result(String code, String msg, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        return result;
    }
}
