package com.syrezo.luyou.common.model;

/**
 * The signed-in user. getInstance() is the copy that the pages read; UserManager keeps the stored
 * one and copies it here.
 */
public class UserInfo {

    private static UserInfo sInstance;

    private String id;
    private String luyou_token;

    public static UserInfo getInstance() {
        if (sInstance == null) {
            sInstance = new UserInfo();
        }
        return sInstance;
    }

    public void setUserInfo(UserInfo userInfo) {
        id = userInfo == null ? null : userInfo.id;
        luyou_token = userInfo == null ? null : userInfo.luyou_token;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLuyou_token() {
        return luyou_token;
    }

    public void setLuyou_token(String luyou_token) {
        this.luyou_token = luyou_token;
    }
}
