package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.List;

/**
 * Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. One conversation (C2C
 * with a user, a group, or the System conversation) of the signed-in user, read from and written
 * to the in-memory service.
 */
public class TIMConversation {
    private final String owner;
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type == null ? TIMConversationType.Invalid : type;
        this.peer = peer == null ? "" : peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** The user whose conversation this is, or null when it was got before sign-in. */
    private String reader() {
        return owner != null ? owner : TIMManager.getInstance().currentUser();
    }

    private void checkOwner(String user) {
        if (owner != null && !owner.equals(user)) {
            throw new ImServiceStandIn.ImException(6004, "conversation of another user: " + owner);
        }
    }

    public TIMMessage getLastMsg() {
        String user = reader();
        return user == null ? null : ImServiceStandIn.get().lastMessage(user, type, peer);
    }

    public long getUnreadMessageNum() {
        String user = reader();
        return user == null ? 0 : ImServiceStandIn.get().unreadCount(user, type, peer);
    }

    /** Marks the messages up to msg (all when null) as read; cb may be null. */
    public void setReadMessage(TIMMessage msg, TIMCallBack cb) {
        String user = TIMManager.getInstance().currentUser();
        if (user != null && (owner == null || owner.equals(user))) {
            ImServiceStandIn.get().markRead(user, type, peer, msg);
        }
        StandInClient.run(cb, this::checkOwner);
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        String user = TIMManager.getInstance().currentUser();
        if (msg == null) {
            StandInClient.fail(cb, StandInClient.ERR_INVALID_PARAMETERS, "message is null");
            return;
        }
        if (user != null && (owner == null || owner.equals(user))) {
            // The message shows as Sending with its conversation until the service answers.
            ImServiceStandIn.get().prepareOutgoing(user, type, peer, msg);
        }
        StandInClient.query(cb, u -> {
            checkOwner(u);
            ImServiceStandIn.get().deliver(u, type, peer, msg, true);
            return msg;
        });
    }

    /** Reaches only users signed in now and is kept nowhere. */
    public void sendOnlineMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        if (msg == null) {
            StandInClient.fail(cb, StandInClient.ERR_INVALID_PARAMETERS, "message is null");
            return;
        }
        StandInClient.query(cb, u -> {
            checkOwner(u);
            ImServiceStandIn.get().deliverOnline(u, type, peer, msg);
            return msg;
        });
    }

    /** Up to count messages older than lastMsg (the newest when null), newest first. */
    public void getMessage(final int count, final TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        StandInClient.query(cb, u -> {
            checkOwner(u);
            return ImServiceStandIn.get().history(u, type, peer, count, lastMsg);
        });
    }

    public void getLocalMessage(final int count, final TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        getMessage(count, lastMsg, cb);
    }

    public void revokeMessage(final TIMMessage msg, TIMCallBack cb) {
        StandInClient.run(cb, u -> {
            checkOwner(u);
            ImServiceStandIn.get().revoke(u, type, peer, msg);
        });
    }

    public void deleteLocalMessage(TIMCallBack cb) {
        StandInClient.run(cb, u -> {
            checkOwner(u);
            ImServiceStandIn.get().clearMessages(u, type, peer);
        });
    }

    public boolean hasDraft() {
        return getDraft() != null;
    }

    public TIMMessageDraft getDraft() {
        String user = reader();
        return user == null ? null : ImServiceStandIn.get().getDraft(user, type, peer);
    }

    /** Saves the draft (stamped now), or removes it with null. */
    public void setDraft(TIMMessageDraft draft) {
        String user = reader();
        if (user != null) {
            ImServiceStandIn.get().setDraft(user, type, peer, draft);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TIMConversation)) {
            return false;
        }
        TIMConversation c = (TIMConversation) o;
        return type == c.type && peer.equals(c.peer) && (owner == null ? c.owner == null : owner.equals(c.owner));
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + peer.hashCode();
    }

    @Override
    public String toString() {
        return "TIMConversation{type=" + type + ", peer=" + peer + "}";
    }
}
