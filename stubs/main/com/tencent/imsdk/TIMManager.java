/*
 * Keeps the signed-in identifier in a volatile field and passes it to ImServiceStandIn on each
 * call. Login checks the sig against that service and registers the Sink. It then posts a refresh
 * to the user config's refresh listener. The Sink drops any event whose owner is no longer signed
 * in, so events queued before logout or a service reset are not delivered.
 */
package com.tencent.imsdk;

import android.content.Context;

import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.friendship.TIMFriendPendencyInfo;
import com.tencent.imsdk.friendship.TIMFriendshipListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. Signs a user in to the
 * in-memory service (ImServiceStandIn) with the user sig it issued, gives that user's
 * conversations, and hands what reaches the user (messages, group tips, revokes, friendship
 * changes) to the app's listeners on the main thread.
 */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private volatile String loginUser;
    private volatile TIMUserConfig userConfig = new TIMUserConfig();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private Context context;
    private TIMSdkConfig sdkConfig;
    private final Sink sink = new Sink();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        this.context = context == null ? null : context.getApplicationContext();
        this.sdkConfig = config;
        return true;
    }

    public boolean isInited() {
        return sdkConfig != null;
    }

    public TIMSdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config == null ? new TIMUserConfig() : config;
    }

    public TIMUserConfig getUserConfig() {
        return userConfig;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** Succeeds only with a sig that ImServiceStandIn.issueUserSig gave for this identifier (else 70001). */
    public void login(final String identifier, final String userSig, final TIMCallBack cb) {
        StandInClient.post(() -> {
            if (identifier == null || identifier.isEmpty()) {
                if (cb != null) {
                    cb.onError(StandInClient.ERR_INVALID_PARAMETERS, "userID is empty");
                }
                return;
            }
            // The sig is checked only against what ImServiceStandIn.issueUserSig handed out, with
            // no network call, unlike the SDK, which has the IM server verify it.
            if (userSig == null || !ImServiceStandIn.get().checkUserSig(identifier, userSig)) {
                if (cb != null) {
                    cb.onError(70001, "userSig is expired or was not issued for " + identifier);
                }
                return;
            }
            loginUser = identifier;
            ImServiceStandIn.get().setClientListener(sink);
            if (cb != null) {
                cb.onSuccess();
            }
            StandInClient.post(() -> {
                TIMRefreshListener refresh = userConfig.getRefreshListener();
                if (refresh != null && identifier.equals(loginUser)) {
                    refresh.onRefresh();
                    refresh.onRefreshConversation(getConversationList());
                }
            });
        });
    }

    public void logout(final TIMCallBack cb) {
        StandInClient.post(() -> {
            loginUser = null;
            ImServiceStandIn.get().setClientListener(null);
            if (cb != null) {
                cb.onSuccess();
            }
        });
    }

    /** The signed-in identifier, "" when no one is signed in. */
    public String getLoginUser() {
        String user = loginUser;
        return user == null ? "" : user;
    }

    String currentUser() {
        return loginUser;
    }

    Context getContext() {
        return context;
    }

    /** Forgets the signed-in user at once (the service was reset). */
    void signedOutByService() {
        loginUser = null;
    }

    /** The signed-in user's conversations, latest activity first; empty before sign-in. */
    public List<TIMConversation> getConversationList() {
        String user = loginUser;
        if (user == null) {
            return new ArrayList<>();
        }
        return ImServiceStandIn.get().conversations(user);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(loginUser, type, peer);
    }

    /** Takes the conversation off the list; its messages come back with the next message. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        String user = loginUser;
        return user != null && ImServiceStandIn.get().deleteConversation(user, type, peer, false);
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        String user = loginUser;
        return user != null && ImServiceStandIn.get().deleteConversation(user, type, peer, true);
    }

    private void refreshConversations(List<TIMConversation> conversations) {
        TIMRefreshListener refresh = userConfig.getRefreshListener();
        if (refresh != null && !conversations.isEmpty()) {
            refresh.onRefreshConversation(conversations);
        }
    }

    /** Receives the service's events and hands them to the listeners of the signed-in user. */
    private final class Sink implements ImServiceStandIn.ClientListener {
        private boolean isSignedIn(String owner) {
            return owner.equals(loginUser);
        }

        @Override
        public void onMessages(final String owner, final List<TIMMessage> messages) {
            StandInClient.post(() -> {
                if (!isSignedIn(owner)) {
                    return;
                }
                TIMGroupEventListener groupListener = userConfig.getGroupEventListener();
                Set<TIMConversation> conversations = new LinkedHashSet<>();
                for (TIMMessage message : messages) {
                    conversations.add(message.getConversation());
                    for (TIMElem elem : message.elems) {
                        if (groupListener != null && elem instanceof TIMGroupTipsElem) {
                            groupListener.onGroupTipsEvent((TIMGroupTipsElem) elem);
                        }
                    }
                }
                for (TIMMessageListener listener : messageListeners) {
                    if (listener.onNewMessages(new ArrayList<>(messages))) {
                        break;
                    }
                }
                refreshConversations(new ArrayList<>(conversations));
            });
        }

        @Override
        public void onRevoked(final String owner, final TIMMessageLocator locator, final TIMConversation conversation) {
            StandInClient.post(() -> {
                if (!isSignedIn(owner)) {
                    return;
                }
                TIMMessageRevokedListener listener = userConfig.getMessageRevokedListener();
                if (listener != null) {
                    listener.onMessageRevoked(locator);
                }
                refreshConversations(Collections.singletonList(conversation));
            });
        }

        @Override
        public void onFriendsAdded(final String owner, final List<String> identifiers) {
            StandInClient.post(() -> {
                TIMFriendshipListener listener = userConfig.getFriendshipListener();
                if (isSignedIn(owner) && listener != null) {
                    listener.onAddFriends(new ArrayList<>(identifiers));
                }
            });
        }

        @Override
        public void onFriendsDeleted(final String owner, final List<String> identifiers) {
            StandInClient.post(() -> {
                TIMFriendshipListener listener = userConfig.getFriendshipListener();
                if (isSignedIn(owner) && listener != null) {
                    listener.onDelFriends(new ArrayList<>(identifiers));
                }
            });
        }

        @Override
        public void onFriendRequests(final String owner, final List<TIMFriendPendencyInfo> requests) {
            StandInClient.post(() -> {
                TIMFriendshipListener listener = userConfig.getFriendshipListener();
                if (isSignedIn(owner) && listener != null) {
                    listener.onAddFriendReqs(new ArrayList<>(requests));
                }
            });
        }

        @Override
        public void onFriendProfiles(final String owner, final List<TIMSNSChangeInfo> changes) {
            StandInClient.post(() -> {
                TIMFriendshipListener listener = userConfig.getFriendshipListener();
                if (isSignedIn(owner) && listener != null) {
                    listener.onFriendProfileUpdate(new ArrayList<>(changes));
                }
            });
        }

        @Override
        public void onServiceReset() {
            signedOutByService();
        }
    }
}
