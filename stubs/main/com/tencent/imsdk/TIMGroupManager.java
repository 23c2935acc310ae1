package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetParam;
import com.tencent.imsdk.ext.group.TIMGroupPendencyListGetSucc;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. Groups of the
 * signed-in user (info, members, own membership, joining, leaving, dismissing, join requests),
 * answered from and applied to the in-memory service.
 */
public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    /** Changes to one member; only the fields set are changed. */
    public static class ModifyMemberInfoParam {
        private final String groupId;
        private final String identifier;
        private TIMGroupReceiveMessageOpt receiveMessageOpt;

        public ModifyMemberInfoParam(String groupId, String identifier) {
            this.groupId = groupId;
            this.identifier = identifier;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getIdentifier() {
            return identifier;
        }

        /** Only one's own option can be changed. */
        public ModifyMemberInfoParam setReceiveMessageOpt(TIMGroupReceiveMessageOpt opt) {
            this.receiveMessageOpt = opt;
            return this;
        }
    }

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** The groups the signed-in user is a member of. */
    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        StandInClient.query(cb, user -> ImServiceStandIn.get().groupList(user));
    }

    /** One result per id; result code 10010 for a group that does not exist. */
    public void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfoResult>> cb) {
        final List<String> ids = groupIds == null ? null : new ArrayList<>(groupIds);
        StandInClient.query(cb, user -> ImServiceStandIn.get().groupInfos(ids));
    }

    /** The group's fields now, or null when the signed-in user is not a member. */
    public TIMGroupDetailInfo queryGroupInfo(String groupId) {
        String user = TIMManager.getInstance().currentUser();
        return user == null ? null : ImServiceStandIn.get().queryGroupInfo(user, groupId);
    }

    public void getGroupMembers(final String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        StandInClient.query(cb, user -> ImServiceStandIn.get().groupMembers(user, groupId));
    }

    public void getSelfInfo(final String groupId, TIMValueCallBack<TIMGroupSelfInfo> cb) {
        StandInClient.query(cb, user -> ImServiceStandIn.get().selfInfo(user, groupId));
    }

    public void modifyMemberInfo(final ModifyMemberInfoParam param, TIMCallBack cb) {
        if (param == null) {
            StandInClient.fail(cb, StandInClient.ERR_INVALID_PARAMETERS, "param is null");
            return;
        }
        StandInClient.run(cb, user -> ImServiceStandIn.get().modifyMember(user, param.groupId, param.identifier,
                param.receiveMessageOpt));
    }

    /** Success: joined (the group lets anyone in) or the request was sent to the owner. */
    public void applyJoinGroup(final String groupId, final String reason, TIMCallBack cb) {
        StandInClient.run(cb, user -> ImServiceStandIn.get().joinGroup(user, groupId, reason));
    }

    public void quitGroup(final String groupId, TIMCallBack cb) {
        StandInClient.run(cb, user -> ImServiceStandIn.get().quitGroup(user, groupId));
    }

    /** Dismisses the group (owner only). */
    public void deleteGroup(final String groupId, TIMCallBack cb) {
        StandInClient.run(cb, user -> ImServiceStandIn.get().dismissGroup(user, groupId));
    }

    /** Join requests to the groups the user handles and the user's own, newest first. */
    public void getGroupPendencyList(final TIMGroupPendencyGetParam param,
                                     TIMValueCallBack<TIMGroupPendencyListGetSucc> cb) {
        if (param == null) {
            StandInClient.fail(cb, StandInClient.ERR_INVALID_PARAMETERS, "param is null");
            return;
        }
        StandInClient.query(cb, user -> ImServiceStandIn.get().groupPendencies(user, param.getTimestamp(),
                param.getNumPerPage()));
    }
}
