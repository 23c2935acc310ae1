/*
 * Lists pending friendship requests. initViews builds NewFriendAdapter over the list field and
 * asks FriendshipManagerPresenter for requests. The presenter replies through
 * onGetFriendshipMessage, which appends each TIMFriendPendencyItem as a FriendFuture, reports the
 * first item's add time to readFriendshipMessage, toggles the empty view, then dedupes and sorts
 * the list in place. onActivityResult updates or removes the row at index when a request handled
 * on another screen returns RESULT_OK.
 */
package com.syrezo.luyou.luyouim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.presentation.presenter.FriendshipManagerPresenter;
import com.syrezo.luyou.common.presentation.viewfeatures.FriendshipMessageView;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.adapters.NewFriendAdapter;
import com.syrezo.luyou.luyouim.model.FriendFuture;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 事件通知界面
 *
 */
@Route(path = "/luyouim/friendshiphandle")
public class FriendshipManageMessageActivity extends BaseActivity implements
        FriendshipMessageView  {
    private final String TAG         = FriendshipManageMessageActivity.class.getSimpleName();
    /**
     * The screen started for a result must use this request code, or onActivityResult ignores the
     * reply.
     */
    private final int FRIENDSHIP_REQ = 100;

    private NewFriendAdapter       adapter;
    private RecyclerView           listView;
    private View                   friend_startshow;
    /**
     * Chooses the row that onActivityResult updates or removes.
     */
    private int                    index;
    private FriendshipManagerPresenter presenter;
    /**
     * The same reference is given to NewFriendAdapter, so it is always edited in place and never
     * replaced.
     */
    private List<FriendFuture>         list = new ArrayList<FriendFuture>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.status_bar_color)
                .init();
        setContentView(R.layout.activity_friendship_manage_message);
        initViews();
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        listView = findViewById(R.id.list);
        friend_startshow = findViewById(R.id.friend_startshow);
        adapter = new NewFriendAdapter(this, list);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        listView.setAdapter(adapter);
        presenter = new FriendshipManagerPresenter(this);
        // The presenter is created before this request, so its reply finds the fields the guard
        // below checks.
        presenter.getFriendshipMessage();
    }


    @Override
    public void onGetFriendshipMessage(List<TIMFriendPendencyItem> timFriendPendencyItems) {
        if (list == null || presenter == null || adapter == null) {
            return;
        }
        // A null or empty reply adds nothing but still sets the empty view and runs the dedupe.
        if (timFriendPendencyItems != null && timFriendPendencyItems.size() != 0) {
            for (TIMFriendPendencyItem item : timFriendPendencyItems) {
                list.add(new FriendFuture(item));
            }
            // Only the first item's add time is passed on to mark requests as read.
            presenter.readFriendshipMessage(timFriendPendencyItems.get(0)
                    .getAddTime());
        }
        // Checked before the dedupe; that is fine, since the dedupe never empties a non-empty
        // list.
        if (list.size() > 0) {
            friend_startshow.setVisibility(View.GONE);
        } else {
            friend_startshow.setVisibility(View.VISIBLE);
        }
        // The list only grows through add, so a repeat reply appends the same requests again; this
        // step drops them.
        removeDuplicateCase(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * 列表去重
     */
    private void removeDuplicateCase(List<FriendFuture> list) {
        if (list == null || list.isEmpty())
            return;
        // TreeSet treats entries that compare as 0, meaning the same add time and the same
        // identify, as one entry and keeps the first one added.
        Set<FriendFuture> set = new TreeSet<>(new Comparator<FriendFuture>() {
            @Override
            public int compare(FriendFuture o1, FriendFuture o2) {
                //按添加时间降序
                long addTimeL = o1.getAddTime();
                long addTimeR = o2.getAddTime();
                if (addTimeR != addTimeL) {
                    // Newest first. Example: compare(time 1000, time 990) returns 990 - 1000 =
                    // -10, so the 1000 entry sorts first.
                    return (int) (addTimeR - addTimeL);
                }
                // 同一秒内的不同申请都保留
                return o1.getIdentify().compareTo(o2.getIdentify());
            }
        });
        set.addAll(list);
        // The list is cleared and refilled, not reassigned, so the adapter's reference still sees
        // the result.
        list.clear();
        list.addAll(new ArrayList<FriendFuture>(set));
    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendPendencyItem message, long unreadCount) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FRIENDSHIP_REQ && resultCode == RESULT_OK) {
            // A stale or out-of-range index leaves the list unchanged.
            if (index < 0 || index >= list.size())
                return;
            // If the "operate" extra is missing it counts as true; true marks the row with type 3,
            // and false removes the row.
            boolean update = data.getBooleanExtra("operate", true);
            if (update) {
                list.get(index)
                        .setType(3);
            } else {
                list.remove(index);
            }

            adapter.notifyDataSetChanged();
        }
    }
}
