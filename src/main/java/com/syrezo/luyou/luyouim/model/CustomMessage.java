/*
 * Wraps the SDK's custom message as a typing notice, for both received and outgoing messages. The
 * first constructor reads the JSON in element 0 and marks the message TYPING when userAction is
 * 14. The second builds a new message whose single custom element carries that JSON. Such messages
 * have an empty summary, do nothing on save and never count as revoked.
 */
package com.syrezo.luyou.luyouim.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageTyping;

import java.nio.charset.StandardCharsets;

/**
 * 自定义消息：对方正在输入的通知；不在聊天列表中显示
 */
public class CustomMessage extends TencentIMMessage {

    /** 正在输入 */
    private static final int ACTION_TYPING = 14;

    public enum Type {
        GROUP, TYPING, INVALID
    }

    /**
     * Parsing yields only TYPING or INVALID; GROUP comes only from the second constructor.
     */
    private Type type;

    public CustomMessage(TIMMessage message) {
        this.message = message;
        type = Type.INVALID;
        try {
            MessageTyping typing = new Gson().fromJson(new String(((TIMCustomElem) message.getElement(0)).getData(),
                    StandardCharsets.UTF_8), MessageTyping.class);
            if (typing != null && typing.userAction == ACTION_TYPING) {
                type = Type.TYPING;
            }
        } catch (JsonSyntaxException e) {
            // Text that is not valid JSON leaves the message INVALID instead of failing.
            type = Type.INVALID;
        }
    }

    public CustomMessage(Type type) {
        this.type = type;
        message = new TIMMessage();
        MessageTyping typing = new MessageTyping();
        // Types other than TYPING are written with action 0 and an empty param, which the first
        // constructor would read back as INVALID.
        typing.userAction = type == Type.TYPING ? ACTION_TYPING : 0;
        typing.actionParam = type == Type.TYPING ? "EIMAMSG_InputStatus_Ing" : "";
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(new Gson().toJson(typing).getBytes(StandardCharsets.UTF_8));
        message.addElement(elem);
    }

    public Type getType() {
        return type;
    }

    @Override
    public String getSummary() {
        return "";
    }

    @Override
    public void save() {
    }

    @Override
    public boolean checkRevoke() {
        return false;
    }
}
