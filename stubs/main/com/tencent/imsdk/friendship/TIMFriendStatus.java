package com.tencent.imsdk.friendship;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.friendship), not the real SDK. Result codes of friendship operations. */
public class TIMFriendStatus {
    public static final int TIM_FRIEND_STATUS_SUCC = 0;
    public static final int TIM_FRIEND_PARAM_INVALID = 30001;
    public static final int TIM_FRIEND_STATUS_ACCOUNT_NOT_FOUND = 30003;
    public static final int TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD = 30516;
    public static final int TIM_ADD_FRIEND_STATUS_PENDING = 30539;
    public static final int TIM_RESPONSE_FRIEND_STATUS_NO_REQ = 30614;
    public static final int TIM_DEL_FRIEND_STATUS_NO_FRIEND = 31704;
}
