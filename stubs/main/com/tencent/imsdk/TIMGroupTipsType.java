package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. Kinds of group tip. */
public enum TIMGroupTipsType {
    Invalid, Join, Quit, Kick, SetAdmin, CancelAdmin, ModifyGroupInfo, ModifyMemberInfo
}
