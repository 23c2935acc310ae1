/*
 * Builds the conversation list for a ConversationView and keeps it current. The constructor
 * subscribes the presenter to four event singletons, and update() routes each notification to a
 * view call by its source and payload. getConversation() reads the SDK's local conversations and
 * splits them into groups and friends' C2C chats. It then asks the SDK for group details and user
 * profiles; each async callback appends matches to the shared list and pushes the whole list to
 * the view, so the view may receive it twice. stop() must be called to drop the subscriptions.
 */
package com.syrezo.luyou.common.presentation.presenter;

import com.syrezo.luyou.common.model.FriendshipInfo;
import com.syrezo.luyou.common.model.GroupTipsInfo;
import com.syrezo.luyou.common.model.NomalConversation;
import com.syrezo.luyou.common.presentation.event.FriendshipEvent;
import com.syrezo.luyou.common.presentation.event.GroupEvent;
import com.syrezo.luyou.common.presentation.event.RefreshEvent;
import com.syrezo.luyou.common.presentation.viewfeatures.ConversationView;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.MessageEvent;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 会话列表界面逻辑
 */
public class ConversationPresenter implements Observer {
    private static final String TAG = "ConversationPresenter";
    private ConversationView mView;
    /**
     * Cleared at the start of each getConversation() and filled by both async callbacks. The view
     * is handed this same list object on every initView call.
     */
    private List<NomalConversation> nomalConversationList = new ArrayList<>();
    /**
     * Retry counter for getConversation(). Both retry checks increment it and nothing in this
     * class resets it, so the ten retries are shared across every call for the presenter's whole
     * life.
     */
    private int mCount;

    public ConversationPresenter(ConversationView view) {

        // The singletons hold a reference to this presenter until stop() removes it, so
        // notifications keep reaching mView until then.
        MessageEvent.getInstance().addObserver(this);

        RefreshEvent.getInstance().addObserver(this);

        FriendshipEvent.getInstance().addObserver(this);

        GroupEvent.getInstance().addObserver(this);

        mView = view;
    }

