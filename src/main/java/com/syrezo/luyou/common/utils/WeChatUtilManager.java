package com.syrezo.luyou.common.utils;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Holds the WeChat API that the application registered.
 */
public class WeChatUtilManager {

    /**
     * 1 while a share is under way, 0 while a sign-in is.
     */
    public static int mWeChatType;

    private static WeChatUtilManager sInstance;

    private final IWXAPI mApi;

    private WeChatCallback mCallback;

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

    /**
     * The screen waiting for WeChat's answer to a sign-in, or null.
     */
    public WeChatCallback getCallback() {
        return mCallback;
    }

    public void setCallback(WeChatCallback callback) {
        mCallback = callback;
    }

    public interface WeChatCallback {
        /**
         * WeChat agreed to the sign-in and gave this code.
         */
        void onWeChatSigned(String code);

        void onError(String message);
    }
}
