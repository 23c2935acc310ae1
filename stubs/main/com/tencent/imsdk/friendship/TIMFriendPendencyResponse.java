package com.tencent.imsdk.friendship;

import java.util.Collections;
import java.util.List;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.friendship), not the real SDK. One page of friend requests, newest first, with the paging time and unread count. */
public class TIMFriendPendencyResponse {
    private final long seq;
    private final long timestamp;
    private final long unreadCnt;
    private final List<TIMFriendPendencyItem> items;

    public TIMFriendPendencyResponse(long seq, long timestamp, long unreadCnt, List<TIMFriendPendencyItem> items) {
        this.seq = seq;
        this.timestamp = timestamp;
        this.unreadCnt = unreadCnt;
        this.items = items;
    }

    public long getSeq() {
        return seq;
    }

    /** 0 when there is no further page. */
    public long getTimestamp() {
        return timestamp;
    }

    public long getUnreadCnt() {
        return unreadCnt;
    }

    public List<TIMFriendPendencyItem> getItems() {
        return Collections.unmodifiableList(items);
    }
}
