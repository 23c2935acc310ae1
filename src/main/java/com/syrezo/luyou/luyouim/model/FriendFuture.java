/*
 * Wraps one pending friend request from the IM SDK, reading its name, greeting, identifier and add
 * time straight from the item. A response type, -1 until set, can be stored alongside it.
 * getVipStatus looks up the sender's profile and reads the VIP type from its custom info.
 */
package com.syrezo.luyou.luyouim.model;

import com.syrezo.luyou.common.mgr.UserManager;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;

/**
 * 实现当前未处理好友请求的数据
 */
public class FriendFuture {

    private TIMFriendPendencyItem futureItem;

    private int type;
    private int mResponseType = -1;

    public FriendFuture(TIMFriendPendencyItem item) {
        super();
        futureItem = item;
    }

    public TIMFriendPendencyItem getFutureItem() {
        return futureItem;
    }

    public int getResponseType() {
        return mResponseType;
    }

    public void setResponseType(int type) {
        mResponseType = type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return futureItem.getNickname();
    }

    public String getMessage() {
        return futureItem.getAddWording();
    }

    public String getIdentify() {
        return futureItem.getIdentifier();
    }

    public long getAddTime() {
        return futureItem.getAddTime();
    }

    public String getVipStatus() {
        // Without a profile for the sender, the VIP status is an empty string, not a type.
        TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(futureItem.getIdentifier());
        if (profile == null) {
            return "";
        }
        return UserManager.getCustomVipType(profile.getCustomInfo());
    }
}
