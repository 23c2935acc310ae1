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
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class LuyouServer {

    /** The setting that NetStringUtil.DQD_BASE1 reads. */
    public static final String ADDRESS_SETTING = "luyou.server";
    /** The setting that WXService.BASE_URL reads: WeChat's web API, which this server stands in for too. */
    public static final String WECHAT_SETTING = "luyou.wechat";
    /**
     * The picture host that this server names in the addresses it hands out whole (group faces,
     * the pictures of the like and comment lists). The app's picture hosts reach this server
     * through Java's http.proxyHost and http.proxyPort, which start() sets; this machine's own
     * address stays direct (Java's default http.nonProxyHosts).
     */
    static final String PICTURE_HOST = "http://images.example/";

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
    /** The groups made through the server: the IM group id and the number the app shows. */
    public final Map<String, Integer> groupNumbers = new LinkedHashMap<>();
    /** The shares, their likes and comments, the home banners and tags, and the Qiniu uploads. */
    public final ShareStore shares = new ShareStore(this);
    /** The profiles, photo walls, VIP states, car certifications, app version and VIP orders. */
    public final UserStore users = new UserStore(this);
    /** The recommended users, the groups to find and the matching game. */
    public final DiscoveryStore discovery = new DiscoveryStore(this);
    /** WeChat's sign-in: the codes that WeChat on the phone hands out, their tokens and profiles. */
    public final WeChatStore weChat = new WeChatStore();
    /** Uploaded files by their key, served to a picture host's request for /KEY. */
    private final Map<String, byte[]> mFiles = new HashMap<>();

    private LuyouServer() throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mHttp.createContext("/", this::handle);
        mHttp.start();
    }

    /**
     * Starts the server once, on a free port of this machine, points the settings at it and loads
     * the seed. The settings are set at each call: a test in another Robolectric sandbox (such as
     * native graphics) has its own server and points them at that one.
     */
    public static synchronized LuyouServer start() throws IOException {
        if (sInstance == null) {
            sInstance = new LuyouServer();
        }
        System.setProperty(ADDRESS_SETTING, sInstance.address());
        System.setProperty(WECHAT_SETTING, sInstance.address() + "cgi-bin/");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sInstance.mHttp.getAddress().getPort()));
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
        groupNumbers.clear();
        mFiles.clear();
        weChat.reset();
        ImServiceStandIn.get().reset();
        try (Reader reader = new InputStreamReader(LuyouServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            Map<String, List<Map<String, Object>>> seed = mGson.fromJson(reader,
                    new TypeToken<Map<String, List<Map<String, Object>>>>() {
                    }.getType());
            ads.addAll(seed.get("ads"));
            pushes.addAll(seed.get("pushes"));
            notices.addAll(seed.get("notices"));
            shares.reset(seed);
            users.reset(seed);
            discovery.reset(seed);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] request = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> form = type != null && type.startsWith("multipart/")
                ? multipart(request, type.substring(type.indexOf("boundary=") + 9), parts)
                : query(new String(request, StandardCharsets.UTF_8));
        Object answer;
        int status = 200;
        synchronized (this) {
            if (exchange.getRequestURI().getHost() != null) {
                // A request through the proxy setting: one of the app's picture hosts.
                byte[] file = mFiles.get(exchange.getRequestURI().getRawPath().substring(1));
                exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file == null ? new byte[0] : file);
                }
                return;
            }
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
                case "/sns/oauth2/access_token":
                    answer = weChat.accessToken(query.get("code"));
                    break;
                case "/sns/userinfo":
                    answer = weChat.userInfo(query.get("access_token"), query.get("openid"));
                    break;
                case "/api/v1/findFriendOnline":
                    answer = online(query.get("id"));
                    break;
                case "/api/v1/user/apiUserSign":
                    // The IM service issues the sig for the user's IM login.
                    answer = ok(Collections.singletonMap("userSig", ImServiceStandIn.get().issueUserSig(form.get("id"))));
                    break;
                case "/api/v1/user/usergroupCreate":
                    // Its fields come in the query (createGroup) or as text parts (createGroups).
                    answer = createGroup(query.containsKey("id") ? query : form, parts.get("avatar"));
                    break;
                case "/api/v1/getGroupId": {
                    // The app's number for an IM group, at the top of the answer.
                    Map<String, Object> number = result("200", "success", null);
                    number.put("tencent_id", form.get("tencent_id"));
                    number.put("group_id", groupNumbers.getOrDefault(form.get("tencent_id"), 0));
                    answer = number;
                    break;
                }
                case "/api/v1/modifyGroupInfo":
                    // The face comes as an address (a text part) or as a new picture (a file part).
                    answer = modifyGroup(query.get("group_id"), query.get("group_name"),
                            parts.containsKey("faceurl") ? url(keep(parts.get("faceurl"))) : form.get("faceurl"));
                    break;
                case "/":
                    // Qiniu's form upload: the upload host is this server.
                    Map<String, Object> upload = shares.upload(form, parts.get("file"), mFiles);
                    status = ShareStore.status(upload);
                    answer = upload;
                    exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
                    break;
                default:
                    answer = shares.answer(path, query, form, new String(request, StandardCharsets.UTF_8));
                    if (answer == null) {
                        answer = users.answer(path, query, form, parts, new String(request, StandardCharsets.UTF_8));
                    }
                    if (answer == null) {
                        answer = discovery.answer(path, query, form, parts, new String(request, StandardCharsets.UTF_8));
                    }
                    if (answer == null) {
                        status = 404;
                        answer = result("404", "no such endpoint: " + path, null);
                    }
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
     * The user (id) makes an IM group with this name and face that anyone may join (applyjoin
     * FreeAccess) or that the owner lets in (NeedPermission); the answer holds its IM id.
     */
    private Map<String, Object> createGroup(Map<String, String> query, byte[] avatar) {
        try {
            String id = ImServiceStandIn.get().createGroup(query.get("id"), "Public", query.get("groupname"),
                    avatar == null ? "" : url(keep(avatar)), "NeedPermission".equals(query.get("applyjoin"))
                            ? TIMGroupAddOpt.TIM_GROUP_ADD_AUTH : TIMGroupAddOpt.TIM_GROUP_ADD_ANY, null);
            groupNumbers.put(id, 100001 + groupNumbers.size());
            discovery.groupCreated(id);
            return ok(Collections.singletonMap("tencent_id", id));
        } catch (ImServiceStandIn.ImException e) {
            return result("500", e.getMessage(), null);
        }
    }

    /** Renames the group and changes its face as its owner, as the IM service's admin may. */
    private Map<String, Object> modifyGroup(String groupId, String name, String faceUrl) {
        try {
            String owner = ImServiceStandIn.get().getGroupInfo(groupId).getGroupOwner();
            ImServiceStandIn.get().modifyGroup(owner, groupId, name, faceUrl, null, null, null);
            return ok(null);
        } catch (ImServiceStandIn.ImException | NullPointerException e) {
            return result("500", "no such group: " + groupId, null);
        }
    }

    /** Keeps an uploaded file; its key, which the app puts behind a picture host. */
    String keep(byte[] file) {
        String key = UUID.randomUUID() + ".jpg";
        mFiles.put(key, file);
        return key;
    }

    /** The whole address of a kept file under the picture host, for what the app loads as it is; "" for none. */
    static String url(Object key) {
        return key == null || "".equals(key) ? "" : PICTURE_HOST + key;
    }

    /**
     * The text parts of a multipart body; the file parts go to files by their name.
     */
    private static Map<String, String> multipart(byte[] body, String boundary, Map<String, byte[]> files) {
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            String name = headers.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            if (headers.contains("filename=")) {
                files.put(name, content);
            } else {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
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
        Map<String, Object> signedIn = new LinkedHashMap<>(user);
        signedIn.put("labels", users.shown((String) user.get("id")).get("labels"));
        return ok(signedIn);
    }

    /**
     * The newest PAGE_SIZE messages older than lastId (all, for lastId 0), newest first; lastId of
     * the answer is the oldest one's id, for the next page.
     */
    static Map<String, Object> page(List<Map<String, Object>> messages, Map<String, String> query) {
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

    static Map<String, Object> ok(Object data) {
        return result("200", "success", data);
    }

    static Map<String, Object> result(String code, String msg, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        return result;
    }
}
