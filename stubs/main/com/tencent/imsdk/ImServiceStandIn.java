/*
 * Keeps the IM service in the memory of this one JVM: unlike Tencent's servers, nothing it holds
 * outlives the process or a call to reset(). Its state is one set of maps behind a singleton, and
 * its methods that touch that state synchronize on the instance. Changes reach the client by
 * direct calls, made during the same call, to the single registered ClientListener and to any
 * device callbacks, not over a network.
 */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetType;
import com.tencent.imsdk.ext.group.TIMGroupPendencyHandledStatus;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.group.TIMGroupPendencyListGetSucc;
import com.tencent.imsdk.ext.group.TIMGroupPendencyMeta;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.friendship.TIMDelFriendType;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendPendencyInfo;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.imsdk.friendship.TIMFriendStatus;
import com.tencent.imsdk.friendship.TIMPendencyType;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Not part of the real Tencent IM SDK: the small IM service, kept in memory in this JVM, that the
 * stand-in SDK (com.tencent.imsdk, TUIKit) talks to in place of Tencent's servers. It holds users
 * and their profiles, user sigs, friends and friend requests, groups with their members and join
 * requests, and each user's conversations with their messages, drafts and read marks.
 *
 * <p>The public methods act for any user without a client (the app server's stand-in and tests
 * use them); they run at once and throw {@link ImException} with the real SDK's error codes when
 * the service refuses. What they change reaches the signed-in client's listeners on the main
 * thread. The package-private methods serve the stand-in client classes.
 */
public final class ImServiceStandIn {
    /** Peer of the System conversation that holds group system notices. */
    public static final String SYSTEM_PEER = "@TIM#SYSTEM";
    /** Sender of group tips and group system notices. */
    public static final String SYSTEM_SENDER = "@TIM#SYSTEM";

    /** How long after sending a message may be revoked, in seconds. */
    private static final long REVOKE_LIMIT_SECONDS = 120;
    private static final long DEFAULT_MAX_MEMBERS = 2000;
    private static final List<String> GROUP_TYPES = Arrays.asList("Public", "Private", "ChatRoom", "AVChatRoom");

    private static final ImServiceStandIn INSTANCE = new ImServiceStandIn();
    private static final AtomicLong UNIQUE_IDS = new AtomicLong(System.currentTimeMillis() << 8);
    /** Message "random" ids: a counter from a random start, so that no two messages share one. */
    private static final AtomicLong RANDS = new AtomicLong(new Random().nextInt(1 << 30) + 1L);

    /** A refusal of the service, with the real SDK's error code. */
    public static final class ImException extends RuntimeException {
        public final int code;

        public ImException(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** What the signed-in client is told; implemented by TIMManager. */
    interface ClientListener {
        void onMessages(String owner, List<TIMMessage> messages);

        void onRevoked(String owner, TIMMessageLocator locator, TIMConversation conversation);

        void onFriendsAdded(String owner, List<String> identifiers);

        void onFriendsDeleted(String owner, List<String> identifiers);

        void onFriendRequests(String owner, List<TIMFriendPendencyInfo> requests);

        void onFriendProfiles(String owner, List<TIMSNSChangeInfo> changes);

        void onServiceReset();
    }

    private static final class User {
        final String id;
        String nick = "";
        String face = "";
        int gender = TIMFriendGenderType.GENDER_UNKNOWN;
        String allowType = TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM;
        String signature = "";
        final Map<String, byte[]> custom = new LinkedHashMap<>();
        final Set<String> sigs = new HashSet<>();
        final Map<String, Friend> friends = new LinkedHashMap<>();
        final Map<String, Conv> convs = new LinkedHashMap<>();
        long friendPendencyReadTime;

        User(String id) {
            this.id = id;
        }
    }

    private static final class Friend {
        final String id;
        String remark = "";
        String wording = "";
        String source = "";
        long addTime;
        final List<String> groups = new ArrayList<>();

        Friend(String id) {
            this.id = id;
        }
    }

    private static final class FriendRequest {
        final String from;
        final String to;
        String wording;
        String source;
        String remark;
        String group;
        long time;

        FriendRequest(String from, String to) {
            this.from = from;
            this.to = to;
        }
    }

    private static final class Conv {
        final TIMConversationType type;
        final String peer;
        final List<TIMMessage> messages = new ArrayList<>();
        TIMMessageDraft draft;
        boolean hidden;

        Conv(TIMConversationType type, String peer) {
            this.type = type;
            this.peer = peer;
        }

        long lastActivity() {
            long last = messages.isEmpty() ? 0 : messages.get(messages.size() - 1).time;
            return draft == null ? last : Math.max(last, draft.getTimestamp());
        }

        long lastSeq() {
            return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).seq;
        }
    }

    private static final class Group {
        final String id;
        final String type;
        String name;
        String face;
        String owner;
        String intro = "";
        String notification = "";
        TIMGroupAddOpt addOpt;
        final long createTime;
        long lastInfoTime;
        long lastMsgTime;
        final Map<String, Member> members = new LinkedHashMap<>();

        Group(String id, String type, long createTime) {
            this.id = id;
            this.type = type;
            this.createTime = createTime;
        }
    }

    private static final class Member {
        final String user;
        int role;
        final long joinTime;
        TIMGroupReceiveMessageOpt opt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;

        Member(String user, int role, long joinTime) {
            this.user = user;
            this.role = role;
            this.joinTime = joinTime;
        }
    }

    private static final class JoinRequest {
        final String groupId;
        final String from;
        String wording;
        long time;
        boolean handled;
        String handledBy = "";
        String handledMsg = "";

        JoinRequest(String groupId, String from) {
            this.groupId = groupId;
            this.from = from;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final List<FriendRequest> friendRequests = new ArrayList<>();
    private final List<JoinRequest> joinRequests = new ArrayList<>();
    private long seq;
    private volatile ClientListener client;
    private final Map<String, java.util.function.Consumer<TIMMessage>> devices = new HashMap<>();

    private ImServiceStandIn() {
    }

    public static ImServiceStandIn get() {
        return INSTANCE;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long nextRand() {
        return RANDS.incrementAndGet();
    }

    static long nextUniqueId() {
        return UNIQUE_IDS.incrementAndGet();
    }

    void setClientListener(ClientListener listener) {
        client = listener;
    }

    // ---------------------------------------------------------------- accounts and profiles

    /** Forgets everything (users, sigs, friends, groups, messages) and signs the client out. */
    public synchronized void reset() {
        users.clear();
        groups.clear();
        friendRequests.clear();
        joinRequests.clear();
        devices.clear();
        ClientListener c = client;
        client = null;
        if (c != null) {
            c.onServiceReset();
        }
    }

    /** A new user sig for this identifier, made an account if it was none; TIMManager.login accepts it. */
    public synchronized String issueUserSig(String identifier) {
        User user = ensureUser(identifier);
        // The sig is only a string remembered for the user. checkUserSig accepts any sig issued to
        // that identifier for as long as this service holds it, whereas a real UserSig is signed
        // with the app's secret key and carries an expiry time.
        String sig = "usersig-" + identifier + "-" + Long.toHexString(nextRand()) + Long.toHexString(nextUniqueId());
        user.sigs.add(sig);
        return sig;
    }

    synchronized boolean checkUserSig(String identifier, String sig) {
        User user = users.get(identifier);
        return user != null && user.sigs.contains(sig);
    }

    /**
     * Makes the account if it is none and sets the fields that are not null (custom entries are
     * added or replaced); the user's friends are told of the change.
     */
    public synchronized void setProfile(String identifier, String nickname, String faceUrl, Integer gender,
                                        Map<String, byte[]> customInfo) {
        ensureUser(identifier);
        Map<String, Object> items = new LinkedHashMap<>();
        if (nickname != null) {
            items.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK, nickname);
        }
        if (faceUrl != null) {
            items.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL, faceUrl);
        }
        if (gender != null) {
            items.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_GENDER, gender);
        }
        if (customInfo != null) {
            items.putAll(customInfo);
        }
        applyProfile(identifier, items);
    }

