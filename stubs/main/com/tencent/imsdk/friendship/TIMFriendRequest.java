package com.tencent.imsdk.friendship;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.friendship), not the real SDK. A request to add a friend: whom, remark, wording, source, friend group. */
public class TIMFriendRequest {
    private String identifier;
    private String remark = "";
    private String addWording = "";
    private String addSource = "";
    private String friendGroup = "";

    public TIMFriendRequest(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark == null ? "" : remark;
    }

    public String getAddWording() {
        return addWording;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording == null ? "" : addWording;
    }

    public String getAddSource() {
        return addSource;
    }

    public void setAddSource(String addSource) {
        this.addSource = addSource == null ? "" : addSource;
    }

    public String getFriendGroup() {
        return friendGroup;
    }

    public void setFriendGroup(String friendGroup) {
        this.friendGroup = friendGroup == null ? "" : friendGroup;
    }
}
