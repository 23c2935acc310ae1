package com.syrezo.luyou.common.model;

/**
 * The signed-in user. getInstance() is the copy that the pages read; UserManager keeps the stored
 * one and copies it here.
 */
public class UserInfo {

    private static UserInfo sInstance;

    private String id;
    private String luyou_token;
    private String nickname;
    private String avatar;
    private String vip;
    private String brand;
    private String gid;

    public static UserInfo getInstance() {
        if (sInstance == null) {
            sInstance = new UserInfo();
        }
        return sInstance;
    }

    public void setUserInfo(UserInfo userInfo) {
        id = userInfo == null ? null : userInfo.id;
        luyou_token = userInfo == null ? null : userInfo.luyou_token;
        nickname = userInfo == null ? null : userInfo.nickname;
        avatar = userInfo == null ? null : userInfo.avatar;
        vip = userInfo == null ? null : userInfo.vip;
        brand = userInfo == null ? null : userInfo.brand;
        gid = userInfo == null ? null : userInfo.gid;
    }

    public String getId() {
        return id;
    }

    public String getLuyou_token() {
        return luyou_token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    /** 车型 */
    public String getBrand() {
        return brand;
    }

    /** 车辆认证的GID，未认证为空 */
    public String getGid() {
        return gid;
    }

    /** 会员："0" 普通，"1" 年度，"2" 月度 */
    public String getVip() {
        return vip;
    }
}
