package com.syrezo.luyou.luyouim.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.syrezo.luyou.common.base.BaseFragment;
import com.syrezo.luyou.common.model.GroupTipsInfo;
import com.syrezo.luyou.common.model.LuyouSelfConversation;
import com.syrezo.luyou.common.model.NomalConversation;
import com.syrezo.luyou.common.model.luyouim.Conversation;
import com.syrezo.luyou.common.presentation.presenter.ConversationPresenter;
import com.syrezo.luyou.common.presentation.viewfeatures.ConversationView;
import com.syrezo.luyou.common.utils.PushAndNotifyManager;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.adapters.ConversationAdapter;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseFragment implements ConversationView, ConversationAdapter.OnItemOperListener {

    private final List<Conversation> mConversations = new ArrayList<>();
    private ConversationAdapter mAdapter;
    private ConversationPresenter mPresenter;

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
        mPresenter = new ConversationPresenter(this);
        // The push and notice entries show the newest message kept on the phone.
        PushAndNotifyManager.getInstance().initData();
        initView(new ArrayList<>());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    protected void refreshData() {
        mPresenter.getConversation();
    }

    /**
     * 路友自己的三个入口在上，IM会话按最后一条消息的时间排在下面
     */
    @Override
    public void initView(List<NomalConversation> conversationList) {
        mConversations.clear();
        for (int type = 0; type < 3; type++) {
            LuyouSelfConversation conversation = new LuyouSelfConversation(type);
            if (type > 0) {
                conversation.setLastMessageInfo(PushAndNotifyManager.getInstance().getLastMessageInfo(type));
            }
            mConversations.add(conversation);
        }
        // Loads that overlap may hand in a conversation twice.
        Map<String, NomalConversation> unique = new LinkedHashMap<>();
        for (NomalConversation conversation : conversationList) {
            unique.put(conversation.getIdentify(), conversation);
        }
        List<NomalConversation> sorted = new ArrayList<>(unique.values());
        Collections.sort(sorted, (a, b) -> Long.compare(b.getLastMessageTime(), a.getLastMessageTime()));
        mConversations.addAll(sorted);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateMessage(TIMMessage message) {
        refreshData();
    }

    @Override
    public void updateFriendshipMessage() {
        refreshData();
    }

    @Override
    public void removeConversation(String identify) {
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
        Conversation conversation = mConversations.get(position);
        mPresenter.delConversation(conversation.getType(), conversation.getIdentify());
        removeConversation(conversation.getIdentify());
    }

}
