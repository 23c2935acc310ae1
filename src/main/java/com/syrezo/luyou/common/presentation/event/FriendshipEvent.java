/*
 * Relays the IM SDK's friendship callbacks to observers of one shared instance. init registers it
 * as the friendship listener on a TIMUserConfig. Each callback then wraps what it received in a
 * NotifyCmd tagged with a NotifyType and hands it to notifyObservers, so observers switch on the
 * type to read the data.
 */
package com.syrezo.luyou.common.presentation.event;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.friendship.TIMFriendPendencyInfo;
import com.tencent.imsdk.friendship.TIMFriendshipListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 好友关系链变化通知
 */
public class FriendshipEvent extends Observable implements TIMFriendshipListener {

    /**
     * One instance for the whole app, so the SDK's listener slot and every observer share the same
     * Observable.
     */
    private static final FriendshipEvent sInstance = new FriendshipEvent();

    public static FriendshipEvent getInstance() {
        return sInstance;
    }

    public enum NotifyType {
        REFRESH, ADD, DEL, ADD_REQ, READ_MSG, PROFILE_UPDATE, GROUP_UPDATE
    }

    /**
     * What observers receive. data is the callback's list: identifiers for ADD and DEL,
     * TIMUserProfile objects for PROFILE_UPDATE, and pending requests for ADD_REQ.
     */
    public class NotifyCmd {
        public final NotifyType type;
        public final Object data;

        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     * Returns the config that setFriendshipListener returns, so the call can be chained with other
     * setters.
     */
    public TIMUserConfig init(TIMUserConfig config) {
        return config.setFriendshipListener(this);
    }

    private void notify(NotifyType type, Object data) {
        // Without setChanged, Observable's notifyObservers would return without calling any
        // observer.
        setChanged();
        notifyObservers(new NotifyCmd(type, data));
    }

    @Override
    public void onAddFriends(List<String> identifiers) {
        notify(NotifyType.ADD, identifiers);
    }

    @Override
    public void onDelFriends(List<String> identifiers) {
        notify(NotifyType.DEL, identifiers);
    }

    @Override
    public void onFriendProfileUpdate(List<TIMSNSChangeInfo> infoList) {
        // An identifier whose queryUserProfile gives null is skipped, so the list can be shorter
        // than infoList or even empty.
        List<TIMUserProfile> profiles = new ArrayList<>();
        for (TIMSNSChangeInfo info : infoList) {
            TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(info.getIdentifier());
            if (profile != null) {
                profiles.add(profile);
            }
        }
        notify(NotifyType.PROFILE_UPDATE, profiles);
    }

    @Override
    public void onAddFriendReqs(List<TIMFriendPendencyInfo> reqs) {
        notify(NotifyType.ADD_REQ, reqs);
    }
}
