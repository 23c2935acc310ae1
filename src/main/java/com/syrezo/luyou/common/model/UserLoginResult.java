package com.syrezo.luyou.common.model;

/**
 * The answer to a sign-in: the signed-in user.
 */
public class UserLoginResult {

    private String code;
    private String msg;
    private UserInfo data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserInfo getData() {
        return data;
    }
}
