package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. Which group field a ModifyGroupInfo tip changed. */
public enum TIMGroupTipsGroupInfoType {
    Invalid, ModifyName, ModifyIntroduction, ModifyNotification, ModifyFaceUrl, ModifyOwner
}
