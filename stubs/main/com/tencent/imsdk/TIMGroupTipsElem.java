/*
 * Holds one group tip built by the in-memory service. The constructor fixes the kind, group,
 * operator and member count. The package-private addChanged and addGroupInfo then fill in the
 * changed users and the changed fields. The getters return read-only views.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. A group tip made by the in-memory service
 * when someone joins, quits, is kicked, changes role or mute, or the group's fields change:
 * who did it, whom it changed (profiles and member records), and what changed.
 */
public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String groupId;
    private final String groupName;
    private final String opUser;
    private final TIMUserProfile opUserInfo;
    private final TIMGroupMemberInfo opGroupMemberInfo;
    private final List<String> userList = new ArrayList<>();
    private final Map<String, TIMUserProfile> changedUserInfo = new LinkedHashMap<>();
    private final Map<String, TIMGroupMemberInfo> changedGroupMemberInfo = new LinkedHashMap<>();
    private final List<TIMGroupTipsElemGroupInfo> groupInfoList = new ArrayList<>();
    /**
     * Nothing in this stub adds to memberInfoList, so getMemberInfoList is always empty, also for
     * ModifyMemberInfo tips.
     */
    private final List<TIMGroupTipsElemMemberInfo> memberInfoList = new ArrayList<>();
    private final long memberNum;

    TIMGroupTipsElem(TIMGroupTipsType tipsType, String groupId, String groupName, String opUser,
                     TIMUserProfile opUserInfo, TIMGroupMemberInfo opGroupMemberInfo, long memberNum) {
        type = TIMElemType.GroupTips;
        this.tipsType = tipsType;
        this.groupId = groupId;
        this.groupName = groupName;
        this.opUser = opUser;
        this.opUserInfo = opUserInfo;
        this.opGroupMemberInfo = opGroupMemberInfo;
        this.memberNum = memberNum;
    }

    void addChanged(TIMUserProfile profile, TIMGroupMemberInfo member) {
        userList.add(profile.getIdentifier());
        changedUserInfo.put(profile.getIdentifier(), profile);
        changedGroupMemberInfo.put(profile.getIdentifier(), member);
    }

    void addGroupInfo(TIMGroupTipsElemGroupInfo info) {
        groupInfoList.add(info);
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOpUser() {
        return opUser;
    }

    public TIMUserProfile getOpUserInfo() {
        return opUserInfo;
    }

    public TIMGroupMemberInfo getOpGroupMemberInfo() {
        return opGroupMemberInfo;
    }

    public List<String> getUserList() {
        return Collections.unmodifiableList(userList);
    }

    public Map<String, TIMUserProfile> getChangedUserInfo() {
        return Collections.unmodifiableMap(changedUserInfo);
    }

    public Map<String, TIMGroupMemberInfo> getChangedGroupMemberInfo() {
        return Collections.unmodifiableMap(changedGroupMemberInfo);
    }

    public List<TIMGroupTipsElemGroupInfo> getGroupInfoList() {
        return Collections.unmodifiableList(groupInfoList);
    }

    public List<TIMGroupTipsElemMemberInfo> getMemberInfoList() {
        return Collections.unmodifiableList(memberInfoList);
    }

    public long getMemberNum() {
        return memberNum;
    }
}
