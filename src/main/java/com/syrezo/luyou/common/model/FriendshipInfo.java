/*
 * Keeps a process-wide cache of the IM SDK friend list and notifies its own observers whenever a
 * fetch returns a non-empty list. On creation the single instance subscribes to FriendshipEvent
 * and RefreshEvent. It refetches on most friendship notifications and on any other event, while a
 * delete notification only removes one cached friend locally. Lookups such as isFriend and
 * getProfile scan the cache by identifier, so they reflect the last successful fetch plus local
 * deletions.
 */
package com.syrezo.luyou.common.model;

import android.text.TextUtils;

import com.syrezo.luyou.common.presentation.event.FriendshipEvent;
import com.syrezo.luyou.common.presentation.event.RefreshEvent;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class FriendshipInfo extends Observable implements Observer {

    /**
     * 分组列表
     */
    private List<String> groups = new ArrayList<>();

    /**
     * 好友列表，按组索引
     */
    private Map<String, List<FriendProfile>> friends;

    /**
     * Filled only by a successful non-empty fetch and trimmed by DEL notifications; every lookup
     * reads it directly.
     */
    private List<TIMFriend> allTimFriends = new ArrayList<>();

    /**
     * 实例
     */
    private static FriendshipInfo instance;


    /**
     * Subscribes to both event sources, then starts the first fetch; the cache stays empty until
     * that callback succeeds.
     */
    private FriendshipInfo() {
        FriendshipEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        refresh();
    }

    /**
     * Synchronized lazy creation gives one instance even when several threads call first; after
     * clear() the next call builds and subscribes a fresh one.
     */
    public static synchronized FriendshipInfo getInstance() {
        if (instance == null)
            instance = new FriendshipInfo();
        return instance;
    }

    public Map<String, List<FriendProfile>> getFriends() {
        return friends;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof FriendshipEvent) {
            if (data instanceof FriendshipEvent.NotifyCmd) {
                FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) data;
                // REFRESH, ADD, PROFILE_UPDATE, ADD_REQ and GROUP_UPDATE all refetch the whole
                // list; DEL expects cmd.data to be a list of identifiers and removes only the
                // first one from the cache.
                switch (cmd.type) {
                    case REFRESH:
                    case ADD:
                    case PROFILE_UPDATE:
                    case ADD_REQ:
                    case GROUP_UPDATE:
                        refresh();
                        break;
                    case DEL:
                        List<String> list = (List<String>) cmd.data;
                        removeConversation(list.get(0));
                        break;
                }
            }
        } else {
            // A notification from any other observable, such as RefreshEvent, also refetches.
            refresh();
        }
    }

    private void removeConversation(String identify) {

        if (TextUtils.isEmpty(identify)) {
            return;
        }
        // Removes at most one match and breaks at once, so iteration never continues over the list
        // after it changed.
        for (TIMFriend info : allTimFriends) {
            if (info.getTimUserProfile().getIdentifier().equals(identify)) {
                allTimFriends.remove(info);
                break;
            }
        }
    }

    public void refresh() {

        groups.clear();
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMFriend> timFriendList) {

                // A null or empty result keeps the previous cache and sends no notification.
                if (timFriendList != null && timFriendList.size() != 0) {
                    allTimFriends.clear();
                    allTimFriends.addAll(timFriendList);

                    // java.util.Observable sends nothing unless setChanged is called before
                    // notifyObservers.
                    setChanged();
                    notifyObservers();
                }
            }
        });
    }

    public List<String> getGroups() {
        return groups;
    }

    public String[] getGroupsArray() {
        // The array is sized to the group count, so toArray fills it in place.
        String[] infos = new String[groups.size()];
        return groups.toArray(infos);
    }

    public boolean isFriend(String identify) {
        if (TextUtils.isEmpty(identify))
            return false;

        for (TIMFriend friend : allTimFriends) {
            if (friend.getTimUserProfile().getIdentifier().equals(identify))
                return true;
        }

        return false;
    }

    public FriendProfile getProfile(String identify) {
        if (TextUtils.isEmpty(identify))
            return null;

        // Builds a new FriendProfile on each call; an empty or unknown identifier gives null.
        for (TIMFriend friend : allTimFriends) {
            if (friend.getTimUserProfile().getIdentifier().equals(identify))
                return new FriendProfile(friend);
        }

        return null;
    }

    /**
     * Empties both lists and drops the singleton reference; it does nothing once that reference is
     * already null.
     */
    public void clear() {
        if (instance == null)
            return;
        groups.clear();
        allTimFriends.clear();
        instance = null;
    }

}
