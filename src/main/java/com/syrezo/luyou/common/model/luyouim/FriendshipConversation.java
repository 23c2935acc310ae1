/*
 * Conversation-list row for friend requests, built from the latest pending request and an unread
 * count fixed at construction. Its summary and time come from that request, and a tap routes to
 * the friend request screen.
 */
package com.syrezo.luyou.common.model.luyouim;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.model.conflag.RoutePuthConflag;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;

/**
 * 好友申请会话：最后一条为收到的好友申请
 */
public class FriendshipConversation extends Conversation {

    private final TIMFriendPendencyItem lastMessage;
    private final long unreadCount;

    public FriendshipConversation(TIMFriendPendencyItem lastMessage, long unreadCount) {
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
        // A fixed id, so the row does not depend on any user or group id.
        identify = "friendship";
    }

    @Override
    public int getAvatar() {
        return R.drawable.head_other;
    }

    @Override
    public void navToDetail(Context context) {
        ARouter.getInstance().build(RoutePuthConflag.LUYOUIM_FRIENDSHIPHANDLE_ACTIVITY).navigation();
    }

    /** “某人 请求添加你为好友” */
    @Override
    public String getLastMessageSummary() {
        // Falls back to the sender's identifier when the nickname is empty: nickname "" with
        // identifier "u123" gives the summary with "u123". lastMessage and its nickname must not
        // be null.
        return String.format(BaseApplication.getInstance().getString(R.string.summary_friend_add),
                lastMessage.getNickname().isEmpty() ? lastMessage.getIdentifier() : lastMessage.getNickname());
    }

    @Override
    public String getName() {
        return BaseApplication.getInstance().getString(R.string.newfri_title);
    }

    @Override
    public long getUnreadNum() {
        return unreadCount;
    }

    /**
     * No-op: unreadCount is final, so getUnreadNum returns the same value after this call.
     */
    @Override
    public void readAllMessage() {
    }

    @Override
    public long getLastMessageTime() {
        return lastMessage.getAddTime();
    }
}
