/*
 * Adapts an SDK group member to ProfileSummary by copying the user id, name card and role once, at
 * construction. Description and avatar url are null, and every member shows the same local avatar.
 */
package com.syrezo.luyou.luyouim.model;

import android.content.Context;

import com.syrezo.luyou.common.model.luyouim.ProfileSummary;
import com.syrezo.luyou.luyouim.R;
import com.tencent.imsdk.TIMGroupMemberInfo;

/**
 * 群成员：成员的 id、群名片和在群里的角色
 */
public class GroupMemberProfile implements ProfileSummary {

    private final String identify;
    private final String name;
    private final int role;

    public GroupMemberProfile(TIMGroupMemberInfo info) {
        identify = info.getUser();
        name = info.getNameCard();
        role = info.getRole();
    }

    @Override
    public String getIdentify() {
        return identify;
    }

    @Override
    public String getName() {
        // Falls back to the user id when the name card is null or empty, e.g. card "" with id "u1"
        // gives "u1".
        return name == null || name.isEmpty() ? identify : name;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getAvatarUrl() {
        return null;
    }

    @Override
    public int getAvatarRes() {
        return R.drawable.head_other;
    }

    @Override
    public void onClick(Context context) {
    }

    public int getRole() {
        return role;
    }
}
