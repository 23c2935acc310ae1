package com.tencent.imsdk.ext.group;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.ext.group), not the real SDK. Whether a group pendency was handled, and by whom (as seen by the viewer). */
public enum TIMGroupPendencyHandledStatus {
    NOT_HANDLED, HANDLED_BY_OTHER, HANDLED_BY_SELF
}
