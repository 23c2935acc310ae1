package com.tencent.imsdk.friendship;

import com.tencent.imsdk.TIMSNSChangeInfo;

import java.util.List;

/**
 * Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.friendship), not the real SDK. Told (on the main thread) when another user's
 * action changes the signed-in user's friends: added, deleted, profile changed, new request.
 */
public interface TIMFriendshipListener {
    void onAddFriends(List<String> identifiers);

    void onDelFriends(List<String> identifiers);

    void onFriendProfileUpdate(List<TIMSNSChangeInfo> infoList);

    void onAddFriendReqs(List<TIMFriendPendencyInfo> reqs);
}
