/*
 * Stand-in for the Weibo SDK's com.weibo.ssosdk.WeiboSsoSdkConfig: see WeiboSsoSdk. The settings
 * of the visitor sign-in, kept as they are set.
 */
package com.weibo.ssosdk;

import android.content.Context;

public class WeiboSsoSdkConfig {

    private Context mContext;
    private String mAppKey;
    private String mFrom;
    private String mWm;

    public void setContext(Context context) {
        mContext = context;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public void setWm(String wm) {
        mWm = wm;
    }
}
