/*
 * Shows the user's friends from the IM SDK in a set order, with a tip view when there are none.
 * Each onResume asks TIMFriendshipManager for the friend list, wraps every TIMFriend in a
 * FriendProfile, sorts with comparator and passes the list to MyfriendAdapter. Between onCreate
 * and onDestroy the activity also watches FriendshipInfo. Change notices redraw the adapter, and a
 * delete notice removes the matching friend from the friends field, which the fetch callback, the
 * observer and the removal all share.
 */
package com.syrezo.luyou.luyouim.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.model.FriendProfile;
import com.syrezo.luyou.common.model.FriendshipInfo;
import com.syrezo.luyou.common.presentation.event.FriendshipEvent;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.adapters.MyfriendAdapter;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@Route(path = "/luyouim/contact")
public class ContactActivity extends BaseActivity implements View.OnClickListener, Observer {
    private RecyclerView        mRecyclerView;
    private LinearLayout        mLlNoFriendTip;
    private MyfriendAdapter     mAdapter;
    /**
     * Null until the first successful fetch, then replaced by a new list on each fetch.
     */
    private List<FriendProfile> friends;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.status_bar_color)
                .init();
        setContentView(R.layout.activity_contact_list);
        initViews();
        // Paired with deleteObserver in onDestroy, so the singleton does not keep calling a
        // destroyed activity.
        FriendshipInfo.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FriendshipInfo.getInstance().deleteObserver(this);
    }

    private void initViews() {
        mRecyclerView = findViewById(R.id.contact_list);
        mLlNoFriendTip = findViewById(R.id.ll_no_frind_tip);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                .VERTICAL, false));
        mAdapter = new MyfriendAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching again on each resume shows friendship changes made on other screens.
        getFriends();
    }

    private void getFriends() {
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<TIMFriend> timFriends) {
                // A null reply keeps the last list rather than clearing it.
                if (timFriends == null) return;
                friends = getAllFriend(timFriends);
                mAdapter.setData(friends);
                if (friends == null || friends.isEmpty()) {
                    mLlNoFriendTip.setVisibility(View.VISIBLE);
                } else {
                    mLlNoFriendTip.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        //好友关系链变化
        if (observable instanceof FriendshipEvent && data instanceof FriendshipEvent
                .NotifyCmd) {
            FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) data;
            switch (cmd.type) {
                case REFRESH:
                case ADD:
                case PROFILE_UPDATE:
                case ADD_REQ:
                case GROUP_UPDATE:
                    mAdapter.notifyDataSetChanged();
                    break;
                case DEL:
                    // For DEL, cmd.data must be a List whose first element is the removed friend's
                    // identifier string; any other shape throws ClassCastException.
                    removeConversation((String) ((List) cmd.data).get(0));
                    break;
            }
        }
        if (observable instanceof FriendshipInfo) {
            mAdapter.notifyDataSetChanged();
        }
        // Checked after every notice, so removing the last friend shows the tip.
        if (friends == null || friends.isEmpty()) {
            mLlNoFriendTip.setVisibility(View.VISIBLE);
        } else {
            mLlNoFriendTip.setVisibility(View.GONE);
        }
    }

    /**
     * 从列表中删除好友
     */
    private void removeConversation(String id) {
        // Friends are matched by getIdentify().equals, so every profile must have a non-null
        // identifier.
        for (int i = 0; i < friends.size(); i++) {
            FriendProfile friend = friends.get(i);
            if (friend.getIdentify().equals(id)) {
                friends.remove(friend);
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Sorts in descending order by vip type, then car brand, then car gid, then name; each later
     * key is used only when all earlier keys are equal. All four getters must return non-null,
     * since equals and compareTo are called on them.
     */
    Comparator<FriendProfile> comparator = new Comparator<FriendProfile>() {

        // 用来排序
        @Override
        public int compare(FriendProfile o1, FriendProfile o2) {
            // 首先按会员类型降序
            if (!o1.getVipType()
                    .equals(o2.getVipType())) {
                return o2.getVipType()
                        .compareTo(o1.getVipType());
            } else {// 会员类型相同，则比较车品牌
                if (!o2.getCarBrand()
                        .equals(o1.getCarBrand())) {
                    return o2.getCarBrand()
                            .compareTo(o1.getCarBrand());
                } else {
                    // 车品牌相同，则比较车型
                    if (!o2.getCarGid()
                            .equals(o1.getCarGid())) {
                        return o2.getCarGid()
                                .compareTo(o1.getCarGid());
                    } else {
                        // 车型相同，则比较名称
                        return o2.getName()
                                .compareTo(o1.getName());
                    }
                }
            }
        }
    };

    /**
     * Null in gives null out; otherwise a new list is built, sorted in place and returned.
     */
    private List<FriendProfile> getAllFriend(List<TIMFriend> timFriends) {
        if (timFriends == null) return null;

        List<FriendProfile> friends = new ArrayList<>();
        for (TIMFriend timFriend : timFriends) {
            FriendProfile profile = new FriendProfile(timFriend);

            friends.add(profile);
        }
        Collections.sort(friends, comparator);
        return friends;
    }

    @Override
    public void onClick(View v) {

    }

}
