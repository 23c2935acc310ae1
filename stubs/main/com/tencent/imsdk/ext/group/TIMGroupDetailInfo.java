package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupAddOpt;

/**
 * Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.ext.group), not the real SDK. A snapshot of all of a group's fields. Unlike
 * the real SDK it extends TIMGroupBaseInfo (the app casts one to the other). Built by the in-memory
 * service.
 */
public class TIMGroupDetailInfo extends TIMGroupBaseInfo {
    private final String groupOwner;
    private final String introduction;
    private final String notification;
    private final TIMGroupAddOpt addOption;
    private final long createTime;
    private final long lastInfoTime;
    private final long lastMsgTime;
    private final long memberNum;
    private final long maxMemberNum;

    public TIMGroupDetailInfo(String groupId, String groupName, String groupType, String faceUrl, String groupOwner,
                              String introduction, String notification, TIMGroupAddOpt addOption, long createTime,
                              long lastInfoTime, long lastMsgTime, long memberNum, long maxMemberNum) {
        super(groupId, groupName, groupType, faceUrl);
        this.groupOwner = groupOwner == null ? "" : groupOwner;
        this.introduction = introduction == null ? "" : introduction;
        this.notification = notification == null ? "" : notification;
        this.addOption = addOption;
        this.createTime = createTime;
        this.lastInfoTime = lastInfoTime;
        this.lastMsgTime = lastMsgTime;
        this.memberNum = memberNum;
        this.maxMemberNum = maxMemberNum;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public String getGroupIntroduction() {
        return introduction;
    }

    public String getGroupNotification() {
        return notification;
    }

    public TIMGroupAddOpt getGroupAddOpt() {
        return addOption;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getLastInfoTime() {
        return lastInfoTime;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public long getMemberNum() {
        return memberNum;
    }

    public long getMaxMemberNum() {
        return maxMemberNum;
    }

    @Override
    public String toString() {
        return "TIMGroupDetailInfo{groupId=" + getGroupId() + ", groupName=" + getGroupName() + ", groupType="
                + getGroupType() + ", owner=" + groupOwner + ", memberNum=" + memberNum + ", faceUrl=" + getFaceUrl()
                + "}";
    }
}
