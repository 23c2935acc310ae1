package com.tencent.imsdk.friendship;

import com.tencent.imsdk.TIMUserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.friendship), not the real SDK. A snapshot of one friend: id, remark, groups, how they were added, and their profile. */
public class TIMFriend {
    private final String identifier;
    private final String remark;
    private final String addWording;
    private final String addSource;
    private final long addTime;
    private final List<String> groupNames;
    private final TIMUserProfile timUserProfile;

    public TIMFriend(String identifier, String remark, String addWording, String addSource, long addTime,
                     List<String> groupNames, TIMUserProfile timUserProfile) {
        this.identifier = identifier;
        this.remark = remark == null ? "" : remark;
        this.addWording = addWording == null ? "" : addWording;
        this.addSource = addSource == null ? "" : addSource;
        this.addTime = addTime;
        this.groupNames = new ArrayList<>(groupNames);
        this.timUserProfile = timUserProfile;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getRemark() {
        return remark;
    }

    public String getAddWording() {
        return addWording;
    }

    public String getAddSource() {
        return addSource;
    }

    public long getAddTime() {
        return addTime;
    }

    public List<String> getGroupNames() {
        return Collections.unmodifiableList(groupNames);
    }

    public TIMUserProfile getTimUserProfile() {
        return timUserProfile;
    }
}
