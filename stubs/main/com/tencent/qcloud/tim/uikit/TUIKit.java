package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

/** Stand-in for TUIKit 4.x (com.tencent.qcloud.tim.uikit), not the real TUIKit. Entry point: sets the IM stand-in up for the app. */
public class TUIKit {

    /** Initialises the IM SDK stand-in with the app id and the app's configs. */
    public static void init(Context context, int sdkAppID, TUIKitConfigs configs) {
        TUIKitImpl.init(context, sdkAppID, configs);
    }

    public static Context getAppContext() {
        return TUIKitImpl.getAppContext();
    }

    public static TUIKitConfigs getConfigs() {
        return TUIKitImpl.getConfigs();
    }
}
