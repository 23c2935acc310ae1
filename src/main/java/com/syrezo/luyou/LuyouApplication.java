package com.syrezo.luyou;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.mgr.AdManager;
import com.syrezo.luyou.common.utils.Foreground;

public class LuyouApplication extends BaseApplication {

    private boolean mRouterInited;

    @Override
    public void onCreate() {
        // BaseApplication.onCreate calls initARouter, which needs the instance.
        mInstance = this;
        super.onCreate();
        Foreground.init(this);
        // The splash of a later start shows what this fetch brings.
        AdManager.getInstance().fetchSplashAds();
    }

    /**
     * Called on every activity create and resume; the router is set up once.
     */
    @Override
    public void initARouter() {
        if (mRouterInited) {
            return;
        }
        if (mIsDebug) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
        mRouterInited = true;
    }
}
