package com.syrezo.luyou.common.model.luyouim;

import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群资料
 * <p>
 * The groups the user was last seen in, by group type, with the user's own place in each
 * (GroupInfoPresenter puts them here when it reads a group).
 */
public class GroupInfo {

    private static final GroupInfo sInstance = new GroupInfo();

    private final Map<String, List<GroupProfile>> groups = new HashMap<>();

    public static GroupInfo getInstance() {
        return sInstance;
    }

    /**
     * Keeps the group with the user's own place in it, or forgets it when selfInfo is null (the
     * user is not a member).
     */
    public synchronized void setGroup(TIMGroupBaseInfo info, TIMGroupSelfInfo selfInfo) {
        for (List<GroupProfile> list : groups.values()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getIdentify().equals(info.getGroupId())) {
                    list.remove(i);
                }
            }
        }
        if (selfInfo == null) {
            return;
        }
        GroupProfile profile = new GroupProfile(info);
        profile.setSelfInfo(selfInfo);
        List<GroupProfile> list = groups.get(info.getGroupType());
        if (list == null) {
            list = new ArrayList<>();
            groups.put(info.getGroupType(), list);
        }
        list.add(profile);
    }

    /**
     * A new list of the kept groups of this type; the caller may change it.
     */
    public synchronized List<GroupProfile> getGroupListByType(String type) {
        List<GroupProfile> list = groups.get(type);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public boolean isInGroup(String groupId) {
        return find(groupId) != null;
    }

    /**
     * The user's message option in the group; the group must be kept (isInGroup).
     */
    public TIMGroupReceiveMessageOpt getMessageOpt(String groupId) {
        return find(groupId).getMessagOpt();
    }

    private synchronized GroupProfile find(String groupId) {
        for (List<GroupProfile> list : groups.values()) {
            for (GroupProfile profile : list) {
                if (profile.getIdentify().equals(groupId)) {
                    return profile;
                }
            }
        }
        return null;
    }

    /**
     * The group's name as IM knows it, or its id.
     */
    public String getGroupName(String groupId) {
        TIMGroupDetailInfo info = TIMGroupManager.getInstance().queryGroupInfo(groupId);
        return info == null ? groupId : info.getGroupName();
    }
}
