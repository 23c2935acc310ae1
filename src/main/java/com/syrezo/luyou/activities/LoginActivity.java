/*
 * Signs the user in through WeChat, or lets them go on as a visitor. A WeChat tap sends an auth
 * request, and the code arrives later in onWeChatSigned. That code is exchanged for a token and an
 * openid, then for a profile, and the profile goes with the located place to the app server's
 * sign-in. A failed step at any point ends in onError, which hides the loading dialog and shows a
 * toast. The location listener fills the map fields on its own schedule, so a sign-in only sends
 * the place known at that moment.
 */
package com.syrezo.luyou.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.R;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.UserLoginResult;
import com.syrezo.luyou.common.model.WXAccessToken;
import com.syrezo.luyou.common.model.WXUserInfo;
import com.syrezo.luyou.common.model.conflag.EventBusConflag;
import com.syrezo.luyou.common.model.gdlocation.GDlocation;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.net.api.WXService;
import com.syrezo.luyou.common.utils.InitModel;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.utils.WeChatUtilManager;
import com.syrezo.luyou.luyouim.activities.AddUserInfoActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * 登录页面：微信登录，或以游客身份进入
 * <p>
 * DialogLogout: absent when the splash or the web page opened it, 1 from the register prompt
 * (which waits for the result), 2 after sign-out.
 */
@Route(path = "/main/login")
public class LoginActivity extends BaseActivity implements View.OnClickListener, WeChatUtilManager.WeChatCallback {

