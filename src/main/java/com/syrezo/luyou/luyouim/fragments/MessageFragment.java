/*
 * Builds the message list: three fixed entries of the app's own on top, then the IM conversations
 * plus one row each for the newest friend request and group join request, newest first.
 * refreshData starts three loads on the presenters, and each answer (initView,
 * onGetFriendshipLastMessage, onGetGroupManageLastMessage) stores its part and rebuilds the whole
 * list in showConversations. IM and presenter events all end in refreshData, so the list is
 * rebuilt rather than patched. A local notification is raised for a request newer than the one
 * held, and for an incoming message once its conversation shows up in a rebuilt list.
 */
package com.syrezo.luyou.luyouim.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.base.BaseFragment;
import com.syrezo.luyou.common.model.GroupTipsInfo;
import com.syrezo.luyou.common.model.LuyouSelfConversation;
import com.syrezo.luyou.common.model.NomalConversation;
import com.syrezo.luyou.common.model.conflag.RoutePuthConflag;
import com.syrezo.luyou.common.model.luyouim.Conversation;
import com.syrezo.luyou.common.model.luyouim.FriendshipConversation;
import com.syrezo.luyou.common.model.luyouim.GroupManageConversation;
import com.syrezo.luyou.common.notification.NotificaitonUtils;
import com.syrezo.luyou.common.presentation.presenter.ConversationPresenter;
import com.syrezo.luyou.common.presentation.presenter.FriendshipManagerPresenter;
import com.syrezo.luyou.common.presentation.presenter.GroupManagerPresenter;
import com.syrezo.luyou.common.presentation.viewfeatures.ConversationView;
import com.syrezo.luyou.common.presentation.viewfeatures.FriendshipMessageView;
import com.syrezo.luyou.common.presentation.viewfeatures.GroupManageMessageView;
import com.syrezo.luyou.common.utils.PushAndNotifyManager;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.adapters.ConversationAdapter;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseFragment implements ConversationView, ConversationAdapter.OnItemOperListener,
        FriendshipMessageView, GroupManageMessageView {

    private final List<Conversation> mConversations = new ArrayList<>();
    private ConversationAdapter mAdapter;
    private ConversationPresenter mPresenter;
    private FriendshipManagerPresenter mFriendshipPresenter;
    private GroupManagerPresenter mGroupManagerPresenter;
    /** The IM conversations, and the rows of the latest friend request and join request while there is one. */
    private List<NomalConversation> mImConversations = new ArrayList<>();
    private FriendshipConversation mFriendshipConversation;
    private GroupManageConversation mGroupManageConversation;
    /** The conversation of a message just heard, notified once the list holds it. */
    private String mHeardPeer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, null);
        mAdapter = new ConversationAdapter(getActivity(), R.layout.item_conversation, mConversations);
        mAdapter.setOnItemOperListener(this);
        ((ListView) view.findViewById(R.id.conversation_list)).setAdapter(mAdapter);
        // All four entries share one handler, which tells them apart by view id.
        for (int entry : new int[]{R.id.tv_contact, R.id.tv_my_groups, R.id.tv_agrees, R.id.tv_comments}) {
            view.findViewById(entry).setOnClickListener(this::onEntryClick);
        }
        mPresenter = new ConversationPresenter(this);
        mFriendshipPresenter = new FriendshipManagerPresenter(this);
        mGroupManagerPresenter = new GroupManagerPresenter(this);
        // The push and notice entries show the newest message kept on the phone.
        PushAndNotifyManager.getInstance().initData();
        // Builds the list once with no IM conversations, so the three fixed entries show before
        // any load answers.
        initView(new ArrayList<>());
        return view;
    }

    /** The entries above the conversations: contacts, my groups, likes and comments received. */
    private void onEntryClick(View view) {
        // Visitor mode is treated as on when the key is missing, so a user who never logged in
        // gets the register tip instead of any entry.
        if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
            ((BaseActivity) getActivity()).navToRegisterTip();
            return;
        }
        int id = view.getId();
        // Any id other than the first three falls through to the comments screen.
        ARouter.getInstance().build(id == R.id.tv_contact ? RoutePuthConflag.LUYOUIM_CONTACT_ACTIVITY
                : id == R.id.tv_my_groups ? RoutePuthConflag.LUYOUIM_GROUPCONTACTLIST_ACTIVITY
                : id == R.id.tv_agrees ? RoutePuthConflag.SHARE_AGREES_ACTIVITY
                : RoutePuthConflag.SHARE_COMMENTS_ACTIVITY).navigation();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    public void onDestroyView() {
        // Stops the conversation presenter before the view goes away, so it no longer calls back
        // into this fragment.
        mPresenter.stop();
        super.onDestroyView();
    }

    @Override
    protected void refreshData() {
        mPresenter.getConversation();
        mFriendshipPresenter.getFriendshipLastMessage();
        mGroupManagerPresenter.getGroupManageLastMessage();
    }

    @Override
    public void initView(List<NomalConversation> conversationList) {
        // The list is copied, so later changes to the caller's list do not reach this fragment.
        mImConversations = new ArrayList<>(conversationList);
        showConversations();
    }

    /**
     * 路友自己的三个入口在上，IM会话、好友申请和入群申请按最后一条的时间排在下面
     */
    private void showConversations() {
        mConversations.clear();
        // Types 0 to 2 are the three fixed entries; only types 1 and 2 get a last message from the
        // push manager, type 0 gets none.
        for (int type = 0; type < 3; type++) {
            LuyouSelfConversation conversation = new LuyouSelfConversation(type);
            if (type > 0) {
                conversation.setLastMessageInfo(PushAndNotifyManager.getInstance().getLastMessageInfo(type));
            }
            mConversations.add(conversation);
        }
        // Loads that overlap may hand in a conversation twice.
        Map<String, Conversation> unique = new LinkedHashMap<>();
        for (NomalConversation conversation : mImConversations) {
            // When the same identify comes twice, the later entry replaces the earlier one; the
            // sort below settles the order anyway.
            unique.put(conversation.getIdentify(), conversation);
        }
        List<Conversation> sorted = new ArrayList<>(unique.values());
        if (mFriendshipConversation != null) {
            sorted.add(mFriendshipConversation);
        }
        if (mGroupManageConversation != null) {
            sorted.add(mGroupManageConversation);
        }
        // Newest first, by comparing b against a; Long.compare avoids the overflow that
        // subtracting two long times could give. For example, times 5, 9 and 7 come out as 9, 7,
        // 5.
        Collections.sort(sorted, (a, b) -> Long.compare(b.getLastMessageTime(), a.getLastMessageTime()));
        mConversations.addAll(sorted);
        mAdapter.notifyDataSetChanged();
        // The heard peer is cleared once notified, so later rebuilds do not notify again; if its
        // conversation is not in this load it stays pending for the next rebuild.
        if (unique.containsKey(mHeardPeer)) {
            NotificaitonUtils.getInstance().sendNotificationFromUpdataMessage(unique.get(mHeardPeer));
            mHeardPeer = null;
        }
    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendPendencyItem> items) {
    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendPendencyItem message, long unreadCount) {
        // Decided before the field is replaced, so it compares against the request held before.
        // With a held time of 100, an add time of 120 notifies and 100 does not; the first request
        // seen after start always notifies.
        boolean heard = message != null && (mFriendshipConversation == null
                || message.getAddTime() > mFriendshipConversation.getLastMessageTime());
        // A null item removes the friend request row on the next rebuild.
        mFriendshipConversation = message == null ? null : new FriendshipConversation(message, unreadCount);
        showConversations();
        if (heard) {
            NotificaitonUtils.getInstance().sendNotificationFromUpdataMessage(mFriendshipConversation);
        }
    }

    @Override
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> data) {
    }

    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem item, long unreadCount) {
        // Same rule as the friend request: notify only for a join request newer than the one held,
        // or the first one seen.
        boolean heard = item != null && (mGroupManageConversation == null
                || item.getAddTime() > mGroupManageConversation.getLastMessageTime());
        mGroupManageConversation = item == null ? null : new GroupManageConversation(item, unreadCount);
        showConversations();
        if (heard) {
            NotificaitonUtils.getInstance().sendNotificationFromUpdataMessage(mGroupManageConversation);
        }
    }

    @Override
    public void updateMessage(TIMMessage message) {
        // Messages sent by this user refresh the list but never raise a notification.
        if (!message.isSelf()) {
            mHeardPeer = message.getConversation().getPeer();
        }
        refreshData();
    }

    @Override
    public void updateFriendshipMessage() {
        refreshData();
    }

    @Override
    public void removeConversation(String identify) {
        // Dropping it from the stored IM list as well keeps the next rebuild from bringing it back
        // before a fresh load.
        mImConversations.removeIf(conversation -> identify.equals(conversation.getIdentify()));
        // Walks backwards so removing a row does not shift rows not yet checked; every row with
        // that identify goes, not only the first.
        for (int i = mConversations.size() - 1; i >= 0; i--) {
            if (identify.equals(mConversations.get(i).getIdentify())) {
                mConversations.remove(i);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateFriendUserInfo(List<TIMUserProfile> profiles) {
        refreshData();
    }

    @Override
    public void updateGroupInfo(GroupTipsInfo info) {
        refreshData();
    }

    @Override
    public void updateGroupInfo(TIMMessage message) {
        refreshData();
    }

    @Override
    public void refresh() {
        refreshData();
    }

    @Override
    public void onClickItem(int position) {
        mConversations.get(position).navToDetail(getActivity());
    }

    @Override
    public void onDeleteItem(int position) {
        // The row is removed at once without waiting for the delete to finish; a later refresh
        // shows whatever the presenter returns.
        Conversation conversation = mConversations.get(position);
        mPresenter.delConversation(conversation.getType(), conversation.getIdentify());
        removeConversation(conversation.getIdentify());
    }

}
