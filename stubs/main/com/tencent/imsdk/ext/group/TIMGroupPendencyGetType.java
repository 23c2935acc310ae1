package com.tencent.imsdk.ext.group;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.ext.group), not the real SDK. Kinds of group pendency: an application to join, or an invitation. */
public enum TIMGroupPendencyGetType {
    APPLY_BY_SELF, INVITED_BY_OTHER
}
