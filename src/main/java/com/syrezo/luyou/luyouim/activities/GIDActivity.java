/*
 * Shows the members of one group in a seven-column grid and lets the user leave that group. The
 * group id comes from the "id" intent extra, and the activity itself is the callback for the
 * member-list request. Each member-list answer triggers a second request for the members' user
 * profiles, whose result replaces what the adapter draws. Leaving goes through a confirmation
 * dialog, then the presenter's quit call, then a return to the main route.
 */
package com.syrezo.luyou.luyouim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.model.luyouim.ProfileSummary;
import com.syrezo.luyou.common.presentation.presenter.GroupManagerPresenter;
import com.syrezo.luyou.common.utils.ExitingDialog;
import com.syrezo.luyou.common.views.TemplateTitle;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.adapters.GroupMemberAdapter;
import com.syrezo.luyou.luyouim.model.GroupMemberProfile;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.ArrayList;
import java.util.List;

public class GIDActivity extends BaseActivity implements TIMValueCallBack<List<TIMGroupMemberInfo>> {

    TemplateTitle title;
    String groupId;
    String type;
    RecyclerView listView;
    GroupMemberAdapter adapter;
    /**
     * Member entries built from the last member-list answer; only their identifiers are read, to
     * request the profiles.
     */
    List<ProfileSummary> list = new ArrayList<>();
    /**
     * Backs the adapter: it is passed once at construction and only changed in place, so clearing
     * and refilling it is what makes the grid show new profiles after notifyDataSetChanged.
     */
    List<TIMUserProfile> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.status_bar_color).init();
        setContentView(R.layout.activity_group_member);
        initViews();
    }

    private void initViews() {
        title = findViewById(R.id.group_mem_title);
        groupId = getIntent().getStringExtra("id");
        type = "Public";
        listView = findViewById(R.id.list);
        adapter = new GroupMemberAdapter(this, data);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL);
        listView.setLayoutManager(gridLayoutManager);
        listView.setAdapter(adapter);
        // Fires the member request; the answer arrives in onSuccess or onError below, and until
        // then the grid shows the empty data list.
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, this);
        findViewById(R.id.delete_quit).setOnClickListener(view -> {
            ExitingDialog dialog = new ExitingDialog(GIDActivity.this, confirmView -> {
                GroupManagerPresenter.quitGroup(groupId, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {

                    }

                    @Override
                    public void onSuccess() {
                        Toast.makeText(GIDActivity.this, getString(R.string.chat_setting_quit_succ), Toast.LENGTH_SHORT).show();
                        // Goes to the main route with FLAG_ACTIVITY_CLEAR_TOP, so activities above
                        // an existing main screen in the task are dropped, then closes this one.
                        ARouter.getInstance().build("/main/main").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
                        finish();
                    }
                });

            }, "是否退出群");
            dialog.show();
        });
    }

    @Override
    public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
        list.clear();
        // A null answer clears the member entries but leaves the profile data untouched, so the
        // grid keeps whatever it showed before.
        if (timGroupMemberInfos == null) {
            return;
        }
        for (TIMGroupMemberInfo timGroupMemberInfo : timGroupMemberInfos) {
            list.add(new GroupMemberProfile(timGroupMemberInfo));
        }
        List<String> identifiers = new ArrayList<>();
        for (ProfileSummary profileSummary : list) {
            identifiers.add(profileSummary.getIdentify());
        }
        // Asks for all identifiers in one call; on success the grid's data is replaced with the
        // returned profiles as returned, and on error it stays as it was.
        TIMFriendshipManager.getInstance().getUsersProfile(identifiers, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                data.clear();
                data.addAll(timUserProfiles);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onError(int code, String desc) {

    }
}
