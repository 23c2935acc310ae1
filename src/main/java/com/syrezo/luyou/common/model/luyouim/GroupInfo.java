package com.syrezo.luyou.common.model.luyouim;

import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

/**
 * 群资料
 */
public class GroupInfo {

    private static final GroupInfo sInstance = new GroupInfo();

    public static GroupInfo getInstance() {
        return sInstance;
    }

    /**
     * The group's name as IM knows it, or its id.
     */
    public String getGroupName(String groupId) {
        TIMGroupDetailInfo info = TIMGroupManager.getInstance().queryGroupInfo(groupId);
        return info == null ? groupId : info.getGroupName();
    }
}
