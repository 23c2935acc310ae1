package com.tencent.qcloud.tim.uikit.modules.message;

/**
 * Stand-in for TUIKit 4.x (com.tencent.qcloud.tim.uikit), not the real TUIKit. The JSON body of a custom "user action"
 * message (typing, entering or leaving a room); the nickname and role label are this app's own.
 */
public class MessageTyping {
    public int userAction = 0;
    public String actionParam = "";
    public String userSexDescribe = "";
    public String userNickname = "";
}
