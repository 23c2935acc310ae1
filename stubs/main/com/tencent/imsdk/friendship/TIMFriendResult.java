package com.tencent.imsdk.friendship;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.friendship), not the real SDK. The outcome of a friendship operation for one user (result codes in TIMFriendStatus). */
public class TIMFriendResult {
    private final String identifier;
    private final int resultCode;
    private final String resultInfo;

    public TIMFriendResult(String identifier, int resultCode, String resultInfo) {
        this.identifier = identifier;
        this.resultCode = resultCode;
        this.resultInfo = resultInfo == null ? "" : resultInfo;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    @Override
    public String toString() {
        return "TIMFriendResult{identifier=" + identifier + ", resultCode=" + resultCode + ", resultInfo="
                + resultInfo + "}";
    }
}
