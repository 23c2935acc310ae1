/*
 * Callbacks for the conversation list screen: the whole list arrives once through initView,
 * followed by per-item updates, removals, friend and group changes, and full refreshes.
 */
package com.syrezo.luyou.common.presentation.viewfeatures;

import com.syrezo.luyou.common.model.GroupTipsInfo;
import com.syrezo.luyou.common.model.NomalConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

import java.util.List;

/**
 * 会话列表界面
 */
public interface ConversationView extends MvpView {

    void initView(List<NomalConversation> conversationList);

    void updateMessage(TIMMessage message);

    void updateFriendshipMessage();

    void removeConversation(String identify);

    void updateFriendUserInfo(List<TIMUserProfile> profiles);

    void updateGroupInfo(GroupTipsInfo info);

    void updateGroupInfo(TIMMessage message);

    void refresh();
}
