package com.tencent.imsdk.friendship;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.friendship), not the real SDK. A friend request as TIMFriendshipListener.onAddFriendReqs reports it. */
public class TIMFriendPendencyInfo {
    private final String fromUser;
    private final String addSource;
    private final String fromUserNickName;
    private final String addWording;

    public TIMFriendPendencyInfo(String fromUser, String addSource, String fromUserNickName, String addWording) {
        this.fromUser = fromUser;
        this.addSource = addSource == null ? "" : addSource;
        this.fromUserNickName = fromUserNickName == null ? "" : fromUserNickName;
        this.addWording = addWording == null ? "" : addWording;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getAddSource() {
        return addSource;
    }

    public String getFromUserNickName() {
        return fromUserNickName;
    }

    public String getAddWording() {
        return addWording;
    }
}
