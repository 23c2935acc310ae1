package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.TIMConversationType;

import java.io.Serializable;

/**
 * Stand-in for TUIKit 4.x (com.tencent.qcloud.tim.uikit), not the real TUIKit. Who a chat is with, as passed between
 * screens: id, shown name and conversation type, or (for a matched chat) id, name, the other's
 * role label and car; the last two are this app's own fields.
 */
public class ChatInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String chatName;
    private final TIMConversationType type;
    private final String sexDescribe;
    private final String carName;

    public ChatInfo(String id, String chatName, TIMConversationType type) {
        this.id = id;
        this.chatName = chatName;
        this.type = type;
        this.sexDescribe = "";
        this.carName = "";
    }

    /** A one-to-one (C2C) chat with a matched user. */
    public ChatInfo(String id, String chatName, String sexDescribe, String carName) {
        this.id = id;
        this.chatName = chatName;
        this.type = TIMConversationType.C2C;
        this.sexDescribe = sexDescribe;
        this.carName = carName;
    }

    public String getId() {
        return id;
    }

    public String getChatName() {
        return chatName;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getSexDescribe() {
        return sexDescribe;
    }

    public String getCarName() {
        return carName;
    }
}
