package com.tencent.imsdk.ext.message;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.ext.message), not the real SDK. Told when another user revokes a message that reached the signed-in user. */
public interface TIMMessageRevokedListener {
    void onMessageRevoked(TIMMessageLocator locator);
}
