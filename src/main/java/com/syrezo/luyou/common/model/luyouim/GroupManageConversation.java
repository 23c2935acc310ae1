/*
 * Conversation-list row for group join requests, built from the latest pending request and a fixed
 * unread count. Its summary looks up the applicant's profile and the group's name, each falling
 * back to a raw id, and a tap routes to the group management message screen.
 */
package com.syrezo.luyou.common.model.luyouim;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.model.conflag.RoutePuthConflag;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

/**
 * 群管理会话：最后一条为入群申请
 */
public class GroupManageConversation extends Conversation {

    /**
     * Protected and not final, unlike the count, so subclasses and classes in the same package may
     * replace it.
     */
    protected TIMGroupPendencyItem lastMessage;
    private final long unreadCount;

    public GroupManageConversation(TIMGroupPendencyItem lastMessage, long unreadCount) {
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
        identify = "groupManage";
    }

    public TIMGroupPendencyItem getLastMessage() {
        return lastMessage;
    }

    @Override
    public int getAvatar() {
        return R.drawable.head_group;
    }

    @Override
    public void navToDetail(Context context) {
        ARouter.getInstance().build(RoutePuthConflag.LUYOUIM_GROUPMANAGEMESSAGE_ACTIVITY).navigation();
    }

    /** “某人 申请加入 某群” */
    @Override
    public String getLastMessageSummary() {
        // A null profile from the local query falls back to the raw user id. With fromUser "u9"
        // and no group info for "g1", the summary is formatted with "u9" and "g1".
        TIMUserProfile from = TIMFriendshipManager.getInstance().queryUserProfile(lastMessage.getFromUser());
        return String.format(BaseApplication.getInstance().getString(R.string.summary_group_apply),
                from == null ? lastMessage.getFromUser() : from.getNickName(),
                GroupInfo.getInstance().getGroupName(lastMessage.getGroupId()));
    }

    @Override
    public String getName() {
        return BaseApplication.getInstance().getString(R.string.group_manage_title);
    }

    @Override
    public long getUnreadNum() {
        return unreadCount;
    }

    /**
     * No-op; the unread count cannot change because it is final.
     */
    @Override
    public void readAllMessage() {
    }

    @Override
    public long getLastMessageTime() {
        return lastMessage.getAddTime();
    }
}
