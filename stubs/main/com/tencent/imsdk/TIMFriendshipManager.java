package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendPendencyRequest;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResponse;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. Profiles, friends and
 * friend requests of the signed-in user, answered from the in-memory service.
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** The profiles of the users that exist among identifiers. */
    public void getUsersProfile(List<String> identifiers, boolean forceUpdate,
                                TIMValueCallBack<List<TIMUserProfile>> cb) {
        final List<String> ids = identifiers == null ? null : new ArrayList<>(identifiers);
        StandInClient.query(cb, user -> ImServiceStandIn.get().usersProfile(ids));
    }

    /** The user's profile now, or null before sign-in or for an unknown user. */
    public TIMUserProfile queryUserProfile(String identifier) {
        if (TIMManager.getInstance().currentUser() == null) {
            return null;
        }
        return ImServiceStandIn.get().getProfile(identifier);
    }

    /** Keys: TIMUserProfile.TIM_PROFILE_TYPE_KEY_* (custom ones with the custom prefix). */
    public void modifySelfProfile(HashMap<String, Object> profileMap, TIMCallBack cb) {
        final HashMap<String, Object> items = profileMap == null ? null : new HashMap<>(profileMap);
        StandInClient.run(cb, user -> ImServiceStandIn.get().modifySelfProfile(user, items));
    }

    public void getFriendList(TIMValueCallBack<List<TIMFriend>> cb) {
        StandInClient.query(cb, user -> ImServiceStandIn.get().friendList(user));
    }

    /** Result code 0: friends now; 30539: the request waits for the other's answer. */
    public void addFriend(final TIMFriendRequest request, TIMValueCallBack<TIMFriendResult> cb) {
        if (request == null) {
            StandInClient.fail(cb, StandInClient.ERR_INVALID_PARAMETERS, "request is null");
            return;
        }
        StandInClient.query(cb, user -> ImServiceStandIn.get().addFriend(user, request.getIdentifier(),
                request.getRemark(), request.getAddWording(),
                request.getAddSource().isEmpty() ? "AddSource_Type_Unknow" : request.getAddSource(),
                request.getFriendGroup()));
    }

    /** deleteType: TIMDelFriendType.TIM_FRIEND_DEL_SINGLE or TIM_FRIEND_DEL_BOTH. */
    public void deleteFriends(List<String> identifiers, final int deleteType,
                              TIMValueCallBack<List<TIMFriendResult>> cb) {
        final List<String> ids = identifiers == null ? null : new ArrayList<>(identifiers);
        StandInClient.query(cb, user -> ImServiceStandIn.get().deleteFriends(user, ids, deleteType));
    }

    public void doResponse(final TIMFriendResponse response, TIMValueCallBack<TIMFriendResult> cb) {
        if (response == null || response.getIdentifier().isEmpty()) {
            StandInClient.fail(cb, StandInClient.ERR_INVALID_PARAMETERS, "response or its identifier is empty");
            return;
        }
        StandInClient.query(cb, user -> ImServiceStandIn.get().respondFriend(user, response.getIdentifier(),
                response.getResponseType(), response.getRemark()));
    }

    public void getPendencyList(final TIMFriendPendencyRequest request, TIMValueCallBack<TIMFriendPendencyResponse> cb) {
        if (request == null) {
            StandInClient.fail(cb, StandInClient.ERR_INVALID_PARAMETERS, "request is null");
            return;
        }
        StandInClient.query(cb, user -> ImServiceStandIn.get().friendPendencies(user,
                request.getTimPendencyGetType(), request.getTimestamp(), request.getNumPerPage()));
    }

    /** Marks the requests up to this time (seconds) as read. */
    public void pendencyReport(final long timestamp, TIMCallBack cb) {
        StandInClient.run(cb, user -> ImServiceStandIn.get().friendPendencyReport(user, timestamp));
    }
}
