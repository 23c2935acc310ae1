package com.syrezo.luyou.common.utils;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Holds the WeChat API that the application registered.
 */
public class WeChatUtilManager {

    /**
     * 1 while a share is under way.
     */
    public static int mWeChatType;

    private static WeChatUtilManager sInstance;

    private final IWXAPI mApi;

    private WeChatUtilManager(IWXAPI api) {
        mApi = api;
    }

    public static void init(IWXAPI api) {
        sInstance = new WeChatUtilManager(api);
    }

    /**
     * Null until init has run.
     */
    public static WeChatUtilManager getInstance() {
        return sInstance;
    }
}