    /** Who may add this user: a TIMFriendAllowType constant (NeedConfirm for new accounts). */
    public synchronized void setAllowType(String identifier, String allowType) {
        Map<String, Object> items = new HashMap<>();
        items.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_ALLOWTYPE, allowType);
        applyProfile(identifier, items);
    }

    /** The user's profile, or null when there is no such account. */
    public synchronized TIMUserProfile getProfile(String identifier) {
        User user = identifier == null ? null : users.get(identifier);
        return user == null ? null : profileOf(user);
    }

    synchronized List<TIMUserProfile> usersProfile(List<String> identifiers) {
        if (identifiers == null || identifiers.isEmpty()) {
            throw new ImException(StandInClient.ERR_INVALID_PARAMETERS, "identifiers is null or empty");
        }
        List<TIMUserProfile> profiles = new ArrayList<>();
        for (String id : identifiers) {
            User user = id == null ? null : users.get(id);
            if (user != null) {
                profiles.add(profileOf(user));
            }
        }
        return profiles;
    }

    synchronized void modifySelfProfile(String identifier, Map<String, Object> profile) {
        if (profile == null || profile.isEmpty()) {
            throw new ImException(StandInClient.ERR_INVALID_PARAMETERS, "profileMap is null or empty");
        }
        applyProfile(identifier, profile);
    }

    private void applyProfile(String identifier, Map<String, Object> items) {
        User user = user(identifier, 40003);
        for (Map.Entry<String, Object> item : items.entrySet()) {
            String key = item.getKey();
            Object value = item.getValue();
            if (TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK.equals(key)) {
                user.nick = String.valueOf(value);
            } else if (TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL.equals(key)) {
                user.face = String.valueOf(value);
            } else if (TIMUserProfile.TIM_PROFILE_TYPE_KEY_SELFSIGNATURE.equals(key)) {
                user.signature = String.valueOf(value);
            } else if (TIMUserProfile.TIM_PROFILE_TYPE_KEY_GENDER.equals(key)) {
                if (!(value instanceof Number)) {
                    throw new ImException(40610, "gender must be a number");
                }
                user.gender = ((Number) value).intValue();
            } else if (TIMUserProfile.TIM_PROFILE_TYPE_KEY_ALLOWTYPE.equals(key)) {
                String allow = String.valueOf(value);
                if (!allow.equals(TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY)
                        && !allow.equals(TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM)
                        && !allow.equals(TIMFriendAllowType.TIM_FRIEND_DENY_ANY)) {
                    throw new ImException(40605, "unknown allow type: " + allow);
                }
                user.allowType = allow;
            } else if (key != null && key.startsWith(TIMUserProfile.TIM_PROFILE_TYPE_KEY_CUSTOM_PREFIX)) {
                user.custom.put(key, value instanceof byte[] ? (byte[]) value
                        : String.valueOf(value).getBytes(StandardCharsets.UTF_8));
            } else if (key != null && !key.startsWith("Tag_Profile_")) {
                // A key without the SDK's prefix is kept as custom info under the name given.
                user.custom.put(key, value instanceof byte[] ? (byte[]) value
                        : String.valueOf(value).getBytes(StandardCharsets.UTF_8));
            } else {
                throw new ImException(40009, "unknown profile key: " + key);
            }
        }
        TIMSNSChangeInfo change = new TIMSNSChangeInfo(identifier, new LinkedHashMap<>(items));
        for (User other : users.values()) {
            if (other != user && other.friends.containsKey(identifier)) {
                ClientListener c = client;
                if (c != null) {
                    c.onFriendProfiles(other.id, Collections.singletonList(change));
                }
            }
        }
    }

    private User ensureUser(String identifier) {
        if (identifier == null || identifier.isEmpty()) {
            throw new ImException(7003, "identifier is empty");
        }
        User user = users.get(identifier);
        if (user == null) {
            user = new User(identifier);
            users.put(identifier, user);
        }
        return user;
    }

    private User user(String identifier, int codeIfMissing) {
        User user = identifier == null ? null : users.get(identifier);
        if (user == null) {
            throw new ImException(codeIfMissing, "no such account: " + identifier);
        }
        return user;
    }

    private static TIMUserProfile profileOf(User user) {
        return new TIMUserProfile(user.id, user.nick, user.face, user.gender, user.allowType, user.signature,
                user.custom);
    }

    private TIMUserProfile profileOrBare(String identifier) {
        User user = users.get(identifier);
        return user != null ? profileOf(user) : new TIMUserProfile(identifier, "", "",
                TIMFriendGenderType.GENDER_UNKNOWN, TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM, "", Collections.<String, byte[]>emptyMap());
    }

    // ---------------------------------------------------------------- messages

    /** Sends a text as from (a C2C message to a user, or a group message), as if from another device. */
    public TIMMessage sendText(String from, String peer, TIMConversationType type, String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return send(from, peer, type, message);
    }

    /** Sends the message as from, as if from another device; returns it, now SendSucc. */
    public synchronized TIMMessage send(String from, String peer, TIMConversationType type, TIMMessage message) {
        prepareOutgoing(from, type, peer, message);
        deliver(from, type, peer, message, false);
        return message;
    }

    /** The user's conversations (those with messages or a draft), latest activity first. */
    public synchronized List<TIMConversation> conversations(String user) {
        User u = users.get(user);
        List<TIMConversation> list = new ArrayList<>();
        if (u == null) {
            return list;
        }
        List<Conv> convs = new ArrayList<>();
        for (Conv conv : u.convs.values()) {
            if (!conv.hidden && (!conv.messages.isEmpty() || conv.draft != null)) {
                convs.add(conv);
            }
        }
        Collections.sort(convs, (a, b) -> a.lastActivity() != b.lastActivity()
                ? Long.compare(b.lastActivity(), a.lastActivity()) : Long.compare(b.lastSeq(), a.lastSeq()));
        for (Conv conv : convs) {
            list.add(new TIMConversation(user, conv.type, conv.peer));
        }
        return list;
    }

    /** The messages that the user's conversation holds, oldest first. */
    public synchronized List<TIMMessage> getMessages(String user, TIMConversationType type, String peer) {
        Conv conv = conv(user, type, peer, false);
        return conv == null ? new ArrayList<>() : new ArrayList<>(conv.messages);
    }

    /** Messages from others in the user's conversation not yet read (group tips and revoked ones left out). */
    public synchronized long unreadCount(String user, TIMConversationType type, String peer) {
        Conv conv = conv(user, type, peer, false);
        long count = 0;
        if (conv != null) {
            for (TIMMessage m : conv.messages) {
                if (!m.isSelf() && !m.read && m.status != TIMMessageStatus.HasRevoked && !isTips(m)) {
                    count++;
                }
            }
        }
        return count;
    }

