/*
 * Stand-in for the Weibo SDK's com.weibo.ssosdk.VisitorLoginListener: see WeiboSsoSdk.
 */
package com.weibo.ssosdk;

public interface VisitorLoginListener {

    void handler(WeiboSsoSdk.VisitorLoginInfo info);
}
