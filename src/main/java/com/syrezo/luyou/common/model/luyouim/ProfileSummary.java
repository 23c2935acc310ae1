package com.syrezo.luyou.common.model.luyouim;

import android.content.Context;

/**
 * 好友、群公用接口
 */
public interface ProfileSummary {

    /**
     * 标识
     */
    String getIdentify();

    /**
     * 昵称
     */
    String getName();

    /**
     * tip
     */
    String getDescription();

    /**
     * 头像
     */
    String getAvatarUrl();

    /**
     * 头像资源
     */
    int getAvatarRes();

    /**
     * 点击事件
     */
    void onClick(Context context);
}
