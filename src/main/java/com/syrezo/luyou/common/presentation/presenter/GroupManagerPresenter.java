/*
 * Wraps the SDK's group join requests and membership calls for a GroupManageMessageView.
 * getGroupManageMessage pages through join requests and keeps in timeStamp where the last page
 * ended, so each call continues from there. getGroupManageLastMessage always reads from the start
 * for a one-item preview and the unread count, and leaves timeStamp alone. The static methods pass
 * the caller's callback straight to TIMGroupManager.
 */
package com.syrezo.luyou.common.presentation.presenter;

import com.syrezo.luyou.common.presentation.viewfeatures.GroupManageMessageView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetParam;
import com.tencent.imsdk.ext.group.TIMGroupPendencyListGetSucc;

/**
 * 群管理：加群申请，申请加群，退群，解散群
 */
public class GroupManagerPresenter {

    private final GroupManageMessageView view;
    /** Where the next page of join requests starts (0: the newest). */
    private long timeStamp = 0;

    public GroupManagerPresenter(GroupManageMessageView view) {
        this.view = view;
    }

    /**
     * The next page of requests to join the groups the user runs (and the user's own), newest
     * first.
     */
    public void getGroupManageMessage(int pageSize) {
        TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();
        // Nothing here resets timeStamp, so starting the list again from the newest page takes a
        // new presenter.
        param.setTimestamp(timeStamp);
        param.setNumPerPage(pageSize);
        TIMGroupManager.getInstance().getGroupPendencyList(param, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc succ) {
                // Updated before the view is called, so a request made from inside
                // onGetGroupManageMessage already gets the next page.
                timeStamp = succ.getPendencyMeta().getNextStartTimestamp();
                view.onGetGroupManageMessage(succ.getPendencies());
            }
        });
    }

    /**
     * The newest request to join a group the user runs (or the user's own) and how many wait for an answer.
     */
    public void getGroupManageLastMessage() {
        TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();
        // 0 reads from the newest request, whatever the paging position.
        param.setTimestamp(0);
        param.setNumPerPage(1);
        TIMGroupManager.getInstance().getGroupPendencyList(param, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc succ) {
                // An empty page passes null as the item; the unread count comes from the page's
                // metadata.
                view.onGetGroupManageLastMessage(succ.getPendencies().isEmpty() ? null : succ.getPendencies().get(0),
                        succ.getPendencyMeta().getUnReadCount());
            }
        });
    }

    public static void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        TIMGroupManager.getInstance().applyJoinGroup(groupId, reason, callBack);
    }

    public static void quitGroup(String groupId, TIMCallBack callBack) {
        TIMGroupManager.getInstance().quitGroup(groupId, callBack);
    }

    public static void dismissGroup(String groupId, TIMCallBack callBack) {
        // Dismissing is carried out by the SDK's deleteGroup.
        TIMGroupManager.getInstance().deleteGroup(groupId, callBack);
    }
}
