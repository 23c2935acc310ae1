package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. A group system notice made by the in-memory
 * service (join request to the owner, request handled, kicked, group dismissed, created, invited).
 */
public class TIMGroupSystemElem extends TIMElem {
    private final TIMGroupSystemElemType subtype;
    private final String groupId;
    private final String opUser;
    private final String opReason;
    private final TIMUserProfile opUserInfo;

    TIMGroupSystemElem(TIMGroupSystemElemType subtype, String groupId, String opUser, String opReason,
                       TIMUserProfile opUserInfo) {
        type = TIMElemType.GroupSystem;
        this.subtype = subtype;
        this.groupId = groupId;
        this.opUser = opUser == null ? "" : opUser;
        this.opReason = opReason == null ? "" : opReason;
        this.opUserInfo = opUserInfo;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOpUser() {
        return opUser;
    }

    public String getOpReason() {
        return opReason;
    }

    public TIMUserProfile getOpUserInfo() {
        return opUserInfo;
    }
}
