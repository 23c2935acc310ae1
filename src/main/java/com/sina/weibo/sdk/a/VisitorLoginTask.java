/*
 * Runs a visitor login through the WeiboSsoSdk singleton and writes the returned aid into the
 * owner's field; an exception is printed and the field stays as it was.
 */
package com.sina.weibo.sdk.a;

import com.weibo.ssosdk.WeiboSsoSdk;

public final class VisitorLoginTask implements Runnable {

    final a owner;

    public VisitorLoginTask(a owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            owner.c = WeiboSsoSdk.getInstance().visitorLogin().getAid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
