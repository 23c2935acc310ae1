/*
 * Abstract base for chat messages. It holds the generic view holder and message model together
 * with a type code, a description and a time flag. showMessage records the context and holder, and
 * clearView empties the view returned by getBubbleView and removes its click listener.
 */
package com.syrezo.luyou.common.model;

import android.content.Context;

import com.syrezo.luyou.common.protocal.IMessage;

/**
 * 消息基类
 */
public abstract class Message<ViewHolder, MessageModel> implements IMessage<ViewHolder, MessageModel> {
    protected static final String TAG = "Message";

    /*公用消息类型*/
    public static final int MSG_TYPE_TEXT = 0x0000;
    public static final int MSG_TYPE_IMAGE = 0x0020;
    public static final int MSG_TYPE_AUDIO = 0x0030;
    public static final int MSG_TYPE_VIDEO = 0x0040;
    public static final int MSG_TYPE_FILE = 0x0050;
    protected Context mContext;
    public ViewHolder viewHolder;
    public MessageModel message;
    public int messageType;
    public String desc;
    public boolean hasTime;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int type) {
        this.messageType = type;
    }


    @Override
    public void showMessage(Context context, ViewHolder viewHolder) {
        // Only records the context and holder for later use; it draws nothing itself.
        mContext = context;
        this.viewHolder = viewHolder;
    }

    @Override
    public MessageModel getMessage() {
        return this.message;
    }

    @Override
    public boolean getHasTime() {
        return hasTime;
    }

    @Override
    public void clearView() {
        // Removes the child views and the click listener, so the bubble keeps neither content nor
        // click handling from before.
        getBubbleView().removeAllViews();
        getBubbleView().setOnClickListener(null);
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }
}
