package com.tencent.imsdk.friendship;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.friendship), not the real SDK. One friend request: the other user, when, why, and its direction (TIMPendencyType). */
public class TIMFriendPendencyItem {
    private final String identifier;
    private final long addTime;
    private final String addSource;
    private final String addWording;
    private final String nickname;
    private final int type;

    public TIMFriendPendencyItem(String identifier, long addTime, String addSource, String addWording,
                                 String nickname, int type) {
        this.identifier = identifier;
        this.addTime = addTime;
        this.addSource = addSource == null ? "" : addSource;
        this.addWording = addWording == null ? "" : addWording;
        this.nickname = nickname == null ? "" : nickname;
        this.type = type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getAddSource() {
        return addSource;
    }

    public String getAddWording() {
        return addWording;
    }

    public String getNickname() {
        return nickname;
    }

    /** TIMPendencyType.TIM_PENDENCY_COME_IN (1) or TIM_PENDENCY_SEND_OUT (2). */
    public int getType() {
        return type;
    }
}
