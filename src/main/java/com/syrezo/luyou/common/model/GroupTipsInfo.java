/*
 * A plain holder of four strings with getters and setters and no logic. Each field starts null and
 * keeps whatever its setter last received, with no checks.
 */
package com.syrezo.luyou.common.model;

/**
 * 群资料变更提示：哪个群，新的群名、群头像，以及提示文字
 */
public class GroupTipsInfo {

    private String groupId;
    private String groupName;
    private String groupFaceUrl;
    private String summaryMessage;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupFaceUrl() {
        return groupFaceUrl;
    }

    public void setGroupFaceUrl(String groupFaceUrl) {
        this.groupFaceUrl = groupFaceUrl;
    }

    public String getSummaryMessage() {
        return summaryMessage;
    }

    public void setSummaryMessage(String summaryMessage) {
        this.summaryMessage = summaryMessage;
    }
}
