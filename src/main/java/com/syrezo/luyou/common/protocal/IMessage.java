/*
 * Contract for a chat message wrapper, generic over the list's view holder type and the underlying
 * message type. It draws itself into a holder, supplies summary and status text, and saves,
 * removes or checks the revoked state of its message.
 */
package com.syrezo.luyou.common.protocal;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 聊天消息：它的数据、摘要，以及在聊天列表中的显示
 */
public interface IMessage<ViewHolder, MessageModel> {

    /** 在聊天列表的一项中显示 */
    void showMessage(Context context, ViewHolder viewHolder);

    MessageModel getMessage();

    /** 是否在消息上方显示时间 */
    boolean getHasTime();

    void clearView();

    String getDesc();

    void setDesc(String desc);

    /** 消息气泡 */
    ViewGroup getBubbleView();

    /** 会话列表中显示的摘要 */
    String getSummary();

    /** 发送中、失败的状态 */
    void showStatus();

    boolean isSelf();

    /** 从本地删除 */
    void remove();

    /** 撤回后的提示，未撤回时为null */
    String getRevokeSummary();

    /** 与上一条消息相隔较久时显示时间 */
    void setHasTime(MessageModel previous);

    boolean isSendFail();

    String getSender();

    void showDesc();

    /** 保存到本地 */
    void save();

    /** 已撤回时显示撤回提示 */
    boolean checkRevoke();
}
