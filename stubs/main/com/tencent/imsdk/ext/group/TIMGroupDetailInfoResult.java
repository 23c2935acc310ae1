package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupAddOpt;

/**
 * Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.ext.group), not the real SDK. One answer of TIMGroupManager.getGroupInfo:
 * the group's fields, or a result code (10010) for a group that does not exist.
 */
public class TIMGroupDetailInfoResult extends TIMGroupDetailInfo {
    private final int resultCode;
    private final String resultInfo;

    public TIMGroupDetailInfoResult(int resultCode, String resultInfo, String groupId, String groupName,
                                    String groupType, String faceUrl, String groupOwner, String introduction,
                                    String notification, TIMGroupAddOpt addOption, long createTime,
                                    long lastInfoTime, long lastMsgTime, long memberNum, long maxMemberNum) {
        super(groupId, groupName, groupType, faceUrl, groupOwner, introduction, notification, addOption, createTime,
                lastInfoTime, lastMsgTime, memberNum, maxMemberNum);
        this.resultCode = resultCode;
        this.resultInfo = resultInfo == null ? "" : resultInfo;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }
}
