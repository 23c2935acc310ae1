package com.sina.weibo.sdk.a;

import com.weibo.ssosdk.WeiboSsoSdk;

public final class AClosure3 implements Runnable {

    final a val$d;

    public AClosure3(a owner) {
        val$d = owner;
    }

    @Override
    public final void run() {
        try {
            val$d.c = WeiboSsoSdk.getInstance().visitorLogin().getAid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
