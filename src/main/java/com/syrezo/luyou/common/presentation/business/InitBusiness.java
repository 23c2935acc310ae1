/*
 * Starts the TUIKit instant-messaging layer with the app ID from NetStringUtil and the configs
 * built by ConfigHelper, but only in the app's main process.
 */
package com.syrezo.luyou.common.presentation.business;

import android.content.Context;

import com.syrezo.luyou.common.helper.ConfigHelper;
import com.syrezo.luyou.common.net.NetStringUtil;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.qcloud.tim.uikit.TUIKit;

public class InitBusiness {

    private InitBusiness() {
    }

    /**
     * 初始化IM，仅在主进程中执行
     *
     * @param context 上下文
     */
    public static void initImsdk(Context context) {
        // In any other process of the same app this returns without initializing anything.
        if (SessionWrapper.isMainProcess(context)) {
            TUIKit.init(context, NetStringUtil.SDK_APPID, new ConfigHelper().getConfigs());
        }
    }

}
