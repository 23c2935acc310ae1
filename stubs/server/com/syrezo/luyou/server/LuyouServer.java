/*
 * Stand-in for the app's server: a small HTTP server on this machine that keeps its data in
 * memory. What only the service's operators would enter (the ads) comes from seed.json; the rest
 * comes from what the app sends. Each endpoint answers from the data it holds.
 */
package com.syrezo.luyou.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LuyouServer {

    /** The setting that NetStringUtil.DQD_BASE1 reads. */
    public static final String ADDRESS_SETTING = "luyou.server";

    private static LuyouServer sInstance;

    private final Gson mGson = new Gson();
    private final HttpServer mHttp;

    /** The splash ads, as the operators entered them. */
    public final List<Map<String, Object>> ads = new ArrayList<>();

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
        try (Reader reader = new InputStreamReader(LuyouServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            Map<String, List<Map<String, Object>>> seed = mGson.fromJson(reader,
                    new TypeToken<Map<String, List<Map<String, Object>>>>() {
                    }.getType());
            ads.addAll(seed.get("ads"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Object answer;
        int status = 200;
        synchronized (this) {
            switch (path) {
                case "/api/v1/advert/getPhoneAdvert":
                    answer = ok(new ArrayList<>(ads));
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
