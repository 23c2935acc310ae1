/*
 * Receives pending friend requests sent to this user, from FriendshipManagerPresenter.
 */
package com.syrezo.luyou.common.presentation.viewfeatures;

import com.tencent.imsdk.friendship.TIMFriendPendencyItem;

import java.util.List;

/**
 * 好友申请界面
 */
public interface FriendshipMessageView extends MvpView {

    /** 收到的好友申请，新的在前 */
    void onGetFriendshipMessage(List<TIMFriendPendencyItem> items);

    /**
     * message is null when there are no requests; unreadCount comes from the SDK response.
     */
    void onGetFriendshipLastMessage(TIMFriendPendencyItem message, long unreadCount);
}
