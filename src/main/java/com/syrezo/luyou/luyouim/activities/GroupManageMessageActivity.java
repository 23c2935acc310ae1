/*
 * Shows pending group requests, each paired with the profile of the user who sent it. The
 * presenter is created with this activity as its view and asked once for up to PAGE_SIZE items;
 * its answer arrives in onGetGroupManageMessage, which starts one profile request per item. Each
 * profile answer that carries a profile appends an entry to the list shared with the adapter and
 * refreshes it.
 */
package com.syrezo.luyou.luyouim.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.presentation.presenter.GroupManagerPresenter;
import com.syrezo.luyou.common.presentation.viewfeatures.GroupManageMessageView;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.adapters.GroupManageMessageAdapters;
import com.syrezo.luyou.luyouim.model.GroupFuture;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Route(path = "/luyouim/groupmanagemessage")
public class GroupManageMessageActivity extends BaseActivity implements GroupManageMessageView {

    private RecyclerView listView;
    private GroupManageMessageAdapters adapter;
    private List<GroupFuture> list = new ArrayList<>();
    private GroupManagerPresenter presenter;
    /**
     * Number of pending items asked for in the single request made when the screen opens.
     */
    private final int PAGE_SIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.status_bar_color).init();
        setContentView(R.layout.activity_group_manage_message);
        initViews();
    }


    private void initViews(){
        presenter = new GroupManagerPresenter(this);
        presenter.getGroupManageMessage(PAGE_SIZE);
        listView = findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new GroupManageMessageAdapters(this, list);
        listView.setAdapter(adapter);
    }

    @Override
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> data) {
        // A null or empty answer adds nothing and leaves the list as it was.
        if (data != null && !data.isEmpty()){
            for (int i = 0, size = data.size(); i < size; i++) {
                // Null items are skipped; for the others a separate profile lookup is made per
                // sender, so n items cause n requests rather than one batched call.
                if (data.get(i) != null){
                    TIMGroupPendencyItem pendencyItem = data.get(i);
                    TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(pendencyItem.getFromUser()), false, new TIMValueCallBack<List<TIMUserProfile>>() {
                        @Override
                        public void onError(int code, String desc) {
                            // A failed lookup only logs; that request is left out of the list, but
                            // the adapter is still refreshed.
                            LogUtils.e(TAG, "onError: " + code + " String " + desc);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                            // Only the first profile is used, since the lookup asks for one user;
                            // a null or empty answer adds nothing.
                            if (timUserProfiles != null && timUserProfiles.size() > 0){
                                list.add(new GroupFuture(pendencyItem, timUserProfiles.get(0)));
                            }
                            notifyDataSetChanged();
                        }

                        // Refreshes after every answer, in whatever order the answers come, so the
                        // adapter always knows each entry added to the list.
                        private void notifyDataSetChanged(){
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem item, long type) {

    }
}
