/*
 * Stand-in for the Weibo SDK's com.weibo.ssosdk.WeiboSsoSdk (in the served
 * io.github.sinaweibosdk:core aar). The served class loads a native library built for Android
 * devices (libsharewind) as it loads, which can't run on this machine; its one job is the visitor
 * sign-in with Weibo's service, which gives the app a visitor id (aid). Sign-in services are not
 * rebuilt: here the config is kept and no visitor id is ever given.
 */
package com.weibo.ssosdk;

public class WeiboSsoSdk {

    private static WeiboSsoSdk sInstance;
    private static WeiboSsoSdkConfig sConfig;

    /** What Weibo's visitor sign-in answers. */
    public static class VisitorLoginInfo {
        private final String mAid;

        VisitorLoginInfo(String aid) {
            mAid = aid;
        }

        public String getAid() {
            return mAid;
        }
    }

    public static synchronized boolean initConfig(WeiboSsoSdkConfig config) {
        sConfig = config;
        return config != null;
    }

    public static synchronized WeiboSsoSdk getInstance() {
        if (sInstance == null) {
            sInstance = new WeiboSsoSdk();
        }
        return sInstance;
    }

    /** No visitor id without Weibo's service: null. */
    public VisitorLoginInfo visitorLogin() {
        return null;
    }

    /** No visitor id without Weibo's service: the listener hears null. */
    public void visitorLogin(VisitorLoginListener listener) {
        listener.handler(null);
    }
}
