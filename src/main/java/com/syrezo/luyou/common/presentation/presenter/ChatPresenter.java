/*
 * Drives one chat screen for the conversation picked by type and peer id in the constructor. start
 * subscribes to MessageEvent, loads the newest page of history and shows any draft. stop must be
 * called to unsubscribe, since MessageEvent keeps the presenter as an observer until then. Sends,
 * revokes and history loads go through the conversation, with callbacks that report to the
 * ChatView. After a send finishes or a revoke succeeds, MessageEvent.onNewMessage(null) is
 * broadcast so that every listening list updates. After any page or matching message is shown, the
 * conversation is marked read.
 */
package com.syrezo.luyou.common.presentation.presenter;

import com.syrezo.luyou.common.presentation.viewfeatures.ChatView;
import com.syrezo.luyou.common.utils.MessageEvent;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天界面逻辑：一个会话的消息，发送、撤回、已读
 */
public class ChatPresenter implements Observer {

    /** 每次读取的历史消息条数 */
    private static final int LAST_MESSAGE_NUM = 20;

    private final ChatView view;
    private final TIMConversation conversation;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    public void start() {
        MessageEvent.getInstance().addObserver(this);
        getMessage(null);
        if (conversation.hasDraft()) {
            view.showDraft(conversation.getDraft());
        }
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
    }

    /**
     * The message shows at once; when it is sent, the lists are told.
     */
    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.onSendMessageFail(code, desc, message);
                // Observers receive null; update below treats null as matching every conversation,
                // so each open chat calls showMessage(null).
                MessageEvent.getInstance().onNewMessage(null);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                view.onSendMessageSuccess(sent);
                MessageEvent.getInstance().onNewMessage(null);
            }
        });
        // Broadcast before the send finishes, so this chat's own update shows the message at once;
        // the callbacks broadcast null later, when the outcome is known.
        MessageEvent.getInstance().onNewMessage(message);
    }

    /**
     * One of several messages sent together; they go in the order given.
     */
    public void sendMessage(TIMMessage message, int index) {
        sendMessage(message);
    }

    /**
     * Sent only to a peer who is online, and not kept (the typing notice).
     */
    public void sendOnlineMessage(final TIMMessage message) {
        conversation.sendOnlineMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
            }
        });
    }

    public void revokeMessage(final TIMMessage message) {
        conversation.revokeMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.showToast(desc);
            }

            @Override
            public void onSuccess() {
                view.showMessageRefresh(message.getMsgId());
                MessageEvent.getInstance().onNewMessage(null);
            }
        });
    }

    /**
     * The messages before lastMessage (the newest, for null); they are then read.
     */
    public void getMessage(TIMMessage lastMessage) {
        // At most LAST_MESSAGE_NUM (20) messages are asked for, so a page can hold fewer, e.g. 7
        // when only 7 remain.
        conversation.getMessage(LAST_MESSAGE_NUM, lastMessage, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                view.showToast(desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                view.showMessageList(messages);
                // Runs only after a successful load; on error the read state is left as it was.
                readMessages();
            }
        });
    }

    private void readMessages() {
        // Called after every shown page or matching message, so whatever the user has seen counts
        // as read.
        conversation.setReadMessage(null, null);
    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be a TIMMessage or null, or the cast throws ClassCastException.
        TIMMessage message = (TIMMessage) data;
        // A message is shown only when both its peer and its type equal this conversation's, so a
        // group chat and a C2C chat with the same id stay apart; null passes for every open chat.
        if (message == null || (message.getConversation().getPeer().equals(conversation.getPeer())
                && message.getConversation().getType() == conversation.getType())) {
            view.showMessage(message);
            readMessages();
        }
    }
}
