package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. Told of each group tip (join, quit, kick, info change...) that reaches the signed-in user. */
public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
