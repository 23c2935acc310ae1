package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.friendship.TIMFriendshipListener;

/**
 * Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. The listeners of the signed-in user, handed
 * to TIMManager.setUserConfig; the stand-in calls them on the main thread.
 */
public class TIMUserConfig {
    private TIMRefreshListener refreshListener;
    private TIMGroupEventListener groupEventListener;
    private TIMFriendshipListener friendshipListener;
    private TIMMessageRevokedListener messageRevokedListener;

    public TIMUserConfig() {
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    public TIMRefreshListener getRefreshListener() {
        return refreshListener;
    }

    public TIMUserConfig setGroupEventListener(TIMGroupEventListener listener) {
        this.groupEventListener = listener;
        return this;
    }

    public TIMGroupEventListener getGroupEventListener() {
        return groupEventListener;
    }

    public TIMUserConfig setFriendshipListener(TIMFriendshipListener listener) {
        this.friendshipListener = listener;
        return this;
    }

    public TIMFriendshipListener getFriendshipListener() {
        return friendshipListener;
    }

    public TIMUserConfig setMessageRevokedListener(TIMMessageRevokedListener listener) {
        this.messageRevokedListener = listener;
        return this;
    }

    public TIMMessageRevokedListener getMessageRevokedListener() {
        return messageRevokedListener;
    }
}
