/*
 * Screen contract for a chat. ChatPresenter calls the message, send-result, draft and toast
 * methods; the send, voice, video and file methods are input panel actions.
 */
package com.syrezo.luyou.common.presentation.viewfeatures;

import com.syrezo.luyou.common.model.GroupTipsInfo;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

/**
 * 聊天界面：输入面板的操作，以及ChatPresenter送来的消息
 */
public interface ChatView extends MvpView {

    /** 显示一条新消息 */
    void showMessage(TIMMessage message);

    /** 一条消息变了（例如撤回），按id刷新 */
    void showMessageRefresh(String msgId);

    /** 显示一页历史消息 */
    void showMessageList(List<TIMMessage> messages);

    void showRevokeMessage(TIMMessageLocator locator);

    void clearAllMessage();

    void onSendMessageSuccess(TIMMessage message);

    /**
     * ChatPresenter passes the SDK error code and text with the message that failed, for both
     * normal and online sends.
     */
    void onSendMessageFail(int code, String desc, TIMMessage message);

    /**
     * ChatPresenter calls this from start only when the conversation has a draft.
     */
    void showDraft(TIMMessageDraft draft);

    /**
     * ChatPresenter passes the SDK's error text here when loading or revoking fails.
     */
    void showToast(String text);

    void groupRefresh();

    void updateGroupInfo(GroupTipsInfo info);

    void deleteChat();

    void sendImage();

    void sendPhoto();

    void sendText();

    void sendFile();

    void sendVideo(String videoPath);

    void videoAction();

    /** 正在输入 */
    void sending();

    void startSendVoice();

    void endSendVoice();

    void cancelSendVoice();

    void deleteTempFile(String path);
}
