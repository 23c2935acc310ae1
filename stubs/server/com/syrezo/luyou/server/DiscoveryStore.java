/*
 * Stand-in for the discovery side of the app's server: the recommended users' cards, the count of
 * friend requests made from them, the public groups to find and the search by the group's number,
 * and the matching game (the users' roles, their nicknames in the game, the comments shown over its
 * screen, the reports of partners, and the queue that pairs the users waiting for a partner), kept
 * in memory from what the app sends; the game's roles come from seed.json.
 *
 * The groups found are those made through the server (LuyouServer.groupNumbers): the real server
 * knows only those, and the IM service's stand-in lists no groups but a member's.
 */
package com.syrezo.luyou.server;

import static com.syrezo.luyou.server.ShareStore.map;
import static com.syrezo.luyou.server.ShareStore.number;

import com.tencent.imsdk.ImServiceStandIn;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class DiscoveryStore {

    /**
     * The number of members at which a group is marked hot: it stands for the setting that the
     * operators enter on the real server.
     */
    private static final int HOT_MEMBERS = 100;

    private final LuyouServer mServer;

    /** The matching game's roles, by id, describeName and type (1 a man's, 2 a woman's). */
    private final List<Map<String, Object>> mRoles = new ArrayList<>();
    /** When each group made through the server was made ("yyyy-MM-dd HH:mm:ss"), by its IM id. */
    public final Map<String, String> createdAt = new LinkedHashMap<>();
    /** The times of the friend requests each user made from the cards, oldest first. */
    private final Map<String, List<String>> mFriendRequests = new LinkedHashMap<>();
    /** The users waiting for a partner, first come first. */
    private final List<String> mWaiting = new ArrayList<>();
    /** The pairings that one side has not heard of yet: that user, and the partner they get. */
    private final Map<String, String> mPairings = new LinkedHashMap<>();

    /** The comments sent over the matching game's screen, oldest first: user_id, content, time. */
    public final List<Map<String, Object>> comments = new ArrayList<>();
    /** The reports of partners, oldest first: user_id, be_user_id (the one reported), content, time. */
    public final List<Map<String, Object>> reports = new ArrayList<>();

    DiscoveryStore(LuyouServer server) {
        mServer = server;
    }

    /** Forgets everything and takes the roles of the seed. */
    void reset(Map<String, List<Map<String, Object>>> seed) {
        mRoles.clear();
        createdAt.clear();
        mFriendRequests.clear();
        mWaiting.clear();
        mPairings.clear();
        comments.clear();
        reports.clear();
        for (Map<String, Object> role : seed.get("sexTypes")) {
            mRoles.add(map("id", ((Number) role.get("id")).intValue(), "describeName", role.get("describeName"),
                    "type", ((Number) role.get("type")).intValue()));
        }
    }

    /** Records that the server made the group now. */
    void groupCreated(String groupId) {
        createdAt.put(groupId, now());
    }

    /** The answer to one of the discovery endpoints, or null for another path. */
    Object answer(String path, Map<String, String> query, Map<String, String> form, Map<String, byte[]> parts,
                  String rawForm) {
        switch (path) {
            case "/api/v1/user/indexRecommend":
                return recommend(form.get("id"), "3");
            case "/api/v1/user/luyouRecommends":
                return recommend(form.get("id"), form.get("condition"));
            case "/api/v1/user/RequestFriend":
                return requestFriend(form.get("id"));
            case "/api/v1/findGroup":
                return findGroup(query.get("id"), number(query.get("page")));
            case "/api/v1/searchAddGroup":
                return searchGroup(number(form.get("group_id")));
            case "/api/v1/sexList":
                return LuyouServer.ok(map("man", roles(1), "woman", roles(2)));
            case "/api/v1/wxUpdateSex":
                return chooseRole(form.get("user_id"), number(form.get("sexId")));
            case "/api/v1/wxUpdateNickName":
                return rename(form.get("user_id"), form.get("nickname"));
            case "/api/v1/screens":
                // A report names the one reported (be_user_id) in the query; a comment comes in the form.
                return query.containsKey("be_user_id")
                        ? report(query.get("user_id"), query.get("be_user_id"), query.get("content"))
                        : comment(form.get("user_id"), form.get("content"));
            case "/api/v1/screenList":
                return LuyouServer.ok(comments.stream().map(comment -> map("content", comment.get("content")))
                        .collect(Collectors.toList()));
            case "/api/v1/friendMatchs":
                return match(query.get("user_id"));
            case "/api/v1/destorySmembers":
                return leaveQueue(query.get("user_id"));
            default:
                return null;
        }
    }

    /**
     * The cards of the signed-in users other than the user (id) and the user's IM friends, in the
     * order they first signed in: all of them (condition "3"), or the men ("1") or the women ("2").
     */
    private Map<String, Object> recommend(String id, String condition) {
        if (user(id) == null) {
            return LuyouServer.result("404", "用户不存在", null);
        }
        List<String> friends = ImServiceStandIn.get().getFriends(id);
        int sex = "1".equals(condition) ? 1 : "2".equals(condition) ? 2 : 0;
        return LuyouServer.ok(mServer.usersByOpenid.values().stream()
                .filter(user -> !user.get("id").equals(id) && !friends.contains(user.get("id")))
                .filter(user -> sex == 0 || sex(user) == sex)
                .map(this::card).collect(Collectors.toList()));
    }

    /**
     * A user's card: the profile's vip as a number, the certified cars (with no logo: the seed's
     * brands have none), the photo wall and the labels.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> card(Map<String, Object> user) {
        Map<String, Object> shown = mServer.users.shown((String) user.get("id"));
        return map("user_id", number((String) user.get("id")), "nickname", user.get("nickname"),
                "avatar", user.get("avatar"), "sex", sex(user), "vip", number((String) shown.get("vip")),
                "gid", user.getOrDefault("gid", ""),
                "cars", ((List<Map<String, Object>>) shown.get("cars")).stream()
                        .map(car -> map("name", car.get("name"), "carLogo", "")).collect(Collectors.toList()),
                "phones", ((List<Map<String, Object>>) shown.get("photos")).stream()
                        .map(photo -> map("img", photo.get("img"))).collect(Collectors.toList()),
                "labels", ((List<Map<String, Object>>) shown.get("labels")).stream()
                        .map(label -> map("label_name", label.get("label_name"))).collect(Collectors.toList()));
    }

    /** Records a friend request made by the user (id); data: how many the user made today. */
    private Map<String, Object> requestFriend(String id) {
        if (user(id) == null) {
            return LuyouServer.result("404", "用户不存在", null);
        }
        String now = now();
        List<String> times = mFriendRequests.computeIfAbsent(id, key -> new ArrayList<>());
        times.add(now);
        return LuyouServer.ok((int) times.stream().filter(time -> time.startsWith(now.substring(0, 10))).count());
    }

    /**
     * The public groups that one may apply to and that the user (id) is not a member of, newest
     * first, PAGE_SIZE a page from page 1; hot: the member count of a hot group.
     */
    private Map<String, Object> findGroup(String id, int page) {
        List<String> ids = new ArrayList<>(mServer.groupNumbers.keySet());
        Collections.reverse(ids);
        List<Map<String, Object>> groups = ids.stream().filter(groupId -> {
            TIMGroupDetailInfo info = ImServiceStandIn.get().getGroupInfo(groupId);
            return info != null && "Public".equals(info.getGroupType())
                    && info.getGroupAddOpt() != TIMGroupAddOpt.TIM_GROUP_ADD_FORBID
                    && !ImServiceStandIn.get().getGroupMembers(groupId).contains(id);
        }).map(this::group).sorted(Comparator.comparing(group -> (String) group.get("group_create_at"),
                Comparator.reverseOrder())).collect(Collectors.toList());
        int first = Math.min((Math.max(page, 1) - 1) * LuyouServer.PAGE_SIZE, groups.size());
        Map<String, Object> answer = LuyouServer.ok(new ArrayList<>(groups.subList(first,
                Math.min(first + LuyouServer.PAGE_SIZE, groups.size()))));
        answer.put("hot", HOT_MEMBERS);
        return answer;
    }

    /** The group that the app shows under this number; code "404" for none. */
    private Map<String, Object> searchGroup(int number) {
        String id = mServer.groupNumbers.entrySet().stream().filter(entry -> entry.getValue() == number)
                .map(Map.Entry::getKey).findFirst().orElse(null);
        if (id == null || ImServiceStandIn.get().getGroupInfo(id) == null) {
            return LuyouServer.result("404", "群组不存在", null);
        }
        return LuyouServer.ok(group(id));
    }

    /**
     * A group as the app lists it: made when the server made it (else when the IM service did),
     * applyjoin 1 when anyone may join and 0 when the owner lets in, its owner, and the first three
     * members (owner first).
     */
    private Map<String, Object> group(String id) {
        TIMGroupDetailInfo info = ImServiceStandIn.get().getGroupInfo(id);
        List<String> members = ImServiceStandIn.get().getGroupMembers(id);
        return map("tencent_id", id, "title", info.getGroupName(), "group_avatar", info.getFaceUrl(),
                "group_create_at", createdAt.getOrDefault(id, info.getCreateTime() == 0 ? ""
                        : time(new Date(info.getCreateTime() * 1000))),
                "applyjoin", info.getGroupAddOpt() == TIMGroupAddOpt.TIM_GROUP_ADD_ANY ? 1 : 0,
                "userCount", members.size(), "manager_nickname", nickname(info.getGroupOwner()),
                "manager_avatar", avatar(info.getGroupOwner()),
                "user", members.stream().limit(3).map(member -> map("avatar", avatar(member)))
                        .collect(Collectors.toList()));
    }

    /** The roles of the type (1 a man's, 2 a woman's), by id. */
    private List<Map<String, Object>> roles(int type) {
        return mRoles.stream().filter(role -> role.get("type").equals(type))
                .map(role -> map("id", role.get("id"), "describeName", role.get("describeName"), "type", type))
                .collect(Collectors.toList());
    }

    /** The user takes the role (sexId) in the matching game: sexId and sexDescribe of the user. */
    private Map<String, Object> chooseRole(String userId, int roleId) {
        Map<String, Object> user = user(userId);
        Map<String, Object> role = mRoles.stream().filter(one -> one.get("id").equals(roleId)).findFirst()
                .orElse(null);
        if (user == null) {
            return LuyouServer.result("404", "用户不存在", null);
        } else if (role == null) {
            return LuyouServer.result("400", "角色不存在", null);
        }
        user.put("sexId", role.get("id"));
        user.put("sexDescribe", role.get("describeName"));
        return LuyouServer.result("200", "修改成功", null);
    }

    /** Renames the user, as the profile's nickname does. */
    private Map<String, Object> rename(String userId, String nickname) {
        Map<String, Object> user = user(userId);
        if (user == null || nickname == null || nickname.isEmpty()) {
            return LuyouServer.result("400", "昵称修改失败", null);
        }
        user.put("nickname", nickname);
        return LuyouServer.result("200", "修改成功", null);
    }

    /** Keeps the user's comment, shown over the matching game's screen to everyone. */
    private Map<String, Object> comment(String userId, String content) {
        if (user(userId) == null || content == null || content.isEmpty()) {
            return LuyouServer.result("400", "发布失败", null);
        }
        comments.add(map("user_id", userId, "content", content, "time", now()));
        return LuyouServer.result("200", "发布成功", null);
    }

    /**
     * Keeps the user's report of a partner (be_user_id, who may be the operators' account that the
     * app's stand-in partner chats as) for the reason given (content).
     */
    private Map<String, Object> report(String userId, String reported, String content) {
        if (user(userId) == null || reported == null || reported.isEmpty() || content == null || content.isEmpty()) {
            return LuyouServer.result("400", "举报失败", null);
        }
        reports.add(map("user_id", userId, "be_user_id", reported, "content", content, "time", now()));
        return LuyouServer.result("200", "举报成功", new ArrayList<>());
    }

    /**
     * The user polls for a partner. A pairing the user has not heard of gives its partner (once).
     * Else the first user waiting who is not the user's IM friend (the app waits on when it meets a
     * friend) becomes the partner: both leave the queue, and the partner hears of the user at their
     * next poll. Else the user waits in the queue, and data is empty.
     */
    private Map<String, Object> match(String userId) {
        if (user(userId) == null) {
            return LuyouServer.result("404", "用户不存在", new ArrayList<>());
        }
        String partner = mPairings.remove(userId);
        if (partner == null) {
            List<String> friends = ImServiceStandIn.get().getFriends(userId);
            partner = mWaiting.stream().filter(waiting -> !waiting.equals(userId) && !friends.contains(waiting))
                    .findFirst().orElse(null);
            if (partner != null) {
                mWaiting.remove(partner);
                mWaiting.remove(userId);
                mPairings.put(partner, userId);
            } else if (!mWaiting.contains(userId)) {
                mWaiting.add(userId);
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        if (partner != null) {
            Map<String, Object> user = user(partner);
            data.add(map("id", number(partner), "nickname", user == null ? "" : user.get("nickname"),
                    "sexDescribe", user == null ? "" : user.getOrDefault("sexDescribe", ""),
                    "carName", user == null ? "" : user.getOrDefault("car_name", "")));
        }
        return LuyouServer.result("200", "success", data);
    }

    /** The user stops waiting: leaves the queue, and the pairings not heard of yet are dropped. */
    private Map<String, Object> leaveQueue(String userId) {
        mWaiting.remove(userId);
        mPairings.remove(userId);
        mPairings.values().removeIf(partner -> partner.equals(userId));
        return LuyouServer.result("200", "success", new ArrayList<>());
    }

    /** The user's nickname as the server holds it, else as the IM service does, else "". */
    private String nickname(String id) {
        Map<String, Object> user = user(id);
        TIMUserProfile profile = ImServiceStandIn.get().getProfile(id);
        return user != null ? (String) user.get("nickname") : profile != null ? profile.getNickName() : "";
    }

    /** The user's avatar as the server holds it, else as the IM service does, else "". */
    private String avatar(String id) {
        Map<String, Object> user = user(id);
        TIMUserProfile profile = ImServiceStandIn.get().getProfile(id);
        return user != null ? (String) user.get("avatar") : profile != null ? profile.getFaceUrl() : "";
    }

    /** The user's sex: by the role chosen in the matching game (ids above 3 a woman's), else WeChat's. */
    private static int sex(Map<String, Object> user) {
        int sexId = ((Number) user.getOrDefault("sexId", 0)).intValue();
        return user.containsKey("sexDescribe") ? (sexId > 3 ? 2 : 1) : sexId;
    }

    private Map<String, Object> user(String id) {
        return mServer.usersByOpenid.values().stream().filter(user -> user.get("id").equals(id))
                .findFirst().orElse(null);
    }

    private static String now() {
        return time(new Date());
    }

    private static String time(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
