package com.tencent.imsdk.friendship;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.friendship), not the real SDK. Directions of friend requests. */
public class TIMPendencyType {
    public static final int TIM_PENDENCY_COME_IN = 1;
    public static final int TIM_PENDENCY_SEND_OUT = 2;
    public static final int TIM_PENDENCY_BOTH = 3;
}
