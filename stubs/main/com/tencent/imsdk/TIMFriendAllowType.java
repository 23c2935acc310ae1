package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. Who may add a user as friend (profile key TIM_PROFILE_TYPE_KEY_ALLOWTYPE). */
public class TIMFriendAllowType {
    public static final String TIM_FRIEND_ALLOW_ANY = "AllowType_Type_AllowAny";
    public static final String TIM_FRIEND_NEED_CONFIRM = "AllowType_Type_NeedConfirm";
    public static final String TIM_FRIEND_DENY_ANY = "AllowType_Type_DenyAny";
}
