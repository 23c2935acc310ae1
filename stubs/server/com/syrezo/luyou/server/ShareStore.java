/*
 * Stand-in for the share side of the app's server (the 车友圈): the shares and drafts, their likes,
 * comments and replies, kept in memory from what the app sends; the home banner ads, the share tags
 * and the sensitive words come from seed.json. It also stands in for Qiniu's upload service (the
 * upload tokens, the form upload and the zone query), whose host is this server.
 */
package com.syrezo.luyou.server;

import com.tencent.imsdk.ImServiceStandIn;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class ShareStore {

    private final LuyouServer mServer;

    private final List<Map<String, Object>> mBanners = new ArrayList<>();
    private final Map<Integer, Integer> mBannerClicks = new LinkedHashMap<>();
    private final List<Map<String, Object>> mTags = new ArrayList<>();
    private final List<String> mSensitiveWords = new ArrayList<>();
    /** Shares and drafts, likes, and comments with their replies, oldest first. */
    private final List<Share> mShares = new ArrayList<>();
    private final List<Like> mLikes = new ArrayList<>();
    private final List<Remark> mRemarks = new ArrayList<>();
    /** The Qiniu upload tokens handed out: the only ones the upload takes. */
    private final Set<String> mTokens = new HashSet<>();
    /** The last id given to a share, like, comment or reply. */
    private int mLastId;

    ShareStore(LuyouServer server) {
        mServer = server;
    }

    /** Forgets everything and takes the banners, tags and sensitive words of the seed. */
    void reset(Map<String, List<Map<String, Object>>> seed) {
        mBanners.clear();
        mBannerClicks.clear();
        mTags.clear();
        mSensitiveWords.clear();
        mShares.clear();
        mLikes.clear();
        mRemarks.clear();
        mTokens.clear();
        mLastId = 0;
        for (Map<String, Object> banner : seed.get("banners")) {
            mBanners.add(map("id", ((Number) banner.get("id")).intValue(), "type", ((Number) banner.get("type")).intValue(),
                    "urlImg", banner.get("urlImg"), "links", banner.get("links")));
        }
        for (Map<String, Object> tag : seed.get("tags")) {
            mTags.add(map("id", ((Number) tag.get("id")).intValue(), "tag_name", tag.get("tag_name")));
        }
        for (Map<String, Object> word : seed.get("sensitiveWords")) {
            mSensitiveWords.add((String) word.get("word"));
        }
    }

    /** How many times the banner ad was tapped. */
    public int bannerClicks(int id) {
        synchronized (mServer) {
            return mBannerClicks.getOrDefault(id, 0);
        }
    }

    /** The user's published shares, oldest first: each one's id, time and text. */
    List<Map<String, Object>> published(String userId) {
        return filter(mShares, share -> !share.draft && share.userId.equals(userId)).stream()
                .map(share -> map("id", share.id, "time", share.time, "contents", share.contents))
                .collect(Collectors.toList());
    }

    /** The answer to one of the share endpoints or of Qiniu's, or null for another path. */
    Object answer(String path, Map<String, String> query, Map<String, String> form, String rawForm) {
        switch (path) {
            case "/api/v1/adImgList":
                return LuyouServer.ok(filter(mBanners, banner -> banner.get("type").equals(number(query.get("type")))));
            case "/api/v1/clickBanner":
                return clickBanner(number(form.get("id")));
            case "/api/v1/tagList":
            case "/api/v1/shareTagList":
                return LuyouServer.ok(new ArrayList<>(mTags));
            case "/api/v1/addShare":
                return addShare(viewer(form), number(form.get("type")), form.getOrDefault("content", ""),
                        number(form.get("contentId")), values(rawForm, "tagId[]"), values(rawForm, "imgUrl[]"));
            case "/api/v1/shareContents":
                return shareContents(viewer(query), query.get("userId"), query.get("type"),
                        number(query.get("id")), number(query.get("tagId")));
            case "/api/v1/contentDetails":
                return contentDetails(viewer(query), number(query.get("shareContentsId")));
            case "/api/v1/contentLikes":
                return contentLikes(viewer(form), number(form.get("shareContentsId")));
            case "/api/v1/isContent": {
                Share draft = draftOf(viewer(query));
                return LuyouServer.ok(draft == null ? null : draftBean(draft));
            }
            case "/api/v1/delShare":
                return delShare(viewer(query), number(form.get("contentId")));
            case "/api/v1/commentLists":
                return commentLists(number(query.get("contentId")), number(query.get("lastId")));
            case "/api/v1/userComments":
                return userComments(form);
            case "/api/v1/replayLists":
                return replayLists(number(query.get("commentId")), number(query.get("lastId")));
            case "/api/v1/likeLists":
                return likeLists(query.get("userId"), number(query.get("lastId")));
            case "/api/v1/userCommentLists":
                return userCommentLists(query.get("userId"), number(query.get("lastId")));
            case "/api/v1/qiniuToken":
                return qiniuToken();
            case "/v2/query":
                return zone();
            default:
                return null;
        }
    }

    private Map<String, Object> clickBanner(int id) {
        if (filter(mBanners, banner -> banner.get("id").equals(id)).isEmpty()) {
            return LuyouServer.result("404", "广告不存在", null);
        }
        mBannerClicks.merge(id, 1, Integer::sum);
        return LuyouServer.ok(null);
    }

    /**
     * Type 0 publishes the user's share contentId again, or a new share (the draft contentId it was
     * written from, if any, is spent). Type 3 keeps the user's one draft. Data: the share as saved.
     */
    private Map<String, Object> addShare(String userId, int type, String content, int contentId,
                                         List<String> tagIds, List<String> images) {
        if (mSensitiveWords.stream().anyMatch(content::contains)) {
            return LuyouServer.result("8000", "内容包含敏感词", null);
        }
        Share share = find(contentId);
        Share draft = draftOf(userId);
        if (type == 3) {
            share = draft != null ? draft : add(new Share(), userId, true);
        } else if (share == null || share.draft || !share.userId.equals(userId)) {
            if (draft != null && draft.id == contentId) {
                mShares.remove(draft);
            }
            share = add(new Share(), userId, false);
        }
        share.contents = content;
        share.tags = tagIds.stream().map(Integer::valueOf).collect(Collectors.toList());
        share.images = images;
        return LuyouServer.result("200", type == 3 ? "保存成功" : "发布成功", draftBean(share));
    }

    /**
     * The published shares of a kind (all; the user's IM friends'; the user's own; those with the
     * tag), newest first, PAGE_SIZE at a time before lastId; issLike is 1 when the viewer likes one.
     */
    private Map<String, Object> shareContents(String viewer, String userId, String type, int lastId, int tagId) {
        List<String> friends = "friends".equals(type) ? ImServiceStandIn.get().getFriends(userId) : null;
        List<Share> shares = filter(mShares, share -> !share.draft && ("all".equals(type)
                || friends != null && friends.contains(share.userId)
                || "self".equals(type) && share.userId.equals(userId)
                || "searchTag".equals(type) && share.tags.contains(tagId)));
        Map<String, Object> answer = page(shares, true, lastId, share -> {
            Map<String, Object> user = user(share.userId);
            return map("shareContentsId", share.id, "userId", number(share.userId),
                    "nickname", user.get("nickname"), "avatar", user.get("avatar"), "contents", share.contents,
                    "imgUrl", map("img", share.images.isEmpty() ? "" : share.images.get(0)),
                    "likeNums", likes(share.id, null), "issLike", likes(share.id, viewer),
                    "car_name", user.getOrDefault("car_name", ""), "brand", user.getOrDefault("brand", ""),
                    "gid", user.getOrDefault("gid", ""));
        });
        answer.put("totalCount", shares.size());
        return answer;
    }

    /** The share with its tags and pictures; isLike is 1 when the viewer likes it. */
    private Map<String, Object> contentDetails(String viewer, int id) {
        Share share = find(id);
        if (share == null || share.draft) {
            return LuyouServer.result("404", "分享不存在", new ArrayList<>());
        }
        Map<String, Object> user = user(share.userId);
        List<Map<String, Object>> images = share.images.stream()
                .map(image -> map("imgUrl", image, "video", image.contains("_$_lyv_")))
                .collect(Collectors.toList());
        return LuyouServer.ok(Collections.singletonList(map("userId", number(share.userId),
                "nickname", user.get("nickname"), "avatar", user.get("avatar"), "contents", share.contents,
                "createTime", share.time, "likeNums", likes(id, null), "isLike", likes(id, viewer),
                "tagList", tags(share), "imgUrl", images)));
    }

    /** Likes the share, or takes the like back. */
    private Map<String, Object> contentLikes(String userId, int id) {
        Share share = find(id);
        if (share == null || share.draft) {
            return LuyouServer.result("404", "分享不存在", null);
        }
        if (mLikes.removeIf(like -> like.shareId == id && like.userId.equals(userId))) {
            return LuyouServer.result("200", "取消点赞", null);
        }
        Like like = add(new Like(), mLikes);
        like.shareId = id;
        like.userId = userId;
        return LuyouServer.result("200", "点赞成功", null);
    }

    /** Deletes the user's own share with its likes, comments and replies. */
    private Map<String, Object> delShare(String userId, int id) {
        Share share = find(id);
        if (share == null || !share.userId.equals(userId)) {
            return LuyouServer.result("404", "分享不存在", null);
        }
        mShares.remove(share);
        mLikes.removeIf(like -> like.shareId == id);
        mRemarks.removeIf(remark -> remark.shareId == id);
        return LuyouServer.result("200", "删除成功", null);
    }

    /** The share's comments, oldest first, PAGE_SIZE at a time after lastId. */
    private Map<String, Object> commentLists(int contentId, int lastId) {
        return page(filter(mRemarks, remark -> remark.shareId == contentId && remark.commentId == 0), false, lastId,
                comment -> map("id", comment.id, "fromUserId", number(comment.fromUserId),
                        "fromNickname", comment.fromNickname, "fromAvatar", comment.fromAvatar,
                        "comment", comment.comment,
                        "replayNums", filter(mRemarks, remark -> remark.commentId == comment.id).size()));
    }

    /**
     * A comment on the share (type "comments"), or a reply (type "replays") to the comment commentId
     * (replayType 1, replayId = commentId) or to its reply replayId (replayType 0). Data: its id.
     */
    private Map<String, Object> userComments(Map<String, String> form) {
        int commentId = "replays".equals(form.get("type")) ? number(form.get("commentId")) : 0;
        Share share = find(number(form.get("contentId")));
        if (share == null || share.draft || commentId != 0
                && filter(mRemarks, remark -> remark.id == commentId && remark.commentId == 0).isEmpty()) {
            return LuyouServer.result("404", "分享或评论不存在", null);
        }
        Remark remark = add(new Remark(), mRemarks);
        remark.shareId = share.id;
        remark.commentId = commentId;
        remark.replayId = number(form.get("replayId"));
        remark.replayType = number(form.get("replayType"));
        remark.fromUserId = form.get("fromUserId");
        remark.fromNickname = form.get("fromNickname");
        remark.fromAvatar = form.get("fromAvatar");
        remark.toUserId = form.get("toUserId");
        remark.toNickname = form.get("toNickname");
        remark.comment = form.getOrDefault("comment", "");
        return LuyouServer.result("200", commentId == 0 ? "评论成功" : "回复成功", map("id", remark.id));
    }

    /** All the replies to the comment after lastId, oldest first. */
    private Map<String, Object> replayLists(int commentId, int lastId) {
        return LuyouServer.ok(filter(mRemarks, remark -> remark.commentId == commentId && remark.id > lastId).stream()
                .map(reply -> map("id", reply.id, "fromUserId", number(reply.fromUserId),
                        "fromNickname", reply.fromNickname, "fromAvatar", reply.fromAvatar,
                        "toUserId", number(reply.toUserId), "toNickname", reply.toNickname,
                        "replayId", reply.replayId, "replayType", reply.replayType, "comment", reply.comment,
                        "commentId", reply.commentId))
                .collect(Collectors.toList()));
    }

    /**
     * The likes of the user's shares, newest first, PAGE_SIZE at a time before lastId: who liked
     * which share (its text, or with agreeType 1 its first picture's address).
     */
    private Map<String, Object> likeLists(String userId, int lastId) {
        return page(filter(mLikes, like -> find(like.shareId).userId.equals(userId)), true, lastId, like -> {
            Share share = find(like.shareId);
            Map<String, Object> user = user(like.userId);
            return map("contentId", share.id, "nickname", user.get("nickname"), "avatar", LuyouServer.url(user.get("avatar")),
                    "createTime", like.time, "agreeType", share.images.isEmpty() ? 0 : 1,
                    "contents", share.contents, "imgUrl", picture(share));
        });
    }

    /**
     * The comments and replies written to the user, newest first, PAGE_SIZE at a time before lastId:
     * type 1 a comment on their share, 2 a reply to their comment, 3 a reply to their reply; joinId is
     * the comment's or reply's own id. The share shows as its text, or (commentType 1) its picture.
     */
    private Map<String, Object> userCommentLists(String userId, int lastId) {
        return page(filter(mRemarks, remark -> remark.toUserId != null && remark.toUserId.equals(userId)), true,
                lastId, remark -> {
                    Share share = find(remark.shareId);
                    return map("commentId", remark.commentId == 0 ? remark.id : remark.commentId,
                            "contentId", share.id, "joinId", remark.id,
                            "type", remark.commentId == 0 ? 1 : remark.replayType == 1 ? 2 : 3,
                            "commentType", share.images.isEmpty() ? 0 : 1, "fromUserId", number(remark.fromUserId),
                            "fromNickname", remark.fromNickname, "fromAvatar", LuyouServer.url(remark.fromAvatar),
                            "toNickname", remark.toNickname, "createTime", remark.time, "content", share.contents,
                            "imgUrl", picture(share), "comment", remark.comment);
                });
    }

    /** A new Qiniu upload token: access key, signature and the encoded put policy. */
    private Map<String, Object> qiniuToken() {
        Base64.Encoder base64 = Base64.getUrlEncoder();
        String policy = "{\"scope\":\"luyou\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String token = "luyou-ak:" + base64.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8))
                + ":" + base64.encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        mTokens.add(token);
        return LuyouServer.ok(map("token", token));
    }

    /**
     * Qiniu's form upload (fields token and key, file part "file"): keeps the file under its key in
     * files and answers its key and hash, or an error.
     */
    Map<String, Object> upload(Map<String, String> form, byte[] file, Map<String, byte[]> files) {
        if (!mTokens.contains(form.get("token"))) {
            return map("error", "bad token");
        } else if (file == null) {
            return map("error", "file not specified");
        }
        try {
            // Qiniu's hash of a file up to 4 MB: 0x16 and its SHA-1, URL-safe Base64.
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(file);
            byte[] tag = new byte[sha1.length + 1];
            tag[0] = 0x16;
            System.arraycopy(sha1, 0, tag, 1, sha1.length);
            String hash = Base64.getUrlEncoder().encodeToString(tag);
            String key = form.getOrDefault("key", hash);
            files.put(key, file);
            return map("hash", hash, "key", key);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The HTTP status of an upload's answer, as Qiniu gives it. */
    static int status(Map<String, Object> upload) {
        return !upload.containsKey("error") ? 200 : "bad token".equals(upload.get("error")) ? 401 : 400;
    }

    /** Qiniu's zone query: every upload host of the zone is this server. */
    private Map<String, Object> zone() {
        Map<String, Object> hosts = map("main", Collections.singletonList(mServer.address()
                .replace("http://", "").replace("/", "")), "backup", new ArrayList<>());
        return map("ttl", 86400, "up", map("acc", hosts, "src", hosts, "old_acc", hosts, "old_src", hosts));
    }

    /**
     * PAGE_SIZE records after lastId (from the start, for lastId 0), newest or oldest first; lastId
     * of the answer is the last one's id, for the next page.
     */
    private static <T extends Rec> Map<String, Object> page(List<T> oldestFirst, boolean newestFirst, int lastId,
                                                            Function<T, Map<String, Object>> view) {
        List<T> ordered = new ArrayList<>(oldestFirst);
        if (newestFirst) {
            Collections.reverse(ordered);
        }
        List<Map<String, Object>> page = new ArrayList<>();
        int last = lastId;
        for (T record : ordered) {
            if (page.size() < LuyouServer.PAGE_SIZE
                    && (lastId == 0 || (newestFirst ? record.id < lastId : record.id > lastId))) {
                page.add(view.apply(record));
                last = record.id;
            }
        }
        Map<String, Object> answer = LuyouServer.ok(page);
        answer.put("lastId", last);
        return answer;
    }

    /** The share as the editor takes it (EdiShareContent_DataBean). */
    private Map<String, Object> draftBean(Share share) {
        return map("id", share.id, "contents", share.contents, "userId", number(share.userId),
                "imgUrl", share.images, "tagsId", tags(share));
    }

    private List<Map<String, Object>> tags(Share share) {
        return filter(mTags, tag -> share.tags.contains(tag.get("id")));
    }

    /** The address of the share's first picture, or "". */
    private String picture(Share share) {
        return share.images.isEmpty() ? "" : LuyouServer.url(share.images.get(0));
    }

    /** The number of likes of the share (by userId only, when given). */
    private int likes(int shareId, String userId) {
        return filter(mLikes, like -> like.shareId == shareId && (userId == null || userId.equals(like.userId))).size();
    }

    private Share find(int id) {
        return filter(mShares, share -> share.id == id).stream().findFirst().orElse(null);
    }

    private Share draftOf(String userId) {
        return filter(mShares, share -> share.draft && share.userId.equals(userId)).stream().findFirst().orElse(null);
    }

    private Share add(Share share, String userId, boolean draft) {
        share.userId = userId;
        share.draft = draft;
        return add(share, mShares);
    }

    /** Gives the record the next id and the time now, and keeps it. */
    private <T extends Rec> T add(T record, List<T> records) {
        record.id = ++mLastId;
        record.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        records.add(record);
        return record;
    }

    private Map<String, Object> user(String id) {
        return mServer.usersByOpenid.values().stream().filter(user -> user.get("id").equals(id))
                .findFirst().orElse(new LinkedHashMap<>());
    }

    /** The user the token (_token) was given to, else the userId the app sent. */
    private String viewer(Map<String, String> params) {
        return mServer.usersByOpenid.values().stream()
                .filter(user -> params.get("_token") != null && params.get("_token").equals(user.get("luyou_token")))
                .map(user -> (String) user.get("id")).findFirst().orElse(params.get("userId"));
    }

    private static <T> List<T> filter(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).collect(Collectors.toList());
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Every value of a field that a form repeats (such as tagId[]), in order. */
    static List<String> values(String rawForm, String name) {
        List<String> values = new ArrayList<>();
        for (String pair : rawForm.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals(name)) {
                values.add(URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static class Rec {
        int id;
        String time;
    }

    private static final class Share extends Rec {
        String userId;
        String contents;
        List<Integer> tags;
        List<String> images;
        boolean draft;
    }

    private static final class Like extends Rec {
        int shareId;
        String userId;
    }

    /** A comment (commentId 0) or a reply to the comment commentId. */
    private static final class Remark extends Rec {
        int shareId;
        int commentId;
        int replayId;
        int replayType;
        String fromUserId;
        String fromNickname;
        String fromAvatar;
        String toUserId;
        String toNickname;
        String comment;
    }
}