    /**
     * Sent with every sign-in code to WeChat's token call in onWeChatSigned.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    /**
     * Reads as 0 when the extra is absent, and only onSignedIn reads it, to choose where the
     * screen goes after a sign-in.
     */
    private int mDialogLogout;
    private String mMapProvince = "";
    private String mMapCity = "";
    private String mMapDistrict = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Read once here, so a later value of the extra has no effect on this screen.
        mDialogLogout = getIntent().getIntExtra("DialogLogout", 0);
        findViewById(R.id.login_wechat).setOnClickListener(this);
        findViewById(R.id.login_visitor).setOnClickListener(this);
        // Registered before any tap, so the WeChat result reaches this screen; onDestroy removes
        // it only while it still points here.
        WeChatUtilManager.getInstance().setCallback(this);
        // The place goes with the sign-in; without a fix it stays empty.
        GDlocation.getInstance().init(this);
        // Each call overwrites all three fields, so the last fix before the sign-in request is the
        // one that is sent.
        GDlocation.getInstance().setGDLocationMapIn(location -> {
            mMapProvince = location.getProvince();
            mMapCity = location.getCity();
            mMapDistrict = location.getDistrict();
        });
        // Stopped again in onDestroy.
        GDlocation.getInstance().startGDLocation();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_wechat) {
            IWXAPI api = BaseApplication.getInstance().getIwxapi();
            // Without the WeChat app the request can't be sent, so the user is told and nothing
            // else changes.
            if (!api.isWXAppInstalled()) {
                ToastUtil.showMessage(this, getString(R.string.login_wechat_not_installed));
                return;
            }
            // This static field is shared state, and it is set to 0 before sendReq so it is
            // already in place when WeChat answers.
            WeChatUtilManager.mWeChatType = 0;
            SendAuth.Req req = new SendAuth.Req();
            // This scope lets the later token call fetch the user's profile, not only the openid.
            req.scope = "snsapi_userinfo";
            req.state = "luyou_login";
            api.sendReq(req);
        } else if (v.getId() == R.id.login_visitor) {
            // Visitor mode is stored before the main screen opens. The splash is told to finish
            // too, so neither it nor this screen stays below the main screen.
            SharedPreferencesUtils.putBoolean("sp_visitor_mode", true);
            ARouter.getInstance().build("/main/main").navigation();
            EventBus.getDefault().post(new EventBusConflag.UpdateSplashEvent("FinishSelf", ""));
            finish();
        }
    }

    /**
     * WeChat's code becomes an openid and a profile, and the profile signs in on the app server.
     */
    @Override
    public void onWeChatSigned(String code) {
        // Every path below ends in onSignedIn or onError, and both of them hide this dialog.
        showLoadingDialog();
        WXService wxService = ServiceFactory.getService(WXService.class, WXService.BASE_URL);
        wxService.getUserOpenId(WX_APP_ID, WX_APP_SECRET, code, "authorization_code").enqueue(new SignInCallback<WXAccessToken>() {
            @Override
            protected void onSuccess(WXAccessToken token) {
                super.onSuccess(token);
                if (token.getOpenid() == null) {
                    // WeChat's error answer: the code was refused.
                    onError(getString(R.string.str_login_auth_failed));
                    return;
                }
                // Needs both the access token and the openid from the first answer; if it fails,
                // SignInCallback routes the failure to onError.
                wxService.getWXUserInfo(token.getAccess_token(), token.getOpenid()).enqueue(new SignInCallback<WXUserInfo>() {
                    @Override
                    protected void onSuccess(WXUserInfo info) {
                        super.onSuccess(info);
                        signIn(info);
                    }
                });
            }
        });
    }

    @Override
    public void onError(String message) {
        // Ends a failed sign-in attempt. The message is either the generic auth failure or the
        // server's own msg.
        hideLoadingDialog();
        ToastUtil.showMessage(this, message);
    }

    /**
     * Sends the WeChat profile, the located province, city and district, and "wechat" as the login
     * kind.
     */
    private void signIn(WXUserInfo info) {
        ServiceFactory.getService(AppService.class, AppService.BASE_URL)
                .getUserSignInInfo(info.getSex(), info.getCountry(), info.getProvince(), info.getCity(),
                        mMapProvince, mMapCity, mMapDistrict, info.getNickname(), "wechat",
                        info.getOpenid(), info.getHeadimgurl(), info.getUnionid())
                .enqueue(new SignInCallback<UserLoginResult>() {
                    @Override
                    protected void onSuccess(UserLoginResult result) {
                        super.onSuccess(result);
                        // Both conditions must hold: code "200" with null data still counts as a
                        // failure and shows the server's msg.
                        if ("200".equals(result.getCode()) && result.getData() != null) {
                            onSignedIn(result.getData());
                        } else {
                            onError(result.getMsg());
                        }
                    }
                });
    }

    /**
     * Saves the user, leaves visitor mode and starts IM, then picks where to go. The checks run in
     * order: DialogLogout 1 always returns RESULT_OK to the waiting prompt, even with few labels.
     * Otherwise fewer than 4 labels (3, say, or null) leads to the profile steps, ahead of the
     * sign-out case 2 and the default splash event.
     */
    private void onSignedIn(UserInfo user) {
        hideLoadingDialog();
        UserManager.getInstance().setUserInfo(user);
        SharedPreferencesUtils.putBoolean("sp_visitor_mode", false);
        InitModel.getInstance().initIM();
        if (mDialogLogout == 1) {
            setResult(Activity.RESULT_OK);
        } else if (user.getLabels() == null || user.getLabels().size() < 4) {
            // 完善资料: its steps end on the main screen
            AddUserInfoActivity.gotoUserInfo(this);
            EventBus.getDefault().post(new EventBusConflag.UpdateSplashEvent("FinishSelf", ""));
        } else if (mDialogLogout == 2) {
            ARouter.getInstance().build("/main/main").navigation();
        } else {
            // Sticky, so the splash still receives it if it subscribes after this post.
            EventBus.getDefault().postSticky(new EventBusConflag.UpdateSplashEvent("splashNavToMain", ""));
        }
        // Every branch closes this screen.
        finish();
    }

    /**
     * A step of the sign-in: when it fails, the screen says so.
     */
    private class SignInCallback<T> extends ResultCallback<T> {
        /**
         * Each override calls super first, so ResultCallback's own handling still runs, then shows
         * the generic auth failure.
         */
        @Override
        protected void onResponseFailure(Response<T> response) {
            super.onResponseFailure(response);
            onError(getString(R.string.str_login_auth_failed));
        }

        @Override
        protected void onRequestFailure(Throwable t) {
            super.onRequestFailure(t);
            onError(getString(R.string.str_login_auth_failed));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GDlocation.getInstance().stopGDLocation();
        // Clears the callback only if it is still this screen, so a newer login screen that
        // registered itself keeps its hook.
        if (WeChatUtilManager.getInstance().getCallback() == this) {
            WeChatUtilManager.getInstance().setCallback(null);
        }
    }
}
