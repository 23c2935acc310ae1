/*
 * Wraps one IM SDK friend record as a ProfileSummary and reads the display name, avatar URL,
 * gender and custom profile fields from it on each call. It also keeps a local selection flag for
 * list screens. Vip type, car brand and group id are parsed from the profile's custom-info map by
 * UserManager helpers. A click opens the user profile route only while FriendshipInfo still lists
 * the identifier as a friend.
 */
package com.syrezo.luyou.common.model;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.luyouim.ProfileSummary;
import com.tencent.imsdk.friendship.TIMFriend;

import java.util.Map;

public class FriendProfile implements ProfileSummary {

    /**
     * Set only in the constructor; every getter reads through it.
     */
    private TIMFriend profile;

    private boolean isSelected;

    public FriendProfile(TIMFriend friend) {
        this.profile = friend;
    }

    @Override
    public String getIdentify() {
        return profile.getIdentifier();
    }

    @Override
    public String getName() {
        // The name falls back from remark to nickname to identifier, skipping each one that is
        // empty; e.g. an empty remark and nickname "Tom" yields "Tom".
        if (!profile.getRemark().equals("")) {
            return profile.getRemark();
        } else if (!profile.getTimUserProfile().getNickName().equals("")) {
            return profile.getTimUserProfile().getNickName();
        } else {
            return profile.getIdentifier();
        }
    }

    @Override
    public int getAvatarRes() {
        return R.drawable.head_other;
    }


    @Override
    public String getAvatarUrl() {
        return profile.getTimUserProfile().getFaceUrl();
    }

    @Override
    public String getDescription() {
        return null;
    }

    public String getGender() {
        // Only the SDK values 2 and 1 are passed on, as strings; any other value gives null.
        int gender = profile.getTimUserProfile().getGender();
        if (gender == 2) {
            return "2";
        } else if (gender == 1) {
            return "1";
        } else {
            return null;
        }
    }

    public String getVipType() {
        if (profile != null) {
            // A null profile gives "0" here, and "" for car brand and group id below.
            return UserManager.getCustomVipType(profile.getTimUserProfile().getCustomInfo());
        }

        return "0";
    }

    public Map<String, byte[]> getCustomInfos() {
        return profile.getTimUserProfile().getCustomInfo();
    }

    public String getCarBrand() {
        if (profile != null) {
            return UserManager.getCustomCarType(profile.getTimUserProfile().getCustomInfo());
        }
        return "";
    }

    public String getCarGid() {
        if (profile != null) {
            return UserManager.getCustomGID(profile.getTimUserProfile().getCustomInfo());
        }
        return "";
    }


    @Override
    public void onClick(Context context) {
        // Checked against the shared friend cache, so a friend removed from that cache after this
        // wrapper was made no longer navigates.
        if (FriendshipInfo.getInstance().isFriend(profile.getIdentifier())) {
            ARouter.getInstance().build("/users/userprofile")
                    .withString("identify", profile.getIdentifier())
                    .navigation();
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    //获取备注
    public String getRemark() {
        return profile.getRemark();
    }

    //群组名字
    public String getGroupName() {
        // With no groups the localized default group name is returned; otherwise only the first
        // group name.
        if (profile.getGroupNames().size() == 0) {
            return BaseApplication.getInstance().getString(R.string.default_group_name);
        }
        return profile.getGroupNames().get(0);
    }

}
