package com.tencent.imsdk;

import java.util.List;

/**
 * Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. Told of messages that reach the signed-in user
 * (TIMManager.addMessageListener); returning true stops the listeners after this one.
 */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
