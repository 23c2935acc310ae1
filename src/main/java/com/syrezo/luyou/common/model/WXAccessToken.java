package com.syrezo.luyou.common.model;

/**
 * WeChat's answer to a sign-in code.
 */
public class WXAccessToken {

    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
