/*
 * Plain mutable holder for one message of a matching chat. Setters fill each field and getters
 * read it back, with no checks and no defaults beyond Java's own null, false and 0. toString
 * prints all seven fields on one line.
 */
package com.syrezo.luyou.luyouim.model;

import com.tencent.imsdk.TIMElemType;

/**
 * 匹配聊天中的一条消息
 */
public class MatchingChatMessageInfo {

    private String msgId;
    private TIMElemType msgType;
    private String msgText;
    private boolean self;
    private boolean read;
    private boolean sendMsgFail;
    /** 自定义消息的动作，16 为对方离开 */
    private int customAction;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public TIMElemType getMsgType() {
        return msgType;
    }

    public void setMsgType(TIMElemType msgType) {
        this.msgType = msgType;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSendMsgFail() {
        return sendMsgFail;
    }

    public void setSendMsgFail(boolean sendMsgFail) {
        this.sendMsgFail = sendMsgFail;
    }

    public int getCustomAction() {
        return customAction;
    }

    public void setCustomAction(int customAction) {
        this.customAction = customAction;
    }

    @Override
    public String toString() {
        // String fields are quoted and the others printed as they are, e.g. msgId='a', self=true.
        return "MatchingChatMessageInfo{msgId='" + msgId + "', msgType=" + msgType + ", msgText='" + msgText
                + "', self=" + self + ", read=" + read + ", sendMsgFail=" + sendMsgFail + ", customAction=" + customAction + '}';
    }
}
