/*
 * Holds the single url field of the avatar upload reply, read through getUrl.
 */
package com.syrezo.luyou.luyouim.model;

/**
 * 上传头像（user/fixAvatar）的返回
 */
public class FixAvatarBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