    /** Leaves the events, when the list's view goes */
    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
        FriendshipEvent.getInstance().deleteObserver(this);
        GroupEvent.getInstance().deleteObserver(this);
    }


    @Override
    public void update(Observable observable, Object data) {
        // Only TIMMessage payloads from MessageEvent are handled; any other payload is ignored.
        if (observable instanceof MessageEvent) {
            if (data instanceof TIMMessage) {
                setConversationMessage((TIMMessage) data);
            }
        } else if (observable instanceof FriendshipEvent) {

            // Assumes every FriendshipEvent payload is a NotifyCmd; any other payload throws
            // ClassCastException here.
            FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) data;
            switch (cmd.type) {
                case ADD_REQ:
                case READ_MSG:
                case ADD:
                    mView.updateFriendshipMessage();
                    break;
                case DEL: {
                    // Only the first id is used, so an empty list throws
                    // IndexOutOfBoundsException.
                    List<String> users = (List<String>) cmd.data;
                    mView.removeConversation(users.get(0));
                }
                break;
                case PROFILE_UPDATE: {
                    List<TIMUserProfile> usersInfo = (List<TIMUserProfile>) cmd.data;
                    mView.updateFriendUserInfo(usersInfo);
                    break;
                }
            }

        } else if (observable instanceof GroupEvent) {
            GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
            switch (cmd.type) {
                case ITEMUPDATE:
                    if (cmd.data instanceof GroupTipsInfo) {
                        mView.updateGroupInfo((GroupTipsInfo) cmd.data);
                    }
                    break;
                case ITEMADD:
                    if (cmd.data instanceof TIMMessage) {
                        mView.updateGroupInfo((TIMMessage) cmd.data);
                    }
                    break;
                case DEL:
                    mView.removeConversation((String) cmd.data);
                    break;
            }


        } else if (observable instanceof RefreshEvent) {
            mView.refresh();

        } else {
            mView.refresh();
        }
    }

    // 获取会话列表
    public void getConversation() {
        nomalConversationList.clear();
        List<TIMConversation> list = TIMManager.getInstance().getConversationList();
        LogUtils.d(TAG, "getConversation: list.size --> " + list.size());
        // 列表为空时重试，最多10次
        if (mCount++ < 10 && (list == null || list.isEmpty())) {
            getConversation();
            return;
        }
        List<TIMConversation> group_list = new ArrayList<>();
        List<String> groupIds = new ArrayList<>();
        List<TIMConversation> frind_list = new ArrayList<>();
        List<String> frindIds = new ArrayList<>();
        // Null entries are skipped. C2C chats with non-friends and every other conversation type,
        // such as System, are left out of the list.
        for (TIMConversation conversation : list) {
            if (conversation == null) {
                continue;
            }
            if (TIMConversationType.Group == conversation.getType()) {
                group_list.add(conversation);
                groupIds.add(conversation.getPeer());
            } else if (conversation.getType() == TIMConversationType.C2C) {
                if (FriendshipInfo.getInstance().isFriend(conversation.getPeer())) {
                    frind_list.add(conversation);
                    frindIds.add(conversation.getPeer());
                }
            }
        }
        LogUtils.d(TAG, "getConversation: groupList.size --> " + group_list.size());
        LogUtils.d(TAG, "getConversation: frindList.size --> " + frind_list.size());
        // Also retries when friend chats exist but no group chat was found, drawing on the same
        // counter. After ten total increments the code goes on with whatever it has.
        if (mCount++ < 10 && group_list.isEmpty()) {
            getConversation();
            return;
        }

        // Both requests may be in flight at once. Their callbacks append to the same list, and
        // whichever finishes first shows a partial list.
        if (!group_list.isEmpty()) {
            getGroupInfo(group_list, groupIds);
        }
        if (!frind_list.isEmpty()) {
            getFriendInfoList(frind_list, frindIds);
        }
        // With nothing to fetch, the view still gets the cleared, empty list so it can show an
        // empty state.
        if (group_list.isEmpty() && frind_list.isEmpty()) {
            dealWithTheResponseData();
        }
    }

    //获取群信息
    private void getGroupInfo(final List<TIMConversation> groupList, List<String> groupIds) {
        // On error the user only sees a toast, and the view keeps its previous content.
        TIMGroupManager.getInstance().getGroupInfo(groupIds, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                if (null == timGroupDetailInfoResults || timGroupDetailInfoResults.isEmpty()) {
                    return;
                }
                for (TIMGroupDetailInfoResult result : timGroupDetailInfoResults) {
                    if (result == null) {
                        continue;
                    }
                    // Pairs each returned group with conversations whose peer equals the group id.
                    // A group returned twice is added twice.
                    for (TIMConversation conversation : groupList) {
                        if (conversation.getPeer().equals(result.getGroupId())) {
                            nomalConversationList.add(new NomalConversation(result, conversation));
                        }
                    }
                }
                LogUtils.e(TAG, "getGroupInfo: nomalConversationList.size --> " + nomalConversationList.size());
                // If nothing matched, this callback leaves the view untouched.
                if (!nomalConversationList.isEmpty()) {
                    dealWithTheResponseData();
                }
            }
        });
    }

    //获取好友信息
    private void getFriendInfoList(final List<TIMConversation> friendList, List<String> friendIds) {
        // The false argument is passed through to the SDK's profile lookup. As in getGroupInfo, an
        // error only produces a toast.
        TIMFriendshipManager.getInstance().getUsersProfile(friendIds, false, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> list) {
                if (null == list || list.isEmpty()) {
                    return;
                }
                for (TIMUserProfile timUserProfile : list) {
                    if (timUserProfile == null) {
                        continue;
                    }
                    for (TIMConversation conversation : friendList) {
                        // Profiles are matched to conversations by identifier, the same way groups
                        // are matched by group id.
                        if (conversation.getPeer().equals(timUserProfile.getIdentifier())) {
                            nomalConversationList.add(new NomalConversation(timUserProfile, conversation));
                        }
                    }
                }
                LogUtils.e(TAG, "getFriendInfoList: nomalConversationList.size --> " + nomalConversationList.size());
                if (!nomalConversationList.isEmpty()) {
                    dealWithTheResponseData();
                }
            }
        });
    }

    //将获取到的会话数据交给界面显示
    private void dealWithTheResponseData() {
        // Callbacks can arrive after the view is gone, so a null view is skipped.
        if (mView == null) {
            return;
        }
        mView.initView(nomalConversationList);
    }


    // 删除一个会话
    public boolean delConversation(TIMConversationType type, String id) {
        // Returns the SDK's own success flag. The view is not updated here, unlike in
        // deleteConversation().
        return TIMManager.getInstance().deleteConversationAndLocalMsgs(type, id);
    }

    // 更新会话消息
    private void setConversationMessage(TIMMessage message) {
        TIMConversation conversation = message.getConversation();
        TIMConversationType type = conversation.getType();
        // Messages from non-friends are dropped, so they never reach the list, in line with
        // getConversation().
        if (type == TIMConversationType.C2C && !FriendshipInfo.getInstance().isFriend(conversation.getPeer())) {
            return;
        }
        //System类型会话中的群系统消息单独处理
        if (type == TIMConversationType.System && message.getElementCount() > 0) {
            TIMElem elem = message.getElement(0);
            if (elem.getType() == TIMElemType.GroupSystem) {
                groupSystMsgHandle((TIMGroupSystemElem) elem);
                return;
            }
        }
        mView.updateMessage(message);
    }

    private void groupSystMsgHandle(TIMGroupSystemElem e) {
        TIMGroupSystemElemType subType = e.getSubtype();

        // Being kicked out and the group being dissolved both remove the conversation. Subtypes
        // not tested here are ignored.
        if (subType == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE || subType == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE) {
            //被踢出群或群被解散，删除会话
            deleteConversation(e.getGroupId(), true);
        } else if (subType == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_ADD_GROUP_REQUEST_TYPE) {
            //入群申请：刷新群管理会话
            mView.refresh();
        }
    }

    //删除会话
    public void deleteConversation(String identify, boolean isGroup) {
        TUIKitLog.i(TAG, "deleteConversation id:" + identify + "|isGroup:" + isGroup);
        // Removes the row from the view first, then tells GroupEvent observers, then deletes the
        // SDK conversation. isGroup only chooses between the Group and C2C conversation types.
        mView.removeConversation(identify);
        //通知群删除事件
        GroupEvent.getInstance().onGroupDelete(identify);
        TIMManager.getInstance().deleteConversation(isGroup ? TIMConversationType.Group : TIMConversationType.C2C, identify);
    }


}
