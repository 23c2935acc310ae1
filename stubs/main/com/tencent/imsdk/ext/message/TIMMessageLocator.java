package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversationType;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.ext.message), not the real SDK. What identifies a message in a conversation (used for revokes). */
public class TIMMessageLocator {
    private final String conversationId;
    private final TIMConversationType conversationType;
    private final long seq;
    private final long rand;
    private final long timestamp;
    private final boolean self;
    private final boolean revokedMsg;

    public TIMMessageLocator(String conversationId, TIMConversationType conversationType, long seq, long rand,
                             long timestamp, boolean self, boolean revokedMsg) {
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.seq = seq;
        this.rand = rand;
        this.timestamp = timestamp;
        this.self = self;
        this.revokedMsg = revokedMsg;
    }

    public String getConversationId() {
        return conversationId;
    }

    public TIMConversationType getConversationType() {
        return conversationType;
    }

    public long getSeq() {
        return seq;
    }

    public long getRand() {
        return rand;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRevokedMsg() {
        return revokedMsg;
    }
}
