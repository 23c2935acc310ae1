/*
 * Base type for each row of the conversation list, whether an IM chat or one of the app's own
 * entries. It holds the shared id, name, face URL, IM type and own-entry kind. Subclasses decide
 * the avatar, title, summary, unread count, last time, read handling and where a tap leads.
 */
package com.syrezo.luyou.common.model.luyouim;

import android.content.Context;

import com.tencent.imsdk.TIMConversationType;

/**
 * 会话列表中的一项：IM的单聊、群聊会话，或路友自己的入口（小鹿、推送、通知）
 */
public abstract class Conversation {

    /** 会话对象：用户或群的id */
    protected String identify;
    protected String name;
    protected String faceUrl;
    /** IM会话的类型；路友自己的入口为null */
    protected TIMConversationType type;
    /** 路友自己的入口：0 小鹿，1 推送，2 通知 */
    protected int luyouSelfType;

    public String getIdentify() {
        return identify;
    }

    /** 没有头像地址时显示的头像资源 */
    public abstract int getAvatar();

    public abstract void navToDetail(Context context);

    public abstract String getLastMessageSummary();

    public abstract String getName();

    public String getFaceUrl() {
        return faceUrl;
    }

    public abstract long getUnreadNum();

    public abstract void readAllMessage();

    /** 最后一条消息的时间，秒 */
    public abstract long getLastMessageTime();

    public TIMConversationType getType() {
        return type;
    }
}
