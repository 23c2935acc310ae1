package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupReceiveMessageOpt;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.ext.group), not the real SDK. The signed-in user's own membership of a group: role (400 owner), message option, join time. */
public class TIMGroupSelfInfo {
    private final int role;
    private final TIMGroupReceiveMessageOpt recvOpt;
    private final long joinTime;
    private final String nameCard;

    public TIMGroupSelfInfo(int role, TIMGroupReceiveMessageOpt recvOpt, long joinTime, String nameCard) {
        this.role = role;
        this.recvOpt = recvOpt;
        this.joinTime = joinTime;
        this.nameCard = nameCard == null ? "" : nameCard;
    }

    public int getRole() {
        return role;
    }

    public TIMGroupReceiveMessageOpt getRecvOpt() {
        return recvOpt;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public String getNameCard() {
        return nameCard;
    }
}
