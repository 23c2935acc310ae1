/*
 * Passes IM messages to java.util.Observable observers. The single instance registers with
 * TIMManager when the class is first loaded.
 */
package com.syrezo.luyou.common.utils;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * 新消息通知：IM收到的每条消息交给观察者
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    private static final MessageEvent sInstance = new MessageEvent();

    private MessageEvent() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEvent getInstance() {
        return sInstance;
    }

    /**
     * A message of this user's own (or null, for a change of state) for the observers.
     */
    public void onNewMessage(TIMMessage message) {
        // Observable skips notification unless setChanged is called first, so each message needs
        // its own call.
        setChanged();
        notifyObservers(message);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            setChanged();
            notifyObservers(message);
        }
        // Returning false lets other TIM message listeners receive the same messages too.
        return false;
    }
}