    synchronized void prepareOutgoing(String from, TIMConversationType type, String peer, TIMMessage message) {
        message.owner = from;
        message.convType = type;
        message.convPeer = peer;
        message.sender = from;
        message.time = now();
        message.status = TIMMessageStatus.Sending;
    }

    /** Stores a sent message with its sender and fans it out; fromClient: the sender's own client sent it. */
    synchronized void deliver(String from, TIMConversationType type, String peer, TIMMessage message,
                              boolean fromClient) {
        User sender = user(from, 20003);
        try {
            if (message.getElementCount() == 0) {
                throw new ImException(6016, "message has no element");
            }
            if (message.status == TIMMessageStatus.SendSucc && message.seq != 0) {
                throw new ImException(StandInClient.ERR_INVALID_PARAMETERS, "message was sent already");
            }
            if (type == TIMConversationType.C2C) {
                User to = user(peer, 20003);
                upload(message);
                message.seq = ++seq;
                message.status = TIMMessageStatus.SendSucc;
                store(sender, message);
                if (to != sender) {
                    TIMMessage copy = message.copyFor(to.id, from);
                    store(to, copy);
                    emit(to.id, copy);
                }
                if (!fromClient) {
                    emit(from, message);
                }
            } else if (type == TIMConversationType.Group) {
                Group group = group(peer);
                Member member = group.members.get(from);
                if (member == null) {
                    throw new ImException(10007, "not a member of group " + peer);
                }
                upload(message);
                message.seq = ++seq;
                message.status = TIMMessageStatus.SendSucc;
                group.lastMsgTime = message.time;
                store(sender, message);
                for (Member m : group.members.values()) {
                    if (!m.user.equals(from) && m.opt != TIMGroupReceiveMessageOpt.NotReceive) {
                        TIMMessage copy = message.copyFor(m.user, group.id);
                        store(users.get(m.user), copy);
                        emit(m.user, copy);
                    }
                }
                if (!fromClient) {
                    emit(from, message);
                }
            } else {
                throw new ImException(6004, "cannot send in a " + type + " conversation");
            }
        } catch (ImException e) {
            message.status = TIMMessageStatus.SendFail;
            if (type == TIMConversationType.C2C || type == TIMConversationType.Group) {
                store(sender, message);
            }
            throw e;
        }
    }

    /** Hands the message to the recipients signed in now; nothing is stored. */
    synchronized void deliverOnline(String from, TIMConversationType type, String peer, TIMMessage message) {
        user(from, 20003);
        prepareOutgoing(from, type, peer, message);
        List<String> recipients = new ArrayList<>();
        if (type == TIMConversationType.C2C) {
            recipients.add(user(peer, 20003).id);
        } else if (type == TIMConversationType.Group) {
            Group group = group(peer);
            if (!group.members.containsKey(from)) {
                throw new ImException(10007, "not a member of group " + peer);
            }
            recipients.addAll(group.members.keySet());
        } else {
            throw new ImException(6004, "cannot send in a " + type + " conversation");
        }
        message.seq = ++seq;
        message.status = TIMMessageStatus.SendSucc;
        for (String to : recipients) {
            if (!to.equals(from)) {
                emit(to, message.copyFor(to, type == TIMConversationType.C2C ? from : peer));
            }
        }
    }

    synchronized TIMMessage lastMessage(String user, TIMConversationType type, String peer) {
        Conv conv = conv(user, type, peer, false);
        return conv == null || conv.messages.isEmpty() ? null : conv.messages.get(conv.messages.size() - 1);
    }

    synchronized void markRead(String user, TIMConversationType type, String peer, TIMMessage upTo) {
        Conv conv = conv(user, type, peer, false);
        if (conv == null) {
            return;
        }
        long lastTime = 0;
        for (TIMMessage m : conv.messages) {
            m.read = true;
            lastTime = Math.max(lastTime, m.time);
            if (upTo != null && (m == upTo || m.sameMessage(upTo))) {
                break;
            }
        }
        if (type == TIMConversationType.C2C) {
            Conv peerConv = conv(peer, TIMConversationType.C2C, user, false);
            if (peerConv != null) {
                for (TIMMessage m : peerConv.messages) {
                    if (m.isSelf() && m.time <= lastTime) {
                        m.peerRead = true;
                    }
                }
            }
        }
    }

    synchronized List<TIMMessage> history(String user, TIMConversationType type, String peer, int count,
                                          TIMMessage last) {
        Conv conv = conv(user, type, peer, false);
        List<TIMMessage> result = new ArrayList<>();
        if (conv == null) {
            return result;
        }
        int end = conv.messages.size();
        if (last != null) {
            end = -1;
            for (int i = 0; i < conv.messages.size(); i++) {
                TIMMessage m = conv.messages.get(i);
                if (m == last || m.sameMessage(last)) {
                    end = i;
                    break;
                }
            }
            if (end < 0) {
                return result;
            }
        }
        int limit = count <= 0 ? Integer.MAX_VALUE : count;
        for (int i = end - 1; i >= 0 && result.size() < limit; i--) {
            result.add(conv.messages.get(i));
        }
        return result;
    }

    synchronized void revoke(String user, TIMConversationType type, String peer, TIMMessage message) {
        if (message == null || !user.equals(message.owner) || !user.equals(message.sender)
                || message.status != TIMMessageStatus.SendSucc) {
            throw new ImException(StandInClient.ERR_INVALID_PARAMETERS, "only a sent message of one's own can be revoked");
        }
        if (now() - message.time > REVOKE_LIMIT_SECONDS) {
            throw new ImException(type == TIMConversationType.Group ? 10031 : 20016, "revoke time limit exceeded");
        }
        List<TIMMessage> copies = new ArrayList<>();
        if (type == TIMConversationType.C2C) {
            Conv peerConv = conv(peer, TIMConversationType.C2C, user, false);
            if (peerConv != null) {
                copies.addAll(peerConv.messages);
            }
        } else if (type == TIMConversationType.Group) {
            for (User u : users.values()) {
                Conv c = u.convs.get(key(TIMConversationType.Group, peer));
                if (c != null && u != users.get(user)) {
                    copies.addAll(c.messages);
                }
            }
        }
        message.status = TIMMessageStatus.HasRevoked;
        for (TIMMessage copy : copies) {
            if (copy.sameMessage(message)) {
                copy.status = TIMMessageStatus.HasRevoked;
                ClientListener c = client;
                if (c != null) {
                    c.onRevoked(copy.owner, copy.getMessageLocator(), copy.getConversation());
                }
            }
        }
    }

    synchronized void clearMessages(String user, TIMConversationType type, String peer) {
        Conv conv = conv(user, type, peer, false);
        if (conv != null) {
            for (TIMMessage m : conv.messages) {
                m.status = TIMMessageStatus.HasDeleted;
            }
            conv.messages.clear();
        }
    }

    synchronized boolean removeMessage(TIMMessage message) {
        if (message.owner == null || message.convType == null) {
            return false;
        }
        Conv conv = conv(message.owner, message.convType, message.convPeer, false);
        if (conv == null || !conv.messages.remove(message)) {
            return false;
        }
        message.status = TIMMessageStatus.HasDeleted;
        return true;
    }

