/*
 * Shows a chat group's page: a header with avatar, name and numeric ID, a five-column grid of
 * member avatars, a message-alert toggle, and a quit or dismiss button. Its data comes from
 * separate asynchronous calls started in initViews and onResume: the Tencent IM member list (this
 * activity is that callback), the user's own role, group details through the presenter, and an
 * app-server lookup of the numeric ID. Member IDs feed a profile request whose results pass
 * through refreshMemberList, which puts the owner first and fills the list shared with the
 * adapter. isFlagOwer, set from the member list, picks between dismissing and quitting and decides
 * whether the header opens the editor. A FixGroupEvent then runs the IM call and returns to the
 * main route.
 */
package com.syrezo.luyou.luyouim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.syrezo.luyou.common.activities.DialogActivity;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.conflag.EventBusConflag;
import com.syrezo.luyou.common.model.luyouim.GetTencent_Id;
import com.syrezo.luyou.common.model.luyouim.GroupInfo;
import com.syrezo.luyou.common.model.luyouim.ProfileSummary;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.presentation.presenter.GroupInfoPresenter;
import com.syrezo.luyou.common.presentation.presenter.GroupManagerPresenter;
import com.syrezo.luyou.common.presentation.viewfeatures.GroupInfoView;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.PopConstant;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.views.CircleImageView;
import com.syrezo.luyou.common.views.TemplateTitle;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.adapters.GroupMemberAdapter;
import com.syrezo.luyou.luyouim.model.GroupMemberProfile;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/** 群成员,资料,删除 */
@Route(path = "/luyouim/groupMember")
public class GroupMemberActivity extends BaseActivity
        implements GroupInfoView, TIMValueCallBack<List<TIMGroupMemberInfo>>, View.OnClickListener {

    private RecyclerView listView;
    static final String TAG = "GroupMemberActivity";
    private GroupMemberAdapter adapter;
    /**
     * Same list instance handed to GroupMemberAdapter, so it must only be cleared and refilled,
     * never reassigned, or the grid stops seeing updates.
     */
    private List<TIMUserProfile> data = new ArrayList<>();
    private ImageView no_receive;
    /**
     * True means the group is set to receive and notify; the click handler flips it and
     * showGroupInfo loads it from the GroupInfo cache.
     */
    private boolean isReceive = false;
    /**
     * Set to "Public" in initViews and only read in dismissGroup's error branch.
     */
    private String type;
    private TemplateTitle title;
    private TIMGroupDetailInfo info;
    private TextView mTvDeleteQuite;
    private String groupId;
    private GroupInfoPresenter groupInfoPresenter;
    /**
     * True only after the member callback finds the current user in the owner role; it stays false
     * until then.
     */
    private boolean isFlagOwer;
    private RelativeLayout mRlGroupData;
    private ImageView mIvRight;
    private CircleImageView mCivGroup;
    private TextView mTvGroupName;
    private TextView mTvGroupId;
    private TextView mTvGroupData;
    private TextView mTvGroupMember;
    private TextView mTvLookAll;

    private String mGroupAvatarUrl; // 群头像
    private String mGroupName; // 群名称
    /**
     * Filled by getGroupInfo; refreshMemberList compares profile identifiers against it to move
     * the owner to the front.
     */
    private String mOwnerId; // 群主

    /**
     * Member summaries built from the IM member list; their identifiers are the input to the
     * profile request.
     */
    private List<ProfileSummary> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.status_bar_color).init();
        setContentView(R.layout.activity_group_member);
        initViews();
        // The dialog is hidden by the getGroupInfo callbacks that onResume starts right after
        // onCreate.
        showLoadingDialog();
    }

    private void initViews() {
        title = findViewById(R.id.group_mem_title);
        // 群资料
        mRlGroupData = findViewById(R.id.rl_group_data);
        mTvGroupData = findViewById(R.id.tv_group_data);
        mIvRight = findViewById(R.id.iv_right);
        mCivGroup = findViewById(R.id.civ_group);
        mTvGroupName = findViewById(R.id.tv_group_name);
        mTvGroupId = findViewById(R.id.tv_group_id);
        mTvGroupMember = findViewById(R.id.tv_group_member);
        mTvLookAll = findViewById(R.id.tv_look_all);
        mTvDeleteQuite = findViewById(R.id.delete_quit);

        mRlGroupData.setOnClickListener(this);
        mTvLookAll.setOnClickListener(this);

        // The group ID arrives under the intent extra "identify" and is used by every IM call
        // below.
        groupId = getIntent().getStringExtra("identify");
        groupInfoPresenter = new GroupInfoPresenter(this,
                Collections.singletonList(groupId),
                true);
        // The presenter answers through showGroupInfo or onError on this activity.
        groupInfoPresenter.getGroupDetailInfo();
        type = "Public";
        listView = findViewById(R.id.list);
        adapter = new GroupMemberAdapter(this, data);
        StaggeredGridLayoutManager gridLayoutManager =
                new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        listView.setLayoutManager(gridLayoutManager);
        listView.setAdapter(adapter);

        // 获取群成员
        TIMGroupManager.getInstance().getGroupMembers(groupId, this);

        findViewById(R.id.report_rr).setOnClickListener(v -> ToastUtil.showMessage(GroupMemberActivity.this, "举报成功，待审核"));

        // 消息提醒
        no_receive = findViewById(R.id.no_receive);
        no_receive.setOnClickListener(v -> {
            // The visitor-mode flag defaults to true when unset, so without a stored false every
            // action here shows the register tip instead.
            if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                navToRegisterTip();
            } else {
                TIMGroupManager.ModifyMemberInfoParam param =
                        new TIMGroupManager.ModifyMemberInfoParam(groupId, UserInfo.getInstance().getId());
                // The flag and icon change before the request returns; onError only shows a
                // message.
                if (isReceive) { // 不提醒
                    isReceive = false;
                    param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveNotNotify);
                    no_receive.setImageResource(R.drawable.radio_on);
                } else { // 接收消息并提醒
                    isReceive = true;
                    param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveAndNotify);
                    no_receive.setImageResource(R.drawable.radio_off);
                }
                TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.showMessage(
                                GroupMemberActivity.this, getString(R.string.chat_setting_change_err),
                                Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtils.d(
                                GroupMemberActivity.TAG, "modifyMemberInfo succ");
                    }
                });
            }
        });

        // 退群 / 解散群
        mTvDeleteQuite.setClickable(info != null);
        mTvDeleteQuite.setOnClickListener(view -> {
            if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                navToRegisterTip();
            } else {
                // isFlagOwer decides which confirmation opens; the choice comes back later as a
                // FixGroupEvent handled in onMessageEvent.
                if (isFlagOwer) {
                    // The owner gets the dialog built with POP_DISMISS_TIP and the dismiss tip.
                    // Everyone else gets POP_DELETE_QUIT_TIP and the quit tip.
                    DialogActivity.navToDialog(
                            BaseApplication.getInstance(),
                            PopConstant.POP_DISMISS_TIP,
                            getString(R.string.chat_setting_dismiss_tip));
                } else {
                    DialogActivity.navToDialog(BaseApplication.getInstance(),
                            PopConstant.POP_DELETE_QUIT_TIP,
                            getString(R.string.chat_setting_delete_quit_tip));
                }
            }
        });

        // 获取当前用户信息
        TIMGroupManager.getInstance().getSelfInfo(groupId, new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                // Only the owner gets an enabled header row with the arrow; errors are ignored,
                // leaving the row's layout default.
                if (TIMGroupMemberRoleType.ROLE_TYPE_OWNER == timGroupSelfInfo.getRole()) { // 群主角色
                    mRlGroupData.setEnabled(true);
                    mIvRight.setVisibility(View.VISIBLE);
                } else {
                    mRlGroupData.setEnabled(false);
                    mIvRight.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /**
     * Runs on the main thread; being sticky, an event posted before this subscriber is registered
     * is still delivered when it registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(EventBusConflag.FixGroupEvent event) {
        // Null or nameless events are dropped, and any name other than the two below is ignored.
        if (event == null || TextUtils.isEmpty(event.getEventName())) {
            return;
        } else if (event.getEventName().equals("fixGroupDeleteQuit")) { // 退群
            quiteGroup();
        } else if (event.getEventName().equals("fixGroupDismiss")) { // 解散群
            dismissGroup();
        }
    }

    // 退群
    private void quiteGroup() {
        // Failures are silent; only success shows a message and leaves the screen.
        GroupManagerPresenter.quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                ToastUtil.showMessage(
                        GroupMemberActivity.this,
                        getString(R.string.chat_setting_quit_succ),
                        Toast.LENGTH_SHORT);
                finishFixGoup();
            }
        });
    }

    // 解散群
    private void dismissGroup() {
        GroupManagerPresenter.dismissGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // Only error 10004 with type "Private" shows a message; every other failure is
                // silent.
                if (code == 10004) {
                    if (type.equals("Private")) {
                        ToastUtil.showMessage(GroupMemberActivity.this, getString(R.string.chat_setting_quit_fail_private),
                                Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onSuccess() {
                ToastUtil.showMessage(
                        GroupMemberActivity.this,
                        getString(R.string.chat_setting_dismiss_succ),
                        Toast.LENGTH_SHORT);
                finishFixGoup();
            }
        });
    }

    // 解散/退出 群 返回首页
    private void finishFixGoup() {
        // Posts the group ID so other subscribers can react to the group being gone, then opens
        // the "/main/main" route and closes this screen.
        EventBus.getDefault().post(new EventBusConflag.UpdateFriendShipEvent(groupId));
        ARouter.getInstance().build("/main/main").navigation();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so edits made in ReplaceGroupDataActivity show up in
        // the header.
        getGroupInfo(groupId);
    }

    // 查询groupId
    private void getGroupInfo(String identify) {
        // With no ID neither request is sent; the ID text is cleared and the loading dialog
        // hidden.
        if (TextUtils.isEmpty(identify)) {
            mTvGroupId.setText("");
            hideLoadingDialog();
            return;
        }
        // Requests the numeric group ID for the IM identifier from the app server; it runs in
        // parallel with the IM detail request below.
        ServiceFactory.getService(AppService.class, AppService.BASE_URL)
                .getTencent_Id(identify)
                .enqueue(new ResultCallback<GetTencent_Id>() {
                    @Override
                    protected void onSuccess(GetTencent_Id data) {
                        super.onSuccess(data);
                        hideLoadingDialog();
                        // Only positive IDs are shown, e.g. 1024 gives "群ID (1024)"; zero,
                        // negative or null data leaves the text empty.
                        if (data != null && data.getGroup_id() > 0) {
                            mTvGroupId.setText("群ID (" + data.getGroup_id() + ")");
                        } else {
                            mTvGroupId.setText("");
                        }
                    }

                    // Each failure path clears the ID text and hides the dialog, so the loading
                    // state never sticks.
                    @Override
                    public void onFailure(Call<GetTencent_Id> call, Throwable t) {
                        super.onFailure(call, t);
                        mTvGroupId.setText("");
                        hideLoadingDialog();
                    }

                    @Override
                    protected void onResponseFailure(Response<GetTencent_Id> response) {
                        super.onResponseFailure(response);
                        mTvGroupId.setText("");
                        hideLoadingDialog();
                    }

                    @Override
                    protected void onRequestFailure(Throwable t) {
                        super.onRequestFailure(t);
                        mTvGroupId.setText("");
                        hideLoadingDialog();
                    }
                });

        List<String> groupIdList = new ArrayList<>();
        groupIdList.add(groupId);
        // A one-element ID list, so normally one result; if several come back, the last one's
        // values stay in the fields.
        TIMGroupManager.getInstance().getGroupInfo(groupIdList, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                for (TIMGroupDetailInfo detailInfo : timGroupDetailInfoResults) {
                    LogUtils.d(
                            TAG, "GroupInfo groupId: " + detailInfo.getGroupId()
                                    + " group name: " + detailInfo.getGroupName()
                                    + " group owner: " + detailInfo.getGroupOwner()
                                    + " group create time: " + detailInfo.getCreateTime()
                                    + " group last info time: " + detailInfo.getLastInfoTime()
                                    + " group last msg time: " + detailInfo.getLastMsgTime()
                                    + " group member num: " + detailInfo.getMemberNum());
                    mTvGroupName.setText(detailInfo.getGroupName());
                    // mOwnerId must be set before member profiles arrive for refreshMemberList to
                    // place the owner first.
                    adapter.setOwnerId(detailInfo.getGroupOwner());
                    mOwnerId = detailInfo.getGroupOwner();
                    mGroupAvatarUrl = detailInfo.getFaceUrl();
                    mGroupName = detailInfo.getGroupName();
                    // Loads through the application context, not the activity.
                    Glide.with(BaseApplication.getInstance())
                            .load(mGroupAvatarUrl)
                            .into(mCivGroup);
                }
            }

            @Override
            public void onError(int code, String desc) {
                // Hides the dialog too, since either request may finish first.
                hideLoadingDialog();
                LogUtils.d(
                        TAG, "GroupInfo onError: " + code + "   " + desc);
            }
        });
    }

    /**
     * 获取群成员回调
     */
    @Override
    public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
        // A null list returns early, leaving the grid empty and the button text unchanged.
        if (timGroupMemberInfos == null) return;
        for (TIMGroupMemberInfo timGroupMemberInfo : timGroupMemberInfos) {
            // Entries are appended to the list field here without clearing it first.
            GroupMemberProfile profileSummary = new GroupMemberProfile(timGroupMemberInfo);
            list.add(profileSummary);
            // Only the current user's entry sets the owner flag, the button text and the arrow
            // visibility.
            if (UserInfo.getInstance().getId().equals(profileSummary.getIdentify())) {
                Log.e(TAG,  "onSuccess: " + profileSummary.getRole());
                if (profileSummary.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_OWNER) {//群主角色
                    mTvDeleteQuite.setText(R.string.chat_setting_dismiss);
                    mIvRight.setVisibility(View.VISIBLE);
                    isFlagOwer = true;
                } else {
                    mTvDeleteQuite.setText(R.string.chat_setting_delete_quit);
                    // INVISIBLE keeps the arrow's space, unlike the GONE used by the getSelfInfo
                    // callback.
                    mIvRight.setVisibility(View.INVISIBLE);
                    isFlagOwer = false;
                }
            }
        }
        // 获取用户信息
        List<String> users = new ArrayList<>();
        for (ProfileSummary profileSummary : list) {
            users.add(profileSummary.getIdentify());
        }
        // Profiles are requested for every member ID gathered above; onError is ignored, leaving
        // the grid as it was.
        TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                // A local list that shadows the field; refreshMemberList copies it into the field.
                List<TIMUserProfile> data = new ArrayList<>();
                // With 30 profiles, indices 0 to 24 are shown and "look all" appears; 25 or fewer
                // shows them all and hides it.
                if (timUserProfiles.size() > 25) { // 群成员超过25人时只显示前25个,并显示 查看更多
                    mTvLookAll.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 25; i++) {
                        data.add(timUserProfiles.get(i));
                    }
                } else {
                    mTvLookAll.setVisibility(View.INVISIBLE);
                    data.addAll(timUserProfiles);
                }
                refreshMemberList(data);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // "Look all" loads every member; the header row is handled only for the owner.
        if (v.getId() == R.id.tv_look_all) {
            // 获取所有群成员
            getAllMembers();
        } else if (v.getId() == R.id.rl_group_data) { // 群资料
            if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                navToRegisterTip();
            } else {
                // Non-owners get nothing, even though the row may still be enabled before the
                // self-info callback runs.
                if (!isFlagOwer) return;
                Intent intent = new Intent(this, ReplaceGroupDataActivity.class);
                intent.putExtra("groupId", groupId);
                // Avatar and name come from getGroupInfo and are null if that request hasn't
                // finished.
                intent.putExtra("groupAvatarUrl", mGroupAvatarUrl);
                intent.putExtra("groupName", mGroupName);
                startActivity(intent);
            }
        }
    }

    // 获取所有群成员
    private void getAllMembers() {
        TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                // The list is cleared before the null check, so a null result leaves it empty.
                list.clear();
                if (timGroupMemberInfos == null) return;
                for (TIMGroupMemberInfo timGroupMemberInfo : timGroupMemberInfos) {
                    LogUtils.d(
                            TAG, "群成员信息 onSuccess: " + timGroupMemberInfo.getRole());
                    ProfileSummary profileSummary = new GroupMemberProfile(timGroupMemberInfo);
                    list.add(profileSummary);
                }

                List<String> users = new ArrayList<>();
                for (ProfileSummary profileSummary : list) {
                    users.add(profileSummary.getIdentify());
                }
                // 获取用户信息
                TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                        // Sets the button text again from isFlagOwer; non-owners get
                        // chat_setting_quit, unlike the chat_setting_delete_quit used elsewhere.
                        if (isFlagOwer) {// 群主角色
                            mTvDeleteQuite.setText(getString(R.string.chat_setting_dismiss));
                        } else {
                            mTvDeleteQuite.setText(getString(R.string.chat_setting_quit));
                        }
                        // Hides "look all" since the full list is now shown.
                        mTvLookAll.setVisibility(View.INVISIBLE);
                        refreshMemberList(timUserProfiles);
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /**
     * Empty or null input returns early, so the grid keeps its previous contents.
     */
    private void refreshMemberList(List<TIMUserProfile> result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        int size = result.size();
        boolean isGetOwner = false;
        TIMUserProfile timUserProfile = null;
        // Null entries are skipped; the loop stops at the first profile matching mOwnerId, leaving
        // timUserProfile pointing at it.
        for (int i = 0; i < size; i++) {
            timUserProfile = result.get(i);
            if (timUserProfile == null) {
                continue;
            } else {
                // If mOwnerId is still null, equals is false for every profile and the order stays
                // as returned.
                if (timUserProfile.getIdentifier().equals(mOwnerId)) {// 获取到群主信息
                    isGetOwner = true;
                    break;
                }
            }
        }

        // 群主排在第一位
        if (isGetOwner) {
            // Moves the owner to the front, e.g. [A, B, Owner, C] becomes [Owner, A, B, C]; this
            // changes the caller's list in place.
            result.remove(timUserProfile);
            result.add(0, timUserProfile);
        }

        // Refills the shared list so the adapter, which holds the same instance, redraws from it.
        data.clear();
        data.addAll(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showGroupInfo(List<TIMGroupDetailInfo> groupInfo) {
        // Expects at least one result; get(0) throws on an empty list.
        info = groupInfo.get(0);
        // If the member callback hasn't run yet, isFlagOwer is still false and the quit text shows
        // until that callback resets it.
        if (isFlagOwer) {// 群主角色
            mTvDeleteQuite.setText(R.string.chat_setting_dismiss);
        } else {
            mTvDeleteQuite.setText(R.string.chat_setting_delete_quit);
        }
        // The alert state comes from the GroupInfo cache, and only for groups the cache lists as
        // joined; other options leave the icon and flag unchanged.
        if (GroupInfo.getInstance().isInGroup(groupId)) {
            switch (GroupInfo.getInstance().getMessageOpt(groupId)) {
                case ReceiveAndNotify: // 接收消息并提醒
                    no_receive.setImageResource(R.drawable.radio_off);
                    isReceive = true;
                    break;
                case ReceiveNotNotify: // 不提醒
                    no_receive.setImageResource(R.drawable.radio_on);
                    isReceive = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Failures from getGroupMembers land here and are ignored, so the grid stays empty and the
     * button text is left as it was.
     */
    @Override
    public void onError(int code, String errorMsg) {
    }
}
