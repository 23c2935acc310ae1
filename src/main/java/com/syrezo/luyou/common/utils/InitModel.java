/*
 * Runs IM sign-in and sign-out and holds two small helpers. initIM reads the stored user and asks
 * the app server for a user sig. When that succeeds, it initialises the IM SDK, attaches the
 * group, friendship and refresh listeners to one user config, and logs in. After login it sets the
 * user's IM profile and refreshes the friend list. logout signs out of IM and clears the friend
 * cache and the stored user. Every failure along either path is only logged.
 */
package com.syrezo.luyou.common.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.AgainUserSignBean;
import com.syrezo.luyou.common.model.FriendshipInfo;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.presentation.business.InitBusiness;
import com.syrezo.luyou.common.presentation.business.LoginBusiness;
import com.syrezo.luyou.common.presentation.event.FriendshipEvent;
import com.syrezo.luyou.common.presentation.event.GroupEvent;
import com.syrezo.luyou.common.presentation.event.RefreshEvent;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

/**
 * Start-up and sign-out work shared by the pages.
 */
public class InitModel {

    private static final String TAG = "InitModel";

    /**
     * InitModel has no fields, so this shared instance carries no state between calls.
     */
    private static final InitModel sInstance = new InitModel();

    /**
     * The car brand's name; the profiles keep the name itself, "" when there is none.
     */
    public static String getBrandName(String brand) {
        // Null becomes "", so callers can show or compare the name without a null check.
        return brand == null ? "" : brand;
    }

    public static InitModel getInstance() {
        return sInstance;
    }

    public void clearNotification() {
        NotificationManager manager = (NotificationManager) BaseApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // When the service lookup gives null, nothing is cancelled. Otherwise, every notification
        // this app posted is removed.
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * Signs the stored user in to IM with the sig the server issues: the IM profile then gets the
     * user's nickname, avatar and VIP, the friend list loads, and the IM events reach the pages.
     */
    public void initIM() {
        final UserInfo user = UserManager.getInstance().getUserInfo();
        // Without a stored user there is no id to request a sig for, so nothing is set up.
        if (user == null) {
            return;
        }
        ServiceFactory.getService(AppService.class, AppService.BASE_URL).getUserSign(user.getId())
                .enqueue(new ResultCallback<AgainUserSignBean>() {
                    @Override
                    protected void onSuccess(AgainUserSignBean result) {
                        super.onSuccess(result);
                        // The code is compared as a string. Any code other than "200", or missing
                        // data, stops here and leaves IM untouched.
                        if (!"200".equals(result.getCode()) || result.getData() == null) {
                            LogUtils.e(TAG, "getUserSign: " + result.getMsg());
                            return;
                        }
                        // The SDK is initialised before the user config is set and before login.
                        InitBusiness.initImsdk(BaseApplication.getAppContext());
                        TIMUserConfig config = new TIMUserConfig();
                        // All three listeners attach to the same config before TIMManager receives
                        // it, so they are in place once login starts.
                        GroupEvent.getInstance().init(config);
                        FriendshipEvent.getInstance().init(config);
                        RefreshEvent.getInstance().init(config);
                        TIMManager.getInstance().setUserConfig(config);
                        // Touching the singleton loads MessageEvent if needed. Its constructor
                        // then registers it as a TIMManager message listener, after the SDK init
                        // above.
                        MessageEvent.getInstance();
                        // The user captured before the request is the one logged in and the one
                        // whose profile is set afterwards.
                        LoginBusiness.loginIm(user.getId(), result.getData().getUserSig(), new IUIKitCallBack() {
                            @Override
                            public void onSuccess(Object data) {
                                // The profile and the friend list are filled only after login
                                // succeeds.
                                UserManager.setTimUserInfo(user);
                                FriendshipInfo.getInstance().refresh();
                            }

                            @Override
                            public void onError(String module, int errCode, String errMsg) {
                                // A failed login is only logged. Nothing retries it, and the SDK
                                // setup above stays in place.
                                LogUtils.e(TAG, "loginIm: " + errCode + " " + errMsg);
                            }
                        });
                    }
                });
    }

    /**
     * Logs out of IM and forgets the signed-in user.
     */
    public void logout() {
        // The IM logout result arrives later and is only logged. The local state below is cleared
        // right away without waiting for it.
        LoginBusiness.logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "logout: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
            }
        });
        FriendshipInfo.getInstance().clear();
        UserManager.getInstance().setUserInfo(null);
    }
}
