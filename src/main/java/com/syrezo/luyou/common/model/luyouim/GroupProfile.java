/*
 * Adapts a group's base info from the Tencent IM SDK to the ProfileSummary interface it shares
 * with friend profiles, so id, name and avatar can be read through one interface. The constructor
 * copies id, face URL and name out of the base info once, and setBaseInfo does not refresh those
 * copies. Role and receive option come from selfInfo, which only setSelfInfo supplies.
 */
package com.syrezo.luyou.common.model.luyouim;

import android.content.Context;

import com.syrezo.luyou.common.R;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

/**
 * 群Profile
 */
public class GroupProfile implements ProfileSummary {

    private TIMGroupBaseInfo baseInfo;
    private TIMGroupSelfInfo selfInfo;
    private String groupId;
    private String avatarUrl;
    private String groupName;

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * info must be non-null. The three copied fields are snapshots that the setters can overwrite
     * independently.
     */
    public GroupProfile(TIMGroupBaseInfo info) {
        baseInfo = info;
        groupId = baseInfo.getGroupId();
        avatarUrl = baseInfo.getFaceUrl();
        groupName = baseInfo.getGroupName();
    }

    @Override
    public String getIdentify() {
        return groupId;
    }

    @Override
    public String getName() {
        return groupName;
    }

    @Override
    public String getDescription() {
        // Groups supply no description, so this always returns null.
        return null;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public void onClick(Context context) {
    }

    public void setBaseInfo(TIMGroupBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setSelfInfo(TIMGroupSelfInfo selfInfo) {
        this.selfInfo = selfInfo;
    }

    @Override
    public int getAvatarRes() {
        // Returns the same local drawable for every group, whatever avatarUrl holds.
        return R.drawable.head_group;
    }

    /**
     * selfInfo is null after construction, so setSelfInfo must be called before this or a
     * NullPointerException is thrown.
     */
    public int getRole() {
        return selfInfo.getRole();
    }

    /**
     * Has the same precondition as getRole: setSelfInfo must have been called first.
     */
    public TIMGroupReceiveMessageOpt getMessagOpt() {
        return selfInfo.getRecvOpt();
    }
}
