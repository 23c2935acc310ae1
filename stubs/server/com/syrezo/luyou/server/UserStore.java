/*
 * Stand-in for the user-centre side of the app's server: the profiles (nickname, avatar, photo wall,
 * labels, personal tags, questionnaire answers, VIP state, certified cars), the user's timeline, the
 * car certification, the version check, the VIP orders and the users' feedback, kept in memory from
 * what the app sends; the app's current version with its download link, the car brands, the
 * interest tags and the personal tags come from seed.json.
 *
 * Three services behind the real server are not rebuilt here:
 * - Reading the brand off a driving licence photo: the brand given is the seed's brand at
 *   Math.floorMod(Arrays.hashCode(the photo's bytes), number of brands), so a photo always reads as
 *   the same brand.
 * - The operators' review of a certification: reviewLicense stands for it.
 * - Payment: an order is recorded and answered as Alipay's or WeChat Pay's SDK takes it, but nothing
 *   pays it on this machine, so no endpoint makes a user VIP: setVip stands for the payment
 *   service's notice.
 */
package com.syrezo.luyou.server;

import static com.syrezo.luyou.server.ShareStore.map;
import static com.syrezo.luyou.server.ShareStore.number;
import static com.syrezo.luyou.server.ShareStore.values;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public final class UserStore {

    /** The WeChat Pay merchant: the app's WeChat app id and the merchant id. */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_PARTNER_ID = "1900000109";
    private static final String ALIPAY_APP_ID = "2021000000000001";

    private final LuyouServer mServer;

    /** The car brands the licence reading picks from, by id, name and initials (of the pinyin). */
    private final List<Map<String, Object>> mBrands = new ArrayList<>();
    /** The interest tags: groups (superLable) and the tags in them (parent_id), by id. */
    private final List<Map<String, Object>> mInterests = new ArrayList<>();
    /** The personal tags users choose from, by id and name. */
    private final List<Map<String, Object>> mPersonalities = new ArrayList<>();
    /** The app's current version and the address it is downloaded from. */
    private String mVersion;
    private String mDownload;
    /** The users' profiles by their id, made when first needed. */
    private final Map<String, Profile> mProfiles = new LinkedHashMap<>();
    /** The last id given to a photo. */
    private int mLastId;

    /** The VIP orders, oldest first: id, userId, channel ("alipay" or "wechat"), type, price, time. */
    public final List<Map<String, Object>> orders = new ArrayList<>();

    UserStore(LuyouServer server) {
        mServer = server;
    }

    /** Forgets everything and takes the brands, tags and the current (last) release of the seed. */
    void reset(Map<String, List<Map<String, Object>>> seed) {
        mBrands.clear();
        mProfiles.clear();
        orders.clear();
        mLastId = 0;
        for (Map<String, Object> brand : seed.get("brands")) {
            mBrands.add(map("id", ((Number) brand.get("id")).intValue(), "name", brand.get("name"),
                    "initials", brand.get("initials")));
        }
        mInterests.clear();
        for (Map<String, Object> tag : seed.get("interests")) {
            mInterests.add(map("id", ((Number) tag.get("id")).intValue(), "parent_id", ((Number) tag.get("parent_id")).intValue(),
                    "name", tag.get("name"), "superLable", tag.get("superLable"), "tagType", ((Number) tag.get("tagType")).intValue()));
        }
        mPersonalities.clear();
        for (Map<String, Object> tag : seed.get("personalities")) {
            mPersonalities.add(map("id", ((Number) tag.get("id")).intValue(), "name", tag.get("name")));
        }
        List<Map<String, Object>> releases = seed.get("releases");
        mVersion = (String) releases.get(releases.size() - 1).get("version");
        mDownload = (String) releases.get(releases.size() - 1).get("download");
    }

    /**
     * Makes the user a VIP until the day vipEnd ("yyyy-MM-dd"): vip "1" yearly, "2" monthly; or not
     * ("0", ""), as the payment service reports it.
     */
    public void setVip(String userId, String vip, String vipEnd) {
        synchronized (mServer) {
            Profile profile = profile(userId);
            if (profile == null) {
                throw new IllegalArgumentException("no such user: " + userId);
            }
            profile.vip = vip;
            profile.vipEnd = vipEnd;
        }
    }

    /** Publishes a new version of the app: the one the version check answers from now on. */
    public void setVersion(String version) {
        synchronized (mServer) {
            mVersion = version;
        }
    }

    /**
     * The operators' review of the user's certification waiting for it: rejected (status 2), or
     * passed (status 1), its car then joins the user's cars, or takes the place of the last one when
     * the user asked to change their car (changeCar) and not for one more (moreCar).
     */
    public void reviewLicense(String userId, boolean passed) {
        synchronized (mServer) {
            Profile profile = profile(userId);
            if (profile == null || profile.license == null || profile.license.status != 0) {
                throw new IllegalStateException("no certification waiting for review: " + userId);
            }
            profile.license.status = passed ? 1 : 2;
            if (passed) {
                Map<String, Object> car = map("name", profile.license.brand, "brand_id", mBrands.stream()
                        .filter(brand -> brand.get("name").equals(profile.license.brand))
                        .map(brand -> brand.get("id")).findFirst().orElse(0));
                if (profile.changeCar == 1 && profile.moreCar == 0) {
                    profile.cars.set(profile.cars.size() - 1, car);
                } else {
                    profile.cars.add(car);
                }
                profile.changeCar = 0;
                profile.moreCar = 0;
                // The feed shows the user's first car.
                user(userId).put("car_name", profile.cars.get(0).get("name"));
                user(userId).put("brand", profile.cars.get(0).get("name"));
            }
        }
    }

    /**
     * What others are shown of the user's profile: vip ("0", "1", "2"), cars (name, brand_id),
     * photos (id, img) and labels (label_name), as copies; null for no such user.
     */
    Map<String, Object> shown(String id) {
        Profile profile = profile(id);
        return profile == null ? null : map("vip", profile.vip, "cars", new ArrayList<>(profile.cars),
                "photos", new ArrayList<>(profile.photos), "labels", new ArrayList<>(profile.labels));
    }

    /** The answer to one of the user-centre endpoints, or null for another path. */
    Object answer(String path, Map<String, String> query, Map<String, String> form, Map<String, byte[]> parts,
                  String rawForm) {
        switch (path) {
            case "/api/v1/user/getPersonal":
                return personal(form.get("id"));
            case "/api/v1/user/fixNickname":
                return fixNickname(form.get("id"), form.get("nickname"));
            case "/api/v1/user/fixAvatar":
                // The profile editor sends the id in the query, the first profile step in the form.
                return fixAvatar(query.getOrDefault("id", form.get("id")), parts.get("avatar_img"));
            case "/api/v1/uploadPhone":
                return uploadPhoto(query.get("user_id"), parts.get("phone_img"));
            case "/api/v1/delPhone":
                return deletePhoto(number(form.get("id")));
            case "/api/v1/changePhotoOrder":
                return orderPhotos(form.get("user_id"), form);
            case "/api/v1/dynamicLists":
                return dynamics(query);
            case "/api/v1/version":
                return LuyouServer.ok(map("version", mVersion));
            case "/api/v1/Download":
                return LuyouServer.ok(map("url", mDownload));
            case "/api/v1/getOcrBrand":
                return readLicense(parts.get("license_image"));
            case "/api/v1/SummitLicense":
                return submitLicense(form.get("user_id"), form.get("brand"), form.get("url"));
            case "/api/v1/licenseStatus":
                return licenseStatus(form.get("user_id"));
            case "/api/v1/changeCar":
            case "/api/v1/moreCar":
                return askForCar(form.get("id"), path.endsWith("moreCar"));
            case "/api/v1/pay/AlipayAppOrder":
                return alipayOrder(order(form, "alipay"));
            case "/api/v1/pay/WxAppOrder":
                return wxOrder(order(form, "wechat"));
            case "/api/v1/feedback":
                return feedback(query.get("data"));
            case "/api/v1/feedbackList":
                return profile(query.get("user_id")) == null ? LuyouServer.result("404", "用户不存在", null)
                        : LuyouServer.ok(new ArrayList<>(profile(query.get("user_id")).feedbacks));
            case "/api/v1/answer":
                return answerQuestions(query.get("userId"), form.get("answer"));
            case "/api/v1/brandList":
                return LuyouServer.ok(mBrands.stream().map(brand -> map("brandName", brand.get("name"),
                        "initials", brand.get("initials"))).collect(Collectors.toList()));
            case "/api/v1/interestList":
                return LuyouServer.ok(new ArrayList<>(mInterests));
            case "/api/v1/interest":
                return chooseInterests(query.get("user_id"), values(rawForm, "interest_ids[]"));
            case "/api/v1/findPersonalities":
                return personalities(query.get("user_id"));
            case "/api/v1/addPersonalities":
                return choosePersonalities(query.get("user_id"), values(rawForm, "person_ids[]"));
            default:
                return null;
        }
    }

    /** The user's profile, or code "4004" for no such user. */
    private Map<String, Object> personal(String id) {
        Map<String, Object> user = user(id);
        if (user == null) {
            return LuyouServer.result("4004", "用户不存在", null);
        }
        Profile profile = profile(id);
        return LuyouServer.ok(map("nickname", user.get("nickname"), "avatar", user.get("avatar"),
                "sex", user.getOrDefault("sexId", 0), "vip", profile.vip, "vipEndTime", profile.vipEnd,
                "gid", user.getOrDefault("gid", ""), "cars", new ArrayList<>(profile.cars),
                "phones", new ArrayList<>(profile.photos), "labels", new ArrayList<>(profile.labels),
                "personalities", new ArrayList<>(profile.personalities), "answers", new ArrayList<>(profile.answers)));
    }

    /** Renames the user (the feed shows the new name too); the answer holds the name. */
    private Map<String, Object> fixNickname(String id, String nickname) {
        Map<String, Object> user = user(id);
        if (user == null || nickname == null || nickname.isEmpty()) {
            return map("code", 400, "msg", "昵称修改失败");
        }
        user.put("nickname", nickname);
        return map("code", 200, "msg", "修改成功", "nickname", nickname);
    }

    /** Keeps the picture as the user's avatar; the answer holds its address. */
    private Map<String, Object> fixAvatar(String id, byte[] picture) {
        Map<String, Object> user = user(id);
        if (user == null || picture == null) {
            return map("code", 400, "msg", "头像修改失败");
        }
        user.put("avatar", mServer.keep(picture));
        return map("code", 200, "msg", "修改成功", "url", user.get("avatar"));
    }

    /** Adds the picture at the end of the user's photo wall; data: the photo (id, img). */
    private Map<String, Object> uploadPhoto(String userId, byte[] picture) {
        Profile profile = profile(userId);
        if (profile == null || picture == null) {
            return LuyouServer.result("400", "照片上传失败", null);
        }
        Map<String, Object> photo = map("id", ++mLastId, "img", mServer.keep(picture));
        profile.photos.add(photo);
        return LuyouServer.ok(photo);
    }

    /** Takes the photo off its wall. */
    private Map<String, Object> deletePhoto(int id) {
        for (Profile profile : mProfiles.values()) {
            if (profile.photos.removeIf(photo -> photo.get("id").equals(id))) {
                return LuyouServer.ok(null);
            }
        }
        return LuyouServer.result("404", "照片不存在", null);
    }

    /**
     * Puts the user's photos in the order of the fields order[i] (photo ids by the slot i, which may
     * skip numbers); photos not named keep their order after them.
     */
    private Map<String, Object> orderPhotos(String userId, Map<String, String> form) {
        Profile profile = profile(userId);
        if (profile == null) {
            return LuyouServer.result("404", "用户不存在", null);
        }
        List<Integer> ids = form.keySet().stream().filter(key -> key.matches("order\\[\\d+]"))
                .sorted(Comparator.comparingInt(key -> number(key.replaceAll("\\D", ""))))
                .map(key -> number(form.get(key))).collect(Collectors.toList());
        profile.photos.sort(Comparator.comparingInt(photo -> ids.contains(photo.get("id"))
                ? ids.indexOf(photo.get("id")) : Integer.MAX_VALUE));
        return LuyouServer.ok(null);
    }

    /**
     * The user's timeline (userId): a line for each share they published, newest first, PAGE_SIZE
     * at a time before lastId, dated by its day ("yyyy-MM-dd").
     */
    private Map<String, Object> dynamics(Map<String, String> query) {
        String userId = query.get("userId");
        List<Map<String, Object>> dynamics = mServer.shares.published(userId).stream()
                .map(share -> map("id", share.get("id"), "userId", number(userId),
                        "dynamic", "发布了分享" + (share.get("contents").equals("") ? "" : "：" + share.get("contents")),
                        "addTime", ((String) share.get("time")).substring(0, 10)))
                .collect(Collectors.toList());
        return LuyouServer.page(dynamics, query);
    }

    /** Keeps the licence photo and reads a brand off it (see the top); the answer holds both. */
    private Map<String, Object> readLicense(byte[] photo) {
        if (photo == null || photo.length == 0) {
            return map("code", 400, "message", "请上传行驶证照片");
        }
        Map<String, Object> brand = mBrands.get(Math.floorMod(Arrays.hashCode(photo), mBrands.size()));
        return map("code", 200, "message", "识别成功", "brand", brand.get("name"), "url", mServer.keep(photo));
    }

    /**
     * The user's certification of a car of the brand, with the licence photo at url, waits for the
     * operators' review (status 0). A user whose certification passed certifies again only after
     * asking to change their car or for one more.
     */
    private Map<String, Object> submitLicense(String userId, String brand, String url) {
        Profile profile = profile(userId);
        if (profile == null || brand == null || brand.isEmpty()) {
            return map("code", 400, "msg", "认证信息不全");
        } else if (profile.license != null && profile.license.status == 1
                && profile.changeCar == 0 && profile.moreCar == 0) {
            return map("code", 400, "msg", "车辆已认证");
        }
        profile.license = new License();
        profile.license.brand = brand;
        profile.license.url = url;
        return map("code", 200, "msg", "提交成功");
    }

    /**
     * The user's last certification (licenseBrand: status 0 waiting, 1 passed, 2 rejected, and the
     * brand), none before they submit one; and whether they asked to change their car or for one
     * more. blindBrand (a car bound through a car machine) never comes: nothing binds one here.
     */
    private Map<String, Object> licenseStatus(String userId) {
        Profile profile = profile(userId);
        if (profile == null) {
            return map("code", 404, "msg", "用户不存在");
        }
        Map<String, Object> answer = map("code", 200, "msg", "success",
                "changeCar", profile.changeCar, "moreCar", profile.moreCar);
        if (profile.license != null) {
            answer.put("licenseBrand", map("status", profile.license.status, "carname", profile.license.brand));
        }
        return answer;
    }

    /**
     * A user with a certified car asks to certify a new one in its place (changeCar) or one more
     * (moreCar); the flag holds until a certification passes.
     */
    private Map<String, Object> askForCar(String id, boolean more) {
        Profile profile = profile(id);
        if (profile == null || profile.cars.isEmpty()) {
            return LuyouServer.result("400", "尚无认证车辆", null);
        }
        if (more) {
            profile.moreCar = 1;
        } else {
            profile.changeCar = 1;
        }
        return LuyouServer.ok(null);
    }

    /** Records the user's (id) order of VIP for a year (ordertype 1) or a month (2), or null. */
    private Map<String, Object> order(Map<String, String> form, String channel) {
        int type = number(form.get("ordertype"));
        if (user(form.get("id")) == null || type != 1 && type != 2) {
            return null;
        }
        Date now = new Date();
        Map<String, Object> order = map("id", new SimpleDateFormat("yyyyMMddHHmmss").format(now)
                        + String.format("%04d", orders.size() + 1), "userId", form.get("id"), "channel", channel,
                "type", type, "price", type == 1 ? "100.00" : "10.00",
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        orders.add(order);
        return order;
    }

    /** The order as Alipay's SDK takes it: the app pay request's parameters (unsigned: no merchant key here). */
    private Map<String, Object> alipayOrder(Map<String, Object> order) {
        if (order == null) {
            return LuyouServer.result("400", "订单参数有误", null);
        }
        String content = "{\"out_trade_no\":\"" + order.get("id") + "\",\"total_amount\":\"" + order.get("price")
                + "\",\"subject\":\"" + (order.get("type").equals(1) ? "VIP会员年费订单(12个月)" : "VIP会员月费订单(1个月)") + "\"}";
        return map("orderString", "app_id=" + ALIPAY_APP_ID + "&biz_content=" + encode(content)
                + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + encode((String) order.get("time"))
                + "&version=1.0");
    }

    /**
     * The order as WeChat Pay's SDK takes it (prepayid: the order's id), unsigned: no merchant key
     * here.
     */
    private Map<String, Object> wxOrder(Map<String, Object> order) {
        if (order == null) {
            return LuyouServer.result("400", "订单参数有误", null);
        }
        return map("appid", WX_APP_ID, "partnerid", WX_PARTNER_ID, "prepayid", order.get("id"),
                "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", "");
    }

    /**
     * Keeps the feedback in data (JSON: user_id, and feedback: the messages' type, 1 text or 2
     * picture, and content, the text or the picture's address) after the user's earlier feedback.
     */
    private Map<String, Object> feedback(String data) {
        try {
            JsonObject upload = new Gson().fromJson(data, JsonObject.class);
            Profile profile = profile(upload.get("user_id").getAsString());
            JsonArray messages = upload.getAsJsonArray("feedback");
            if (profile == null || messages == null || messages.size() == 0) {
                return LuyouServer.result("400", "反馈内容为空", null);
            }
            for (JsonElement message : messages) {
                profile.feedbacks.add(map("type", message.getAsJsonObject().get("type").getAsInt(),
                        "content", message.getAsJsonObject().get("content").getAsString()));
            }
            return LuyouServer.result("200", "反馈成功", null);
        } catch (JsonParseException | NullPointerException | IllegalStateException | UnsupportedOperationException e) {
            return LuyouServer.result("400", "反馈内容有误", null);
        }
    }

    /**
     * The user's answers to the newcomer questions (JSON: answer, each a question's pid and a value)
     * take the place of the earlier ones.
     */
    private Map<String, Object> answerQuestions(String userId, String answer) {
        Profile profile = profile(userId);
        try {
            JsonArray answers = new Gson().fromJson(answer, JsonObject.class).getAsJsonArray("answer");
            if (profile == null || answers == null || answers.size() == 0) {
                return LuyouServer.result("400", "请先回答问题", null);
            }
            profile.answers.clear();
            for (JsonElement one : answers) {
                profile.answers.add(map("pid", one.getAsJsonObject().get("pid").getAsInt(),
                        "value", one.getAsJsonObject().get("value").getAsString()));
            }
            return LuyouServer.result("200", "提交成功", null);
        } catch (JsonParseException | NullPointerException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
            return LuyouServer.result("400", "回答有误", null);
        }
    }

    /** The user's interests become these tags (ids of tags in a group), shown as their labels. */
    private Map<String, Object> chooseInterests(String userId, List<String> ids) {
        Profile profile = profile(userId);
        List<Map<String, Object>> tags = mInterests.stream().filter(tag -> tag.get("superLable").equals(false)
                && ids.contains(String.valueOf(tag.get("id")))).collect(Collectors.toList());
        if (profile == null || tags.isEmpty()) {
            return LuyouServer.result("400", "请选择兴趣标签", null);
        }
        profile.labels.clear();
        tags.forEach(tag -> profile.labels.add(map("label_name", tag.get("name"))));
        return LuyouServer.result("200", "提交成功", null);
    }

    /** Every personal tag, selected: whether the user chose it. */
    private Map<String, Object> personalities(String userId) {
        Profile profile = profile(userId);
        if (profile == null) {
            return LuyouServer.result("404", "用户不存在", null);
        }
        return LuyouServer.ok(mPersonalities.stream().map(tag -> map("id", tag.get("id"), "name", tag.get("name"),
                "selected", profile.personalities.stream().anyMatch(chosen -> chosen.get("name").equals(tag.get("name")))))
                .collect(Collectors.toList()));
    }

    /** The user's personal tags become these (ids). */
    private Map<String, Object> choosePersonalities(String userId, List<String> ids) {
        Profile profile = profile(userId);
        List<Map<String, Object>> tags = mPersonalities.stream()
                .filter(tag -> ids.contains(String.valueOf(tag.get("id")))).collect(Collectors.toList());
        if (profile == null || tags.isEmpty()) {
            return LuyouServer.result("400", "请选择个性标签", null);
        }
        profile.personalities.clear();
        tags.forEach(tag -> profile.personalities.add(map("name", tag.get("name"))));
        return LuyouServer.result("200", "保存成功", null);
    }

    /** The user's profile (made now if new), or null for no such user. */
    private Profile profile(String id) {
        return user(id) == null ? null : mProfiles.computeIfAbsent(id, key -> new Profile());
    }

    private Map<String, Object> user(String id) {
        return mServer.usersByOpenid.values().stream().filter(user -> user.get("id").equals(id))
                .findFirst().orElse(null);
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** What the user-centre holds about one user besides usersByOpenid. */
    private static final class Profile {
        String vip = "0";
        String vipEnd = "";
        /** The photo wall in its order: id and img (the address). */
        final List<Map<String, Object>> photos = new ArrayList<>();
        /** The certified cars, in the order certified: name and brand_id. */
        final List<Map<String, Object>> cars = new ArrayList<>();
        /** The labels, personal tags and answers that the user chose (label_name; name; pid, value). */
        final List<Map<String, Object>> labels = new ArrayList<>();
        final List<Map<String, Object>> personalities = new ArrayList<>();
        final List<Map<String, Object>> answers = new ArrayList<>();
        /** The feedback the user sent, oldest first: type (1 text, 2 picture) and content. */
        final List<Map<String, Object>> feedbacks = new ArrayList<>();
        /** The last certification submitted, or null. */
        License license;
        int changeCar;
        int moreCar;
    }

    private static final class License {
        String brand;
        /** The licence photo that the operators review. */
        String url;
        /** 0 waiting for review, 1 passed, 2 rejected. */
        int status;
    }
}