    synchronized boolean deleteConversation(String user, TIMConversationType type, String peer,
                                            boolean withMessages) {
        User u = users.get(user);
        if (u == null) {
            return false;
        }
        if (withMessages) {
            Conv conv = u.convs.remove(key(type, peer));
            if (conv != null) {
                for (TIMMessage m : conv.messages) {
                    m.status = TIMMessageStatus.HasDeleted;
                }
            }
        } else {
            Conv conv = u.convs.get(key(type, peer));
            if (conv != null) {
                conv.hidden = true;
            }
        }
        return true;
    }

    synchronized TIMMessageDraft getDraft(String user, TIMConversationType type, String peer) {
        Conv conv = conv(user, type, peer, false);
        return conv == null ? null : conv.draft;
    }

    synchronized void setDraft(String user, TIMConversationType type, String peer, TIMMessageDraft draft) {
        if (users.get(user) == null) {
            return;
        }
        Conv conv = conv(user, type, peer, draft != null);
        if (conv == null) {
            return;
        }
        if (draft != null) {
            draft.setTimestamp(now());
            conv.hidden = false;
        }
        conv.draft = draft;
    }

    private static String key(TIMConversationType type, String peer) {
        return type + "/" + peer;
    }

    private Conv conv(String user, TIMConversationType type, String peer, boolean create) {
        User u = user == null ? null : users.get(user);
        if (u == null || type == null) {
            return null;
        }
        String key = key(type, peer);
        Conv conv = u.convs.get(key);
        if (conv == null && create) {
            conv = new Conv(type, peer);
            u.convs.put(key, conv);
        }
        return conv;
    }

    private void store(User owner, TIMMessage message) {
        Conv conv = conv(owner.id, message.convType, message.convPeer, true);
        conv.hidden = false;
        if (!conv.messages.contains(message)) {
            conv.messages.add(message);
        }
    }

    private void emit(String owner, TIMMessage message) {
        ClientListener c = client;
        if (c != null) {
            c.onMessages(owner, Collections.singletonList(message));
        }
        java.util.function.Consumer<TIMMessage> device = devices.get(owner);
        if (device != null) {
            device.accept(message);
        }
    }

    /**
     * Another device signed in as the user (not this app's client): it hears each message that
     * reaches the user while it is there, online-only ones included. Null signs it out.
     */
    public synchronized void setDevice(String identifier, java.util.function.Consumer<TIMMessage> onMessage) {
        if (onMessage == null) {
            devices.remove(identifier);
        } else {
            devices.put(identifier, onMessage);
        }
    }

    private static boolean isTips(TIMMessage m) {
        for (TIMElem e : m.elems) {
            if (e instanceof TIMGroupTipsElem) {
                return true;
            }
        }
        return false;
    }

    /** Gives picture, voice, video and file elements their ids and sizes; their files stay where they are. */
    private void upload(TIMMessage message) {
        for (TIMElem elem : message.elems) {
            if (elem instanceof TIMImageElem) {
                TIMImageElem image = (TIMImageElem) elem;
                if (!image.getImageList().isEmpty()) {
                    continue;
                }
                File file = existing(image.getPath());
                int[] size = readImageSize(file.getPath());
                String uuid = newUuid();
                List<TIMImage> images = new ArrayList<>();
                images.add(new TIMImage(TIMImageType.Original, uuid, file.length(), size[0], size[1], file.getPath()));
                // The large and thumb entries point at the same original file and report its byte
                // length; only their width and height are scaled. For example, a 1440x960 picture
                // gives a large entry of 720x480 and a thumb of 198x132. The real service stores
                // separate compressed pictures for these.
                int[] large = scaled(size, 720);
                images.add(new TIMImage(TIMImageType.Large, uuid + "_large", file.length(), large[0], large[1],
                        file.getPath()));
                int[] thumb = scaled(size, 198);
                images.add(new TIMImage(TIMImageType.Thumb, uuid + "_thumb", file.length(), thumb[0], thumb[1],
                        file.getPath()));
                image.setImages(images);
            } else if (elem instanceof TIMSoundElem) {
                TIMSoundElem sound = (TIMSoundElem) elem;
                if (sound.getUuid().isEmpty()) {
                    sound.setUploaded(newUuid(), existing(sound.getPath()).length());
                }
            } else if (elem instanceof TIMFileElem) {
                TIMFileElem fileElem = (TIMFileElem) elem;
                if (fileElem.getUuid().isEmpty()) {
                    fileElem.setUploaded(newUuid(), existing(fileElem.getPath()).length());
                }
            } else if (elem instanceof TIMVideoElem) {
                TIMVideoElem video = (TIMVideoElem) elem;
                if (video.getVideoInfo().getUuid().isEmpty()) {
                    File videoFile = existing(video.getVideoPath());
                    video.getVideoInfo().setUploaded(newUuid(), videoFile.length(), videoFile.getPath());
                    if (!video.getSnapshotPath().isEmpty()) {
                        File snapshotFile = existing(video.getSnapshotPath());
                        TIMSnapshot snapshot = video.getSnapshotInfo();
                        snapshot.setUploaded(newUuid(), snapshotFile.length(), snapshotFile.getPath());
                        if (snapshot.getWidth() == 0 || snapshot.getHeight() == 0) {
                            int[] size = readImageSize(snapshotFile.getPath());
                            snapshot.setWidth(size[0]);
                            snapshot.setHeight(size[1]);
                        }
                    }
                }
            }
        }
    }

    private static File existing(String path) {
        File file = path == null || path.isEmpty() ? null : new File(path);
        if (file == null || !file.isFile()) {
            throw new ImException(7004, "file not found: " + path);
        }
        return file;
    }

    private static int[] scaled(int[] size, int max) {
        int w = size[0];
        int h = size[1];
        if (w <= max && h <= max) {
            return new int[]{w, h};
        }
        return w >= h ? new int[]{max, (int) ((long) h * max / w)} : new int[]{(int) ((long) w * max / h), max};
    }

    private static String newUuid() {
        return Long.toHexString(nextUniqueId()) + Long.toHexString(nextRand());
    }

