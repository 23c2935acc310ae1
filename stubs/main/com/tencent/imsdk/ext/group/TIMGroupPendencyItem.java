package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.ImServiceStandIn;
import com.tencent.imsdk.StandInClient;
import com.tencent.imsdk.TIMCallBack;

/**
 * Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.ext.group), not the real SDK. A request to join a group as the in-memory
 * service holds it; accept/refuse act as the signed-in user (the owner or an admin).
 */
public class TIMGroupPendencyItem {
    private final String groupId;
    private final String fromUser;
    private final String toUser;
    private final long addTime;
    private final TIMGroupPendencyGetType pendencyType;
    private final TIMGroupPendencyHandledStatus handledStatus;
    private final String requestMsg;
    private final String handledMsg;

    public TIMGroupPendencyItem(String groupId, String fromUser, String toUser, long addTime,
                                TIMGroupPendencyGetType pendencyType, TIMGroupPendencyHandledStatus handledStatus,
                                String requestMsg, String handledMsg) {
        this.groupId = groupId;
        this.fromUser = fromUser;
        this.toUser = toUser == null ? "" : toUser;
        this.addTime = addTime;
        this.pendencyType = pendencyType;
        this.handledStatus = handledStatus;
        this.requestMsg = requestMsg == null ? "" : requestMsg;
        this.handledMsg = handledMsg == null ? "" : handledMsg;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public long getAddTime() {
        return addTime;
    }

    public TIMGroupPendencyGetType getPendencyType() {
        return pendencyType;
    }

    public TIMGroupPendencyHandledStatus getHandledStatus() {
        return handledStatus;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public String getHandledMsg() {
        return handledMsg;
    }

    public void accept(String msg, TIMCallBack cb) {
        StandInClient.run(cb, user -> ImServiceStandIn.get().handleJoinRequest(user, groupId, fromUser, true, msg));
    }

    public void refuse(String msg, TIMCallBack cb) {
        StandInClient.run(cb, user -> ImServiceStandIn.get().handleJoinRequest(user, groupId, fromUser, false, msg));
    }
}
