package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. A member's choice of how group messages reach them (NotReceive: not delivered). */
public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify, NotReceive, ReceiveNotNotify
}
