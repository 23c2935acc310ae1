package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

/**
 * Stand-in for TUIKit 4.x (com.tencent.qcloud.tim.uikit), not the real TUIKit. Initialises TIMManager and signs the user in
 * and out of the in-memory IM service (the IM SDK stand-in); results come on the main thread.
 */
public class TUIKitImpl {
    private static final String TAG = TUIKitImpl.class.getSimpleName();

    private static Context sAppContext;
    private static TUIKitConfigs sConfigs;

    public static void init(Context context, int sdkAppID, TUIKitConfigs configs) {
        sAppContext = context == null ? null : context.getApplicationContext();
        sConfigs = configs != null ? configs : TUIKitConfigs.getConfigs();
        TIMSdkConfig sdkConfig = sConfigs.getSdkConfig();
        if (sdkConfig == null || sdkConfig.getSdkAppId() != sdkAppID) {
            sdkConfig = new TIMSdkConfig(sdkAppID);
            sConfigs.setSdkConfig(sdkConfig);
        }
        TIMManager.getInstance().init(sAppContext, sdkConfig);
        TUIKitLog.i(TAG, "init, sdkAppID = " + sdkAppID);
    }

    /** Signs in; onError carries this class's name as module and the SDK's code (70001 for a bad sig). */
    public static void login(final String userid, final String usersig, final IUIKitCallBack callback) {
        TIMManager.getInstance().login(userid, usersig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                TUIKitLog.i(TAG, "login failed, code = " + code + ", desc = " + desc);
                if (callback != null) {
                    callback.onError(TAG, code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    public static void logout(final TIMCallBack callback) {
        TIMManager.getInstance().logout(callback);
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static TUIKitConfigs getConfigs() {
        if (sConfigs == null) {
            sConfigs = TUIKitConfigs.getConfigs();
        }
        return sConfigs;
    }
}
