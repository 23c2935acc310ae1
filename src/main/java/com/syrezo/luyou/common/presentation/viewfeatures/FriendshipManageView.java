/*
 * FriendshipManagerPresenter calls onAddFriend and onDelFriend, each with one code covering both
 * success and failure.
 */
package com.syrezo.luyou.common.presentation.viewfeatures;

/**
 * 好友关系链管理界面：结果码为 TIMFriendResult 的结果码，出错时为 SDK 的错误码（删除出错为 -1）
 */
public interface FriendshipManageView extends MvpView {

    void onAddFriend(int code);

    void onDelFriend(int code);

    void onChangeGroup(int code, String groupName);
}