    /** Copies the stored file to path (a "download"); 6009 when there is no stored file. */
    static void copyFile(String from, String to) {
        File source = from == null || from.isEmpty() ? null : new File(from);
        if (source == null || !source.isFile()) {
            throw new ImException(6009, "download failed, no file at " + from);
        }
        if (to == null || to.isEmpty()) {
            throw new ImException(StandInClient.ERR_INVALID_PARAMETERS, "save path is empty");
        }
        File target = new File(to);
        if (target.getAbsoluteFile().equals(source.getAbsoluteFile())) {
            return;
        }
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new ImException(6022, "cannot make " + parent);
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            throw new ImException(6022, "copy failed: " + e.getMessage());
        }
    }

    /** Width and height of a PNG, JPEG, GIF, BMP or WebP file read from its header; {0, 0} when unknown. */
    public static int[] readImageSize(String path) {
        if (path == null) {
            return new int[]{0, 0};
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            byte[] head = new byte[30];
            in.readFully(head, 0, 12);
            if ((head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
                in.readFully(head, 12, 12);
                return new int[]{be32(head, 16), be32(head, 20)};
            }
            if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
                return new int[]{(head[6] & 0xff) | (head[7] & 0xff) << 8, (head[8] & 0xff) | (head[9] & 0xff) << 8};
            }
            if (head[0] == 'B' && head[1] == 'M') {
                in.readFully(head, 12, 14);
                return new int[]{le32(head, 18), Math.abs(le32(head, 22))};
            }
            if (head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F' && head[8] == 'W') {
                in.readFully(head, 12, 18);
                String chunk = new String(head, 12, 4, StandardCharsets.US_ASCII);
                if (chunk.equals("VP8X")) {
                    return new int[]{1 + le24(head, 24), 1 + le24(head, 27)};
                }
                if (chunk.equals("VP8L")) {
                    int b = le32(head, 21);
                    return new int[]{(b & 0x3fff) + 1, ((b >> 14) & 0x3fff) + 1};
                }
                if (chunk.equals("VP8 ")) {
                    return new int[]{((head[26] & 0xff) | (head[27] & 0xff) << 8) & 0x3fff,
                            ((head[28] & 0xff) | (head[29] & 0xff) << 8) & 0x3fff};
                }
                return new int[]{0, 0};
            }
            if ((head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8) {
                return jpegSize(path);
            }
        } catch (IOException e) {
            return new int[]{0, 0};
        }
        return new int[]{0, 0};
    }

    private static int[] jpegSize(String path) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            in.skipBytes(2);
            while (true) {
                int marker = in.readUnsignedByte();
                while (marker != 0xff) {
                    marker = in.readUnsignedByte();
                }
                int code = in.readUnsignedByte();
                while (code == 0xff) {
                    code = in.readUnsignedByte();
                }
                if (code == 0xd8 || code == 0x01 || (code >= 0xd0 && code <= 0xd7)) {
                    continue;
                }
                int length = in.readUnsignedShort();
                boolean sof = code >= 0xc0 && code <= 0xcf && code != 0xc4 && code != 0xc8 && code != 0xcc;
                if (sof) {
                    in.readUnsignedByte();
                    int h = in.readUnsignedShort();
                    int w = in.readUnsignedShort();
                    return new int[]{w, h};
                }
                if (code == 0xd9 || code == 0xda) {
                    return new int[]{0, 0};
                }
                in.skipBytes(length - 2);
            }
        }
    }

    private static int be32(byte[] b, int i) {
        return (b[i] & 0xff) << 24 | (b[i + 1] & 0xff) << 16 | (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
    }

    private static int le32(byte[] b, int i) {
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff) << 16 | (b[i + 3] & 0xff) << 24;
    }

    private static int le24(byte[] b, int i) {
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff) << 16;
    }

    // ---------------------------------------------------------------- friends

    /**
     * from asks to add to as friend with these words: returns TIMFriendStatus 0 when they became
     * friends at once (to allows anyone), 30539 when the request waits for to's answer, else the
     * refusal's code.
     */
    public synchronized int requestFriend(String from, String to, String wording) {
        return addFriend(from, to, "", wording, "AddSource_Type_Unknow", "").getResultCode();
    }

    /** user answers requester's request with a TIMFriendResponse type; returns a TIMFriendStatus code. */
    public synchronized int respondFriend(String user, String requester, int responseType) {
        return respondFriend(user, requester, responseType, "").getResultCode();
    }

    /** Ends the friendship both ways. */
    public synchronized void deleteFriend(String user, String friend) {
        deleteFriends(user, Collections.singletonList(friend), TIMDelFriendType.TIM_FRIEND_DEL_BOTH);
    }

    /** The ids of the user's friends, in the order they were added. */
    public synchronized List<String> getFriends(String user) {
        User u = users.get(user);
        return u == null ? new ArrayList<>() : new ArrayList<>(u.friends.keySet());
    }

    /** The requests waiting for the user's answer, newest first. */
    public synchronized List<TIMFriendPendencyItem> getFriendRequests(String user) {
        List<TIMFriendPendencyItem> items = new ArrayList<>();
        for (int i = friendRequests.size() - 1; i >= 0; i--) {
            FriendRequest r = friendRequests.get(i);
            if (r.to.equals(user)) {
                items.add(pendencyItem(r, user));
            }
        }
        return items;
    }

    synchronized TIMFriendResult addFriend(String from, String to, String remark, String wording, String source,
                                           String group) {
        User self = user(from, TIMFriendStatus.TIM_FRIEND_STATUS_ACCOUNT_NOT_FOUND);
        User other = to == null ? null : users.get(to);
        if (other == null) {
            return new TIMFriendResult(to, TIMFriendStatus.TIM_FRIEND_STATUS_ACCOUNT_NOT_FOUND, "account not found");
        }
        if (other == self) {
            return new TIMFriendResult(to, TIMFriendStatus.TIM_FRIEND_PARAM_INVALID, "cannot add oneself");
        }
        if (self.friends.containsKey(to)) {
            return new TIMFriendResult(to, TIMFriendStatus.TIM_FRIEND_PARAM_INVALID, "Err_SNS_FriendAdd_Friend_Exist");
        }
        if (TIMFriendAllowType.TIM_FRIEND_DENY_ANY.equals(other.allowType)) {
            return new TIMFriendResult(to, TIMFriendStatus.TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD,
                    "Err_SNS_FriendAdd_Deny_Any");
        }
        if (TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY.equals(other.allowType)) {
            befriend(self, other, remark, wording, source, group);
            befriend(other, self, "", wording, source, "");
            removeRequests(from, to);
            notifyFriends(true, other.id, Collections.singletonList(from));
            notifyFriends(true, from, Collections.singletonList(to));
            return new TIMFriendResult(to, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC, "");
        }
        FriendRequest request = null;
        for (FriendRequest r : friendRequests) {
            if (r.from.equals(from) && r.to.equals(to)) {
                request = r;
            }
        }
        if (request == null) {
            request = new FriendRequest(from, to);
        } else {
            friendRequests.remove(request);
        }
        request.wording = wording == null ? "" : wording;
        request.source = source == null ? "" : source;
        request.remark = remark == null ? "" : remark;
        request.group = group == null ? "" : group;
        request.time = now();
        friendRequests.add(request);
        ClientListener c = client;
        if (c != null) {
            c.onFriendRequests(to, Collections.singletonList(
                    new TIMFriendPendencyInfo(from, request.source, self.nick, request.wording)));
        }
        return new TIMFriendResult(to, TIMFriendStatus.TIM_ADD_FRIEND_STATUS_PENDING, "Err_SNS_FriendAdd_Need_Confirm");
    }

    synchronized TIMFriendResult respondFriend(String user, String requester, int responseType, String remark) {
        User self = user(user, TIMFriendStatus.TIM_FRIEND_STATUS_ACCOUNT_NOT_FOUND);
        FriendRequest request = null;
        for (FriendRequest r : friendRequests) {
            if (r.from.equals(requester) && r.to.equals(user)) {
                request = r;
            }
        }
        if (request == null) {
            return new TIMFriendResult(requester, TIMFriendStatus.TIM_RESPONSE_FRIEND_STATUS_NO_REQ, "no such request");
        }
        User other = users.get(requester);
        removeRequests(requester, user);
        if (responseType == TIMFriendResponse.TIM_FRIEND_RESPONSE_REJECT || other == null) {
            return new TIMFriendResult(requester, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC, "");
        }
        befriend(other, self, request.remark, request.wording, request.source, request.group);
        notifyFriends(true, requester, Collections.singletonList(user));
        if (responseType == TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD) {
            befriend(self, other, remark, request.wording, request.source, "");
            notifyFriends(true, user, Collections.singletonList(requester));
        }
        return new TIMFriendResult(requester, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC, "");
    }

    synchronized List<TIMFriendResult> deleteFriends(String user, List<String> identifiers, int deleteType) {
        User self = user(user, TIMFriendStatus.TIM_FRIEND_STATUS_ACCOUNT_NOT_FOUND);
        if (identifiers == null || identifiers.isEmpty()) {
            throw new ImException(StandInClient.ERR_INVALID_PARAMETERS, "identifiers is empty");
        }
        List<TIMFriendResult> results = new ArrayList<>();
        for (String id : identifiers) {
            if (self.friends.remove(id) == null) {
                results.add(new TIMFriendResult(id, TIMFriendStatus.TIM_DEL_FRIEND_STATUS_NO_FRIEND, "not a friend"));
                continue;
            }
            results.add(new TIMFriendResult(id, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC, ""));
            notifyFriends(false, user, Collections.singletonList(id));
            User other = users.get(id);
            if (deleteType == TIMDelFriendType.TIM_FRIEND_DEL_BOTH && other != null
                    && other.friends.remove(user) != null) {
                notifyFriends(false, id, Collections.singletonList(user));
            }
        }
        return results;
    }

    synchronized List<TIMFriend> friendList(String user) {
        User self = user(user, TIMFriendStatus.TIM_FRIEND_STATUS_ACCOUNT_NOT_FOUND);
        List<TIMFriend> list = new ArrayList<>();
        for (Friend f : self.friends.values()) {
            list.add(new TIMFriend(f.id, f.remark, f.wording, f.source, f.addTime, f.groups, profileOrBare(f.id)));
        }
        return list;
    }

    synchronized TIMFriendPendencyResponse friendPendencies(String user, int getType, long startTime, int perPage) {
        User self = user(user, TIMFriendStatus.TIM_FRIEND_STATUS_ACCOUNT_NOT_FOUND);
        List<FriendRequest> matching = new ArrayList<>();
        for (int i = friendRequests.size() - 1; i >= 0; i--) {
            FriendRequest r = friendRequests.get(i);
            boolean in = r.to.equals(user) && getType != TIMPendencyType.TIM_PENDENCY_SEND_OUT;
            boolean out = r.from.equals(user) && getType != TIMPendencyType.TIM_PENDENCY_COME_IN;
            if ((in || out) && (startTime <= 0 || r.time < startTime)) {
                matching.add(r);
            }
        }
        int limit = perPage <= 0 ? matching.size() : Math.min(perPage, matching.size());
        List<TIMFriendPendencyItem> items = new ArrayList<>();
        for (int i = 0; i < limit; i++) {
            items.add(pendencyItem(matching.get(i), user));
        }
        long next = limit < matching.size() ? matching.get(limit - 1).time : 0;
        long unread = 0;
        for (FriendRequest r : friendRequests) {
            if (r.to.equals(user) && r.time > self.friendPendencyReadTime) {
                unread++;
            }
        }
        return new TIMFriendPendencyResponse(friendRequests.size(), next, unread, items);
    }

    synchronized void friendPendencyReport(String user, long timestamp) {
        User self = user(user, TIMFriendStatus.TIM_FRIEND_STATUS_ACCOUNT_NOT_FOUND);
        self.friendPendencyReadTime = Math.max(self.friendPendencyReadTime, timestamp);
    }

    private TIMFriendPendencyItem pendencyItem(FriendRequest r, String viewer) {
        boolean incoming = r.to.equals(viewer);
        String other = incoming ? r.from : r.to;
        User u = users.get(other);
        return new TIMFriendPendencyItem(other, r.time, r.source, r.wording, u == null ? "" : u.nick,
                incoming ? TIMPendencyType.TIM_PENDENCY_COME_IN : TIMPendencyType.TIM_PENDENCY_SEND_OUT);
    }

    private void befriend(User self, User other, String remark, String wording, String source, String group) {
        Friend f = new Friend(other.id);
        f.remark = remark == null ? "" : remark;
        f.wording = wording == null ? "" : wording;
        f.source = source == null ? "" : source;
        f.addTime = now();
        if (group != null && !group.isEmpty()) {
            f.groups.add(group);
        }
        self.friends.put(other.id, f);
    }

    private void removeRequests(String a, String b) {
        Iterator<FriendRequest> it = friendRequests.iterator();
        while (it.hasNext()) {
            FriendRequest r = it.next();
            if ((r.from.equals(a) && r.to.equals(b)) || (r.from.equals(b) && r.to.equals(a))) {
                it.remove();
            }
        }
    }

    private void notifyFriends(boolean added, String owner, List<String> ids) {
        ClientListener c = client;
        if (c == null) {
            return;
        }
        if (added) {
            c.onFriendsAdded(owner, ids);
        } else {
            c.onFriendsDeleted(owner, ids);
        }
    }

    // ---------------------------------------------------------------- groups

    /**
     * Makes a group ("Public", "Private", "ChatRoom" or "AVChatRoom") owned by owner with the other
     * members given; the owner gets a "created" notice, the members an "invited" notice and a Join
     * tip. Returns the new group id.
     */
    public synchronized String createGroup(String owner, String type, String name, String faceUrl,
                                           TIMGroupAddOpt addOption, List<String> members) {
        user(owner, 10019);
        if (!GROUP_TYPES.contains(type)) {
            throw new ImException(10004, "unknown group type: " + type);
        }
        if (name == null || name.isEmpty()) {
            throw new ImException(10004, "group name is empty");
        }
        List<String> others = new ArrayList<>();
        if (members != null) {
            for (String m : members) {
                user(m, 10019);
                if (!m.equals(owner) && !others.contains(m)) {
                    others.add(m);
                }
            }
        }
        String id;
        do {
            id = "@TGS#" + Long.toString(nextUniqueId() ^ nextRand(), 36).toUpperCase();
        } while (groups.containsKey(id));
        long now = now();
        Group group = new Group(id, type, now);
        group.name = name;
        group.face = faceUrl == null ? "" : faceUrl;
        group.owner = owner;
        group.addOpt = addOption != null ? addOption
                : type.equals("Private") ? TIMGroupAddOpt.TIM_GROUP_ADD_FORBID : TIMGroupAddOpt.TIM_GROUP_ADD_AUTH;
        group.lastInfoTime = now;
        group.members.put(owner, new Member(owner, TIMGroupMemberRoleType.ROLE_TYPE_OWNER, now));
        for (String m : others) {
            group.members.put(m, new Member(m, TIMGroupMemberRoleType.ROLE_TYPE_NORMAL, now));
        }
        groups.put(id, group);
        systemNotice(owner, new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CREATE_GROUP_TYPE, id,
                owner, "", profileOrBare(owner)));
        if (!others.isEmpty()) {
            for (String m : others) {
                systemNotice(m, new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE,
                        id, owner, "", profileOrBare(owner)));
            }
            TIMGroupTipsElem tips = tips(group, TIMGroupTipsType.Join, owner);
            for (String m : others) {
                tips.addChanged(profileOrBare(m), memberInfo(group, m));
            }
            sendTips(group, tips, group.members.keySet());
        }
        return id;
    }

    /**
     * opUser (owner or admin) changes the fields that are not null; the members get a
     * ModifyGroupInfo tip listing each change.
     */
    public synchronized void modifyGroup(String opUser, String groupId, String name, String faceUrl,
                                         String introduction, String notification, TIMGroupAddOpt addOption) {
        Group group = group(groupId);
        requireAdmin(group, opUser);
        TIMGroupTipsElem tips = tips(group, TIMGroupTipsType.ModifyGroupInfo, opUser);
        if (name != null && !name.equals(group.name)) {
            if (name.isEmpty()) {
                throw new ImException(10004, "group name is empty");
            }
            group.name = name;
            tips.addGroupInfo(new TIMGroupTipsElemGroupInfo(TIMGroupTipsGroupInfoType.ModifyName, name));
        }
        if (faceUrl != null && !faceUrl.equals(group.face)) {
            group.face = faceUrl;
            tips.addGroupInfo(new TIMGroupTipsElemGroupInfo(TIMGroupTipsGroupInfoType.ModifyFaceUrl, faceUrl));
        }
        if (introduction != null && !introduction.equals(group.intro)) {
            group.intro = introduction;
            tips.addGroupInfo(new TIMGroupTipsElemGroupInfo(TIMGroupTipsGroupInfoType.ModifyIntroduction, introduction));
        }
        if (notification != null && !notification.equals(group.notification)) {
            group.notification = notification;
            tips.addGroupInfo(new TIMGroupTipsElemGroupInfo(TIMGroupTipsGroupInfoType.ModifyNotification, notification));
        }
        if (addOption != null) {
            group.addOpt = addOption;
        }
        group.lastInfoTime = now();
        if (!tips.getGroupInfoList().isEmpty()) {
            // The tip names the group by its new name.
            TIMGroupTipsElem renamed = tips(group, TIMGroupTipsType.ModifyGroupInfo, opUser);
            for (TIMGroupTipsElemGroupInfo info : tips.getGroupInfoList()) {
                renamed.addGroupInfo(info);
            }
            sendTips(group, renamed, group.members.keySet());
        }
    }

    /**
     * user asks to join: true when the group lets anyone in (the user is now a member and the
     * members get a Join tip), false when the request waits for the owner or an admin (they get a
     * request notice).
     */
    public synchronized boolean joinGroup(String user, String groupId, String reason) {
        User u = user(user, 10019);
        Group group = group(groupId);
        if (group.members.containsKey(user)) {
            throw new ImException(10013, "already a member of " + groupId);
        }
        if (group.type.equals("Private") || group.addOpt == TIMGroupAddOpt.TIM_GROUP_ADD_FORBID) {
            throw new ImException(10007, "group " + groupId + " takes no applications");
        }
        if (group.members.size() >= DEFAULT_MAX_MEMBERS) {
            throw new ImException(10014, "group " + groupId + " is full");
        }
        if (group.addOpt == TIMGroupAddOpt.TIM_GROUP_ADD_ANY) {
            addMember(group, u.id, u.id);
            return true;
        }
        JoinRequest request = null;
        for (JoinRequest r : joinRequests) {
            if (!r.handled && r.groupId.equals(groupId) && r.from.equals(user)) {
                request = r;
            }
        }
        if (request == null) {
            request = new JoinRequest(groupId, user);
        } else {
            joinRequests.remove(request);
        }
        request.wording = reason == null ? "" : reason;
        request.time = now();
        joinRequests.add(request);
        for (Member m : group.members.values()) {
            if (m.role >= TIMGroupMemberRoleType.ROLE_TYPE_ADMIN) {
                systemNotice(m.user, new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_REQUEST_TYPE,
                        groupId, user, request.wording, profileOf(u)));
            }
        }
        return false;
    }

    /** handler (owner or admin) accepts or refuses applicant's waiting request; the applicant gets a notice. */
    public synchronized void handleJoinRequest(String handler, String groupId, String applicant, boolean accept,
                                               String message) {
        Group group = group(groupId);
        requireAdmin(group, handler);
        JoinRequest request = null;
        for (JoinRequest r : joinRequests) {
            if (!r.handled && r.groupId.equals(groupId) && r.from.equals(applicant)) {
                request = r;
            }
        }
        if (request == null) {
            throw new ImException(10024, "the request was handled already");
        }
        if (accept && group.members.containsKey(applicant)) {
            throw new ImException(10013, applicant + " is already a member");
        }
        if (accept && group.members.size() >= DEFAULT_MAX_MEMBERS) {
            throw new ImException(10014, "group " + groupId + " is full");
        }
        request.handled = true;
        request.handledBy = handler;
        request.handledMsg = message == null ? "" : message;
        if (accept && users.containsKey(applicant)) {
            addMember(group, applicant, applicant);
        }
        systemNotice(applicant, new TIMGroupSystemElem(accept
                ? TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE
                : TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_REFUSE_TYPE,
                groupId, handler, request.handledMsg, profileOrBare(handler)));
    }

    /** user leaves the group (the owner may not: 10009); the others get a Quit tip. */
    public synchronized void quitGroup(String user, String groupId) {
        Group group = group(groupId);
        Member member = group.members.get(user);
        if (member == null) {
            throw new ImException(10007, "not a member of " + groupId);
        }
        if (member.role == TIMGroupMemberRoleType.ROLE_TYPE_OWNER) {
            throw new ImException(10009, "the owner cannot quit the group");
        }
        TIMGroupTipsElem tips = tips(group, TIMGroupTipsType.Quit, user);
        tips.addChanged(profileOrBare(user), memberInfo(group, user));
        group.members.remove(user);
        sendTips(group, tips, group.members.keySet());
        systemNotice(user, new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE, groupId,
                user, "", profileOrBare(user)));
    }

    /** The owner dismisses the group; every member gets a "deleted" notice. */
    public synchronized void dismissGroup(String opUser, String groupId) {
        Group group = group(groupId);
        Member op = group.members.get(opUser);
        if (op == null || op.role != TIMGroupMemberRoleType.ROLE_TYPE_OWNER) {
            throw new ImException(10007, "only the owner may dismiss " + groupId);
        }
        groups.remove(groupId);
        Iterator<JoinRequest> it = joinRequests.iterator();
        while (it.hasNext()) {
            if (it.next().groupId.equals(groupId)) {
                it.remove();
            }
        }
        for (String m : group.members.keySet()) {
            systemNotice(m, new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE,
                    groupId, opUser, "", profileOrBare(opUser)));
        }
    }

    /** The ids of the groups the user is a member of. */
    public synchronized List<String> getGroups(String user) {
        List<String> ids = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.containsKey(user)) {
                ids.add(g.id);
            }
        }
        return ids;
    }

    /** The group's member ids, owner first; empty when there is no such group. */
    public synchronized List<String> getGroupMembers(String groupId) {
        Group group = groups.get(groupId);
        return group == null ? new ArrayList<>() : new ArrayList<>(group.members.keySet());
    }

    /** The group's fields, or null when there is no such group. */
    public synchronized TIMGroupDetailInfo getGroupInfo(String groupId) {
        Group group = groups.get(groupId);
        return group == null ? null : detail(group, 0, "");
    }

    synchronized List<TIMGroupBaseInfo> groupList(String user) {
        List<TIMGroupBaseInfo> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.containsKey(user)) {
                list.add(new TIMGroupBaseInfo(g.id, g.name, g.type, g.face));
            }
        }
        return list;
    }

    synchronized List<TIMGroupDetailInfoResult> groupInfos(List<String> groupIds) {
        if (groupIds == null || groupIds.isEmpty()) {
            throw new ImException(StandInClient.ERR_INVALID_PARAMETERS, "groupIdList is empty");
        }
        List<TIMGroupDetailInfoResult> list = new ArrayList<>();
        for (String id : groupIds) {
            Group g = groups.get(id);
            if (g == null) {
                list.add(new TIMGroupDetailInfoResult(10010, "group not found", id, "", "", "", "", "", "", null,
                        0, 0, 0, 0, 0));
            } else {
                list.add(detail(g, 0, ""));
            }
        }
        return list;
    }

    synchronized TIMGroupDetailInfo queryGroupInfo(String user, String groupId) {
        Group g = groups.get(groupId);
        return g == null || !g.members.containsKey(user) ? null : detail(g, 0, "");
    }

    synchronized List<TIMGroupMemberInfo> groupMembers(String user, String groupId) {
        Group group = group(groupId);
        if (!group.members.containsKey(user)) {
            throw new ImException(10007, "not a member of " + groupId);
        }
        List<TIMGroupMemberInfo> list = new ArrayList<>();
        for (String m : group.members.keySet()) {
            list.add(memberInfo(group, m));
        }
        return list;
    }

    synchronized TIMGroupSelfInfo selfInfo(String user, String groupId) {
        Group group = group(groupId);
        Member m = group.members.get(user);
        if (m == null) {
            throw new ImException(10007, "not a member of " + groupId);
        }
        return new TIMGroupSelfInfo(m.role, m.opt, m.joinTime, "");
    }

    /** The user changes their own message option in the group. */
    synchronized void modifyMember(String user, String groupId, String target, TIMGroupReceiveMessageOpt opt) {
        Group group = group(groupId);
        Member self = group.members.get(user);
        if (self == null || group.members.get(target) == null) {
            throw new ImException(10007, "not a member of " + groupId);
        }
        if (opt != null) {
            if (!user.equals(target)) {
                throw new ImException(10007, "only one's own message option may be changed");
            }
            self.opt = opt;
        }
    }

    synchronized TIMGroupPendencyListGetSucc groupPendencies(String user, long startTime, long perPage) {
        user(user, 10019);
        List<JoinRequest> matching = new ArrayList<>();
        long unread = 0;
        for (int i = joinRequests.size() - 1; i >= 0; i--) {
            JoinRequest r = joinRequests.get(i);
            Group g = groups.get(r.groupId);
            Member m = g == null ? null : g.members.get(user);
            boolean handles = m != null && m.role >= TIMGroupMemberRoleType.ROLE_TYPE_ADMIN;
            if (!handles && !r.from.equals(user)) {
                continue;
            }
            if (handles && !r.handled && r.time > 0) {
                unread++;
            }
            if (startTime <= 0 || r.time < startTime) {
                matching.add(r);
            }
        }
        int limit = perPage <= 0 ? matching.size() : (int) Math.min(perPage, matching.size());
        List<TIMGroupPendencyItem> items = new ArrayList<>();
        for (int i = 0; i < limit; i++) {
            JoinRequest r = matching.get(i);
            Group g = groups.get(r.groupId);
            TIMGroupPendencyHandledStatus status = !r.handled ? TIMGroupPendencyHandledStatus.NOT_HANDLED
                    : r.handledBy.equals(user) ? TIMGroupPendencyHandledStatus.HANDLED_BY_SELF
                    : TIMGroupPendencyHandledStatus.HANDLED_BY_OTHER;
            items.add(new TIMGroupPendencyItem(r.groupId, r.from, g == null ? "" : g.owner, r.time,
                    TIMGroupPendencyGetType.APPLY_BY_SELF, status, r.wording, r.handledMsg));
        }
        long next = limit < matching.size() ? matching.get(limit - 1).time : 0;
        return new TIMGroupPendencyListGetSucc(new TIMGroupPendencyMeta(next, 0, unread), items);
    }

    private Group group(String groupId) {
        Group group = groupId == null ? null : groups.get(groupId);
        if (group == null) {
            throw new ImException(10010, "group not found: " + groupId);
        }
        return group;
    }

    private Member requireAdmin(Group group, String user) {
        Member m = group.members.get(user);
        if (m == null || m.role < TIMGroupMemberRoleType.ROLE_TYPE_ADMIN) {
            throw new ImException(10007, user + " is neither owner nor admin of " + group.id);
        }
        return m;
    }

    private void addMember(Group group, String user, String opUser) {
        group.members.put(user, new Member(user, TIMGroupMemberRoleType.ROLE_TYPE_NORMAL, now()));
        TIMGroupTipsElem tips = tips(group, TIMGroupTipsType.Join, opUser);
        tips.addChanged(profileOrBare(user), memberInfo(group, user));
        sendTips(group, tips, group.members.keySet());
    }

    private TIMGroupDetailInfoResult detail(Group g, int code, String info) {
        return new TIMGroupDetailInfoResult(code, info, g.id, g.name, g.type, g.face, g.owner, g.intro,
                g.notification, g.addOpt, g.createTime, g.lastInfoTime, g.lastMsgTime, g.members.size(),
                DEFAULT_MAX_MEMBERS);
    }

    private TIMGroupMemberInfo memberInfo(Group group, String user) {
        Member m = group.members.get(user);
        if (m == null) {
            return new TIMGroupMemberInfo(user, "", TIMGroupMemberRoleType.ROLE_TYPE_NOT_MEMBER, 0, 0);
        }
        return new TIMGroupMemberInfo(user, "", m.role, m.joinTime, 0);
    }

    private TIMGroupTipsElem tips(Group group, TIMGroupTipsType type, String opUser) {
        return new TIMGroupTipsElem(type, group.id, group.name, opUser, profileOrBare(opUser),
                memberInfo(group, opUser), group.members.size());
    }

    /** Puts a tip in the group conversation of each recipient. */
    private void sendTips(Group group, TIMGroupTipsElem tips, Collection<String> recipients) {
        long time = now();
        long tipSeq = ++seq;
        long rand = nextRand();
        long uniqueId = nextUniqueId();
        for (String r : new ArrayList<>(recipients)) {
            User u = users.get(r);
            if (u == null) {
                continue;
            }
            TIMMessage m = new TIMMessage();
            m.addElement(tips);
            m.owner = r;
            m.convType = TIMConversationType.Group;
            m.convPeer = group.id;
            m.sender = SYSTEM_SENDER;
            m.time = time;
            m.seq = tipSeq;
            m.rand = rand;
            m.uniqueId = uniqueId;
            m.status = TIMMessageStatus.SendSucc;
            store(u, m);
            emit(r, m);
        }
    }

    /** Puts a group system notice in the user's System conversation. */
    private void systemNotice(String user, TIMGroupSystemElem elem) {
        User u = users.get(user);
        if (u == null) {
            return;
        }
        TIMMessage m = new TIMMessage();
        m.addElement(elem);
        m.owner = user;
        m.convType = TIMConversationType.System;
        m.convPeer = SYSTEM_PEER;
        m.sender = SYSTEM_SENDER;
        m.seq = ++seq;
        m.status = TIMMessageStatus.SendSucc;
        store(u, m);
        emit(user, m);
    }
}
