/*
 * Drives a settings-style "more" screen: cache size and clearing, version display and update
 * check, feedback, about, user protocol, app sharing, invite and logout. The "sp_visitor_mode"
 * preference, read as true when absent, gates several actions: visitors get no logout entry, and
 * feedback and sharing send them to a register tip. The version check compares the installed
 * version name with the server's and either shows a tip or opens a dialog. A sticky event handler
 * opens the share page through the same ad route the protocol entry uses, and sharing uses a
 * bottom dialog with several targets.
 */
package com.syrezo.luyou.users.activities;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.activities.DialogActivity;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.conflag.EventBusConflag;
import com.syrezo.luyou.common.model.conflag.RoutePuthConflag;
import com.syrezo.luyou.common.model.usercenter.VersionInfo;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.CacheUtils;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.SystemUtil;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.users.R;
import com.syrezo.luyou.users.utils.ShareUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

@Route(path = "/users/moreoper")
public class MoreOperActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout mRlClearCache;
    private TextView mTvGenCache;
    private RelativeLayout mRlCheckVersion;
    private TextView mTvVersion;
    private TextView mTvLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.status_bar_color)
                .init();
        setContentView(R.layout.activity_more_oper);
        initViews();
    }

    private void initViews() {
        mRlClearCache = findViewById(R.id.rl_clear_cache);
        mTvGenCache = findViewById(R.id.tv_gen_cache);
        mRlCheckVersion = findViewById(R.id.rl_chech_version);
        mTvVersion = findViewById(R.id.tv_version_value);
        mTvLogout = findViewById(R.id.tv_more_logout);

        mRlClearCache.setOnClickListener(this);
        mRlCheckVersion.setOnClickListener(this);
        findViewById(R.id.tv_feedback).setOnClickListener(this);
        findViewById(R.id.tv_about_us).setOnClickListener(this);
        findViewById(R.id.tv_user_protocal).setOnClickListener(this);
        findViewById(R.id.tv_share_app).setOnClickListener(this);
        findViewById(R.id.tv_invite_friend).setOnClickListener(this);

        // Fills the about_version_text format with the installed version name.
        mTvVersion.setText(String.format(getString(R.string.about_version_text), SystemUtil.getVerName()));

        // Visitors never get a click listener on logout, as well as not seeing it.
        boolean isVisitor = SharedPreferencesUtils.getBoolean("sp_visitor_mode", true);
        if (isVisitor) {
            mTvLogout.setVisibility(View.GONE);
        } else {
            mTvLogout.setVisibility(View.VISIBLE);
            mTvLogout.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTvGenCache != null) {
            mTvGenCache.setText(CacheUtils.getTotalCacheSize());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_clear_cache) {
            // Clears the cache right away, then keeps the loading dialog up for one second. The
            // delayed runnable runs on the main thread and sets "0B" directly instead of measuring
            // again.
            showLoadingDialog();
            CacheUtils.clearAllCache();
            mRlClearCache.postDelayed(() -> {
                hideLoadingDialog();
                ToastUtil.showToastTip(this, R.layout.layout_clear_cache_tip);
                mTvGenCache.setText("0B");
            }, 1000);

        } else if (view.getId() == R.id.tv_feedback) {
            // Re-reads the preference on each tap instead of caching it, so a change of login
            // state takes effect without restarting the screen.
            boolean isVisitor = SharedPreferencesUtils.getBoolean("sp_visitor_mode", true);
            if (isVisitor) {
                navToRegisterTip();
            } else {
                ARouter.getInstance().build("/users/feedback").navigation();
            }
        } else if (view.getId() == R.id.rl_chech_version) {
            checkVersion();
        } else if (view.getId() == R.id.tv_about_us) {
            ARouter.getInstance().build("/users/about").navigation();
        } else if (view.getId() == R.id.tv_user_protocal) {
            // Opens the service protocol URL in the ad route with "ager" set to "0"; the share
            // page later uses the same route with "3".
            ARouter.getInstance().build("/luyouad/ad")
                    .withString("loadUrl", getString(R.string.service_protocal_page_url))
                    .withString("ager", "0")
                    .navigation();
        } else if (view.getId() == R.id.tv_share_app) {
            boolean isVisitor = SharedPreferencesUtils.getBoolean("sp_visitor_mode", true);
            if (isVisitor) {
                navToRegisterTip();
            } else {
                showShareDialog();
            }
        } else if (view.getId() == R.id.tv_invite_friend) {
            ARouter.getInstance().build(RoutePuthConflag.USERS_DOWNLOADAPP_ACTIVITY).navigation();
        } else if (view.getId() == R.id.tv_more_logout) {
            // 12: logout confirmation dialog
            DialogActivity.navToDialog(BaseApplication.getInstance(), 12, "是否退出登录");
        }
    }
    /**
     * Asks the server for version info with the token, the user id and a constant 1. Success goes
     * to finishGottenDataSucced, and every failure goes to finishGottenDataFailed. The callback
     * layout matches the tag request in the other activity.
     */
    private void checkVersion() {
        showLoadingDialog();

        StringBuffer sb = new StringBuffer("checkVersion:\n")
                .append("userId:").append(UserInfo.getInstance().getId());
        LogUtils.e(TAG, sb.toString());
        ServiceFactory.getService(AppService.class,
                AppService.BASE_URL)
                .checkVersion(UserInfo.getInstance().getLuyou_token(), UserInfo.getInstance().getId(), 1)
                .enqueue(new ResultCallback<VersionInfo>() {
                    @Override
                    protected void onSuccess(VersionInfo data) {
                        super.onSuccess(data);
                        LogUtils.e(TAG, "onSuccess, data: " + data);
                        // A non-null body with code "200" counts as success; a null body shows
                        // "code: null".
                        if (data != null && data.getCode().equals("200")) {
                            finishGottenDataSucced(data.getData());
                        } else {
                            finishGottenDataFailed("code: " + (data != null ? data.getCode() : null));
                        }
                    }

                    @Override
                    protected void onRequestFailure(Throwable e) {
                        super.onRequestFailure(e);
                        finishGottenDataFailed(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call<VersionInfo> call, Response<VersionInfo> response) {
                        // Reports only HTTP statuses other than 200, after the parent's handling.
                        super.onResponse(call, response);
                        if (response.code() != 200) {
                            finishGottenDataFailed(response.toString());
                        }
                    }

                    @Override
                    protected void onResponseFailure(Response<VersionInfo> response) {
                        super.onResponseFailure(response);
                        // Other statuses were handled in onResponse; a 200 here came without a body.
                        if (response.code() == 200) {
                            finishGottenDataFailed(response.toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<VersionInfo> call, Throwable t) {
                        super.onFailure(call, t);
                        finishGottenDataFailed(t.getMessage());
                    }
                });
    }

    /**
     * Uses plain string equality, not version ordering. A local "1.2.0" against a server "1.2.1"
     * opens the new-version dialog, and so would a server version lower than the local one. Null
     * data only hides the dialog.
     */
    private void finishGottenDataSucced(VersionInfo.DataBean data) {
        hideLoadingDialog();

        if (data != null) {
            if (SystemUtil.getVerName().equals(data.getVersion())) {
                ToastUtil.showToastTip(this, R.layout.layout_version_latest_tip);
            } else {
                // 18: new version available dialog
                DialogActivity.navToDialog(BaseApplication.getInstance(), 18, String.format(getString(R.string.more_new_version_tip), data.getVersion()));
            }
        }
    }

    private void finishGottenDataFailed(String msg) {
        hideLoadingDialog();

        ToastUtil.showMessage(this, msg);
    }

    /**
     * Sticky delivery hands over an event posted before this subscriber registered. Main-thread
     * mode allows navigation from here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusConflag.UpdateVersionEvent event) {
        if (event != null) {
            ARouter.getInstance().build("/luyouad/ad")
                    .withString("loadUrl", getString(R.string.share_page_url))
                    .withString("ager", "3")
                    .navigation();
        }
    }

    /**
     * Shows a full-width dialog anchored at the bottom with a transparent window background,
     * closed by touching outside. Every share target sends the same URL, title and description,
     * then cancels the dialog.
     */
    private void showShareDialog() {
        View customView = View.inflate(this, R.layout.dialog_select_share_target, null);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // last argument: 0 = WeChat session, 1 = WeChat timeline
        customView.findViewById(R.id.iv_share_to_wx_session).setOnClickListener(view -> {
            ShareUtils.getInstance().wxShare(this, getString(R.string.share_page_url), getString(R.string.share_page_title), getString(R.string.share_page_description), 0);
            dialog.cancel();
        });
        customView.findViewById(R.id.iv_share_to_wx_time_line).setOnClickListener(view -> {
            ShareUtils.getInstance().wxShare(this, getString(R.string.share_page_url), getString(R.string.share_page_title), getString(R.string.share_page_description), 1);
            dialog.cancel();
        });
        customView.findViewById(R.id.iv_share_to_weibo).setOnClickListener(view -> {
            ShareUtils.getInstance().wbShare(this, getString(R.string.share_page_url), getString(R.string.share_page_title), getString(R.string.share_page_description));
            dialog.cancel();
        });
        customView.findViewById(R.id.iv_share_to_qq).setOnClickListener(view -> {
            ShareUtils.getInstance().qqShare(this, getString(R.string.share_page_url), getString(R.string.share_page_title), getString(R.string.share_page_description));
            dialog.cancel();
        });
        customView.findViewById(R.id.tv_copy_url).setOnClickListener(view -> {
            // Copies the share URL as plain text with no label, then confirms with a toast.
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, getString(R.string.share_page_url));
            cmb.setPrimaryClip(clip);

            ToastUtil.showMessage(this, getString(R.string.copy_succ));
            dialog.cancel();
        });
    }

}
