/*
 * Has only getters. getWXUserInfo returns it, and LoginActivity passes every field on to the app
 * server's sign-in.
 */
package com.syrezo.luyou.common.model;

/**
 * The WeChat profile of the user who signs in.
 */
public class WXUserInfo {

    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;
    /**
     * An int, so a missing value reads as 0.
     */
    private int sex;
    private String country;
    private String province;
    private String city;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getSex() {
        return sex;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
