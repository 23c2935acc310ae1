/*
 * Loads details for a fixed list of group ids and hands them to a GroupInfoView in a single
 * showGroupInfo call. When isInGroup is set, it first asks for the user's own info in each group,
 * one request per group, and stores each pair in GroupInfo. A counter shared by those callbacks
 * makes sure the view gets the list only once, after the last callback returns.
 */
package com.syrezo.luyou.common.presentation.presenter;

import com.syrezo.luyou.common.model.luyouim.GroupInfo;
import com.syrezo.luyou.common.presentation.viewfeatures.GroupInfoView;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 群资料：读取群的资料；isInGroup 时先把自己在群里的资料（角色、消息选项）放进 GroupInfo
 */
public class GroupInfoPresenter {

    private final GroupInfoView view;
    private final List<String> groupIds;
    private final boolean isInGroup;

    public GroupInfoPresenter(GroupInfoView view, List<String> groupIds, boolean isInGroup) {
        this.view = view;
        this.groupIds = groupIds;
        this.isInGroup = isInGroup;
    }

    public void getGroupDetailInfo() {
        TIMGroupManager.getInstance().getGroupInfo(groupIds, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                view.onError(code, desc);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> results) {
                // Widened to TIMGroupDetailInfo, the element type that showGroupInfo and GroupInfo
                // take.
                List<TIMGroupDetailInfo> infos = new ArrayList<>(results);
                // With no groups there would be no self-info callbacks to count down, so the empty
                // list is shown at once.
                if (!isInGroup || infos.isEmpty()) {
                    view.showGroupInfo(infos);
                    return;
                }
                // A one-element array lets the anonymous callbacks decrement one shared count. For
                // example, 3 groups start it at 3, and whichever callback finishes third, in any
                // order, brings it to 0 and shows the list.
                int[] left = {infos.size()};
                for (TIMGroupDetailInfo info : infos) {
                    TIMGroupManager.getInstance().getSelfInfo(info.getGroupId(), new TIMValueCallBack<TIMGroupSelfInfo>() {
                        @Override
                        public void onError(int code, String desc) {
                            // A failed lookup still stores the group with null self info and still
                            // counts, so one error does not keep the list from showing.
                            keep(null);
                        }

                        @Override
                        public void onSuccess(TIMGroupSelfInfo selfInfo) {
                            keep(selfInfo);
                        }

                        private void keep(TIMGroupSelfInfo selfInfo) {
                            GroupInfo.getInstance().setGroup(info, selfInfo);
                            if (--left[0] == 0) {
                                view.showGroupInfo(infos);
                            }
                        }
                    });
                }
            }
        });
    }
}
