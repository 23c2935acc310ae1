package com.tencent.imsdk;

import java.util.Collections;
import java.util.Map;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. A snapshot of one group member: id, name card, role, join time, mute end. */
public class TIMGroupMemberInfo {
    private final String user;
    private final String nameCard;
    private final int role;
    private final long joinTime;
    private final long silenceSeconds;

    TIMGroupMemberInfo(String user, String nameCard, int role, long joinTime, long silenceSeconds) {
        this.user = user;
        this.nameCard = nameCard == null ? "" : nameCard;
        this.role = role;
        this.joinTime = joinTime;
        this.silenceSeconds = silenceSeconds;
    }

    public String getUser() {
        return user;
    }

    public String getNameCard() {
        return nameCard;
    }

    public int getRole() {
        return role;
    }

    public long getJoinTime() {
        return joinTime;
    }

    /** The time (seconds) until which the member is muted; 0 when not muted. */
    public long getSilenceSeconds() {
        return silenceSeconds;
    }

    public Map<String, byte[]> getCustomInfo() {
        return Collections.emptyMap();
    }
}
