package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. A message: its
 * elements and, once sent or received, the copy that one user's conversation holds in the
 * in-memory service (sender, time in seconds, status, id, read marks, the app's own int/string).
 */
public class TIMMessage {
    String owner;
    TIMConversationType convType;
    String convPeer;
    String sender;
    long time;
    long seq;
    long rand;
    long uniqueId;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    final List<TIMElem> elems = new ArrayList<>();
    int customInt;
    String customStr = "";
    boolean read;
    boolean peerRead;

    public TIMMessage() {
        time = ImServiceStandIn.now();
        rand = ImServiceStandIn.nextRand();
        uniqueId = ImServiceStandIn.nextUniqueId();
    }

    /** Returns 0 when the element was added, 1 otherwise. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    /** An element of type Invalid when there is no element at i. */
    public TIMElem getElement(int i) {
        if (i < 0 || i >= elems.size()) {
            return new TIMElem();
        }
        return elems.get(i);
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMMessageStatus status() {
        return status;
    }

    public boolean isSelf() {
        return owner == null || owner.equals(sender);
    }

    public String getSender() {
        return sender == null ? "" : sender;
    }

    public String getMsgId() {
        return String.valueOf(rand);
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public long timestamp() {
        return time;
    }

    public long getSeq() {
        return seq;
    }

    public long getRand() {
        return rand;
    }

    public boolean isRead() {
        return isSelf() || read;
    }

    public boolean isPeerReaded() {
        return peerRead;
    }

    public TIMMessageLocator getMessageLocator() {
        return new TIMMessageLocator(convPeer == null ? "" : convPeer,
                convType == null ? TIMConversationType.Invalid : convType, seq, rand, time, isSelf(),
                status == TIMMessageStatus.HasRevoked);
    }

    /** Deletes this message from its conversation; false when it is in none. */
    public boolean remove() {
        return ImServiceStandIn.get().removeMessage(this);
    }

    /** Null until the message is sent or received. */
    public TIMConversation getConversation() {
        if (convType == null) {
            return null;
        }
        return new TIMConversation(owner, convType, convPeer);
    }

    public void getSenderProfile(TIMValueCallBack<TIMUserProfile> cb) {
        final String from = sender;
        StandInClient.query(cb, user -> {
            TIMUserProfile profile = from == null ? null : ImServiceStandIn.get().getProfile(from);
            if (profile == null) {
                throw new ImServiceStandIn.ImException(StandInClient.ERR_INVALID_PARAMETERS,
                        "sender has no profile: " + from);
            }
            return profile;
        });
    }

    public int getCustomInt() {
        return customInt;
    }

    public void setCustomInt(int value) {
        customInt = value;
    }

    public String getCustomStr() {
        return customStr;
    }

    public void setCustomStr(String value) {
        customStr = value == null ? "" : value;
    }

    /** The copy that another user's conversation holds: same id, time and elements. */
    TIMMessage copyFor(String newOwner, String peerForOwner) {
        TIMMessage copy = new TIMMessage();
        copy.owner = newOwner;
        copy.convType = convType;
        copy.convPeer = peerForOwner;
        copy.sender = sender;
        copy.time = time;
        copy.seq = seq;
        copy.rand = rand;
        copy.uniqueId = uniqueId;
        copy.status = status;
        copy.elems.addAll(elems);
        return copy;
    }

    boolean sameMessage(TIMMessage other) {
        return other != null && other.rand == rand && other.seq == seq;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("TIMMessage{ConversationType:").append(convType)
                .append(", ConversationId:").append(convPeer)
                .append(", MsgId:").append(getMsgId())
                .append(", time:").append(time)
                .append(", isSelf:").append(isSelf())
                .append(", Status:").append(status)
                .append(", Sender:").append(getSender())
                .append(", elements:[");
        for (TIMElem elem : elems) {
            sb.append("{Type:").append(elem.getType());
            if (elem instanceof TIMTextElem) {
                sb.append(", Content:").append(((TIMTextElem) elem).getText());
            }
            sb.append("}");
        }
        return sb.append("]}").toString();
    }
}
