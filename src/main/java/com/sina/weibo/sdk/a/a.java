/*
 * Configures the Weibo SSO SDK with an application context and app key, then requests a visitor
 * login whose listener stores the returned aid in the shared field c. The static a(...) sets the
 * SDK config, and both instance methods call it before each visitorLogin request. c starts empty
 * and is overwritten only when non-null login info arrives. Exceptions are printed and leave c
 * unchanged.
 */
package com.sina.weibo.sdk.a;

import android.content.Context;

import com.weibo.ssosdk.VisitorLoginListener;
import com.weibo.ssosdk.WeiboSsoSdk;
import com.weibo.ssosdk.WeiboSsoSdkConfig;

/**
 * 微博 SSO 游客登录，缓存获取到的 aid
 */
public final class a {

    /**
     * The JVM runs holder class initialization on the first call to b(), so the single instance is
     * created lazily.
     */
    private static final class Holder {
        private static final a INSTANCE = new a();
    }

    public static synchronized a b() {
        return Holder.INSTANCE;
    }

    public String c = "";

    public static void a(Context context, String appKey) {
        WeiboSsoSdkConfig config = new WeiboSsoSdkConfig();
        // The application context is stored so the SDK config does not hold the caller's Activity.
        config.setContext(context.getApplicationContext());
        config.setAppKey(appKey);
        config.setFrom("1478195010");
        config.setWm("1000_0001");
        WeiboSsoSdk.initConfig(config);
    }

    /**
     * The lock is held only while the request is issued, not while the listener runs.
     */
    public final synchronized void b(Context context, String appKey) {
        a(context, appKey);
        try {
            WeiboSsoSdk.getInstance().visitorLogin(
                    new VisitorLoginListener() {
                        @Override
                        public final void handler(WeiboSsoSdk.VisitorLoginInfo visitorLoginInfo) {
                            if (visitorLoginInfo != null) {
                                try {
                                    a.this.c = visitorLoginInfo.getAid();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns c as it stands when visitorLogin returns. If the listener has not run by then, this
     * is the previous value, which is "" on the first call.
     */
    public final String c(Context context, String appKey) {
        a(context, appKey);
        try {
            WeiboSsoSdk.getInstance().visitorLogin(
                    new VisitorLoginListener() {
                        @Override
                        public final void handler(WeiboSsoSdk.VisitorLoginInfo visitorLoginInfo) {
                            if (visitorLoginInfo != null) {
                                try {
                                    a.this.c = visitorLoginInfo.getAid();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }
}
