/*
 * Wraps the SDK's friendship calls for two kinds of screen. The constructor used decides which
 * view field is set, and the other stays null. Pending-request queries go to a
 * FriendshipMessageView, and add and delete report result codes to a FriendshipManageView. Errors
 * are only logged under TAG; the read report and the profile fetch return nothing to the caller.
 * Accepting and refusing a request are static and pass the SDK's result straight to the caller's
 * callback.
 */
package com.syrezo.luyou.common.presentation.presenter;

import com.syrezo.luyou.common.presentation.viewfeatures.FriendshipManageView;
import com.syrezo.luyou.common.presentation.viewfeatures.FriendshipMessageView;
import com.syrezo.luyou.common.utils.LogUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMDelFriendType;
import com.tencent.imsdk.friendship.TIMFriendPendencyRequest;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.imsdk.friendship.TIMPendencyType;

import java.util.Collections;
import java.util.List;

/**
 * 好友关系链管理逻辑：加好友、删好友、好友申请
 */
public class FriendshipManagerPresenter {
    private static final String TAG = "FriendshipManagerPresenter";
    /**
     * Page size for getFriendshipMessage; only the first page is requested, and no paging position
     * is kept.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Set by the first constructor; null for a presenter built with a FriendshipManageView.
     */
    private FriendshipMessageView mMessageView;
    /**
     * Set by the second constructor; when it is null, addFriend and delFriend return at once
     * without a request.
     */
    private FriendshipManageView mManageView;

    public FriendshipManagerPresenter(FriendshipMessageView view) {
        mMessageView = view;
    }

    public FriendshipManagerPresenter(FriendshipManageView view) {
        mManageView = view;
    }

    /**
     * 获取收到的好友申请（最新的一页）
     */
    public void getFriendshipMessage() {
        TIMFriendPendencyRequest request = new TIMFriendPendencyRequest();
        // Only requests that others sent to this user, not the ones this user sent.
        request.setTimPendencyGetType(TIMPendencyType.TIM_PENDENCY_COME_IN);
        request.setNumPerPage(PAGE_SIZE);
        TIMFriendshipManager.getInstance().getPendencyList(request, new TIMValueCallBack<TIMFriendPendencyResponse>() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "getPendencyList: " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMFriendPendencyResponse response) {
                // A presenter built for a manage view drops the result, although the request is
                // still made.
                if (mMessageView != null) {
                    mMessageView.onGetFriendshipMessage(response.getItems());
                }
            }
        });
    }

    /**
     * 获取最新的一条好友申请和未读的申请数
     */
    public void getFriendshipLastMessage() {
        TIMFriendPendencyRequest request = new TIMFriendPendencyRequest();
        request.setTimPendencyGetType(TIMPendencyType.TIM_PENDENCY_COME_IN);
        // One item is enough for the preview, because the unread count comes from the response as
        // a whole.
        request.setNumPerPage(1);
        TIMFriendshipManager.getInstance().getPendencyList(request, new TIMValueCallBack<TIMFriendPendencyResponse>() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "getPendencyList: " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMFriendPendencyResponse response) {
                // An empty page passes null as the item alongside the unread count.
                mMessageView.onGetFriendshipLastMessage(response.getItems().isEmpty() ? null : response.getItems().get(0),
                        response.getUnreadCnt());
            }
        });
    }

    /**
     * 好友申请已读上报
     *
     * @param timestamp 已读到的申请时间
     */
    public void readFriendshipMessage(long timestamp) {
        // Success is ignored and failures are only logged, so the caller learns nothing of the
        // outcome.
        TIMFriendshipManager.getInstance().pendencyReport(timestamp, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "pendencyReport: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * 按 ID 拉取用户资料，更新本地缓存（queryUserProfile 读它）
     */
    public void searchFriendById(String identify) {
        // The returned profiles are not used here, so callers must read them back from the SDK
        // afterwards.
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(identify), true,
                new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.e(TAG, "getUsersProfile: " + code + " " + desc);
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                    }
                });
    }

    /**
     * 添加好友
     *
     * @param id     对方 ID
     * @param remark 备注名
     * @param group  分组
     * @param words  附加消息
     */
    public void addFriend(final String id, String remark, String group, String words) {
        if (mManageView == null) {
            return;
        }
        TIMFriendRequest request = new TIMFriendRequest(id);
        request.setRemark(remark);
        request.setFriendGroup(group);
        request.setAddWording(words);
        // Every request made here carries the same fixed source string.
        request.setAddSource("AddSource_Type_Android");
        TIMFriendshipManager.getInstance().addFriend(request, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "addFriend: " + code + " " + desc);
                // The SDK error code goes where onSuccess passes the result code, so the view gets
                // a single int for both outcomes.
                mManageView.onAddFriend(code);
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                // The view tells success from failure by this result code alone.
                mManageView.onAddFriend(result.getResultCode());
            }
        });
    }

    /**
     * 删除好友（双向）
     */
    public void delFriend(final String id) {
        if (mManageView == null) {
            return;
        }
        TIMFriendshipManager.getInstance().deleteFriends(Collections.singletonList(id),
                TIMDelFriendType.TIM_FRIEND_DEL_BOTH, new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.e(TAG, "deleteFriends: " + code + " " + desc);
                        // The SDK code is only logged; the view sees -1.
                        mManageView.onDelFriend(-1);
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> results) {
                        // Results are matched by identifier; if none matches id, onDelFriend is
                        // not called at all.
                        for (TIMFriendResult result : results) {
                            if (id.equals(result.getIdentifier())) {
                                mManageView.onDelFriend(result.getResultCode());
                            }
                        }
                    }
                });
    }

    /**
     * 同意好友申请，并加对方为好友
     */
    public static void acceptFriendRequest(String identify, TIMValueCallBack<TIMFriendResult> callBack) {
        respond(identify, TIMFriendResponse.TIM_FRIEND_RESPONSE_AGREE_AND_ADD, callBack);
    }

    /**
     * 拒绝好友申请
     */
    public static void refuseFriendRequest(String identify, TIMValueCallBack<TIMFriendResult> callBack) {
        respond(identify, TIMFriendResponse.TIM_FRIEND_RESPONSE_REJECT, callBack);
    }

    /**
     * type is one of the TIMFriendResponse constants, and the callback gets the SDK's result
     * unchanged, so callers handle their own errors.
     */
    private static void respond(String identify, int type, TIMValueCallBack<TIMFriendResult> callBack) {
        TIMFriendResponse response = new TIMFriendResponse();
        response.setIdentifier(identify);
        response.setResponseType(type);
        TIMFriendshipManager.getInstance().doResponse(response, callBack);
    }
}
