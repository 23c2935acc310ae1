package com.tencent.imsdk;

import java.util.List;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. Told after sign-in (onRefresh) and when conversations change. */
public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
