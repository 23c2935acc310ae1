/*
 * GroupManagerPresenter sends pages of join requests here, plus a one-item preview (null when
 * empty) with the unread count.
 */
package com.syrezo.luyou.common.presentation.viewfeatures;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.List;

/**
 * 群管理消息（加群申请）界面
 */
public interface GroupManageMessageView extends MvpView {

    void onGetGroupManageMessage(List<TIMGroupPendencyItem> data);

    void onGetGroupManageLastMessage(TIMGroupPendencyItem item, long unreadCount);
}
