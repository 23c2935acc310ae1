/*
 * Pairs one join request with the requester's profile and keeps the request's handled status in
 * its own field. The status starts as the item's own, and setType can change it later, so getType
 * may differ from getFutureItem().getHandledStatus().
 */
package com.syrezo.luyou.luyouim.model;

import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.group.TIMGroupPendencyHandledStatus;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

/**
 * 加群申请和申请人的资料
 */
public class GroupFuture {

    private final TIMGroupPendencyItem futureItem;
    private final TIMUserProfile userProfile;
    private TIMGroupPendencyHandledStatus type;

    public GroupFuture(TIMGroupPendencyItem item, TIMUserProfile profile) {
        futureItem = item;
        userProfile = profile;
        type = item.getHandledStatus();
    }

    public TIMGroupPendencyItem getFutureItem() {
        return futureItem;
    }

    public TIMUserProfile getUserProfile() {
        return userProfile;
    }

    public TIMGroupPendencyHandledStatus getType() {
        return type;
    }

    public void setType(TIMGroupPendencyHandledStatus type) {
        this.type = type;
    }
}
