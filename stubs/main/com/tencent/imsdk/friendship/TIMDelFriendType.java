package com.tencent.imsdk.friendship;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.friendship), not the real SDK. Whether a delete removes the friend one way or both ways. */
public class TIMDelFriendType {
    public static final int TIM_FRIEND_DEL_SINGLE = 1;
    public static final int TIM_FRIEND_DEL_BOTH = 2;
}
