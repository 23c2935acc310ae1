package com.tencent.imsdk.ext.group;

/**
 * Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.ext.group), not the real SDK. A snapshot of a group's id, name, type and
 * face, as TIMGroupManager.getGroupList returns it. Built by the in-memory service.
 */
public class TIMGroupBaseInfo {
    private final String groupId;
    private final String groupName;
    private final String groupType;
    private final String faceUrl;

    public TIMGroupBaseInfo(String groupId, String groupName, String groupType, String faceUrl) {
        this.groupId = groupId;
        this.groupName = groupName == null ? "" : groupName;
        this.groupType = groupType == null ? "" : groupType;
        this.faceUrl = faceUrl == null ? "" : faceUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /** "Public", "Private", "ChatRoom" or "AVChatRoom". */
    public String getGroupType() {
        return groupType;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
