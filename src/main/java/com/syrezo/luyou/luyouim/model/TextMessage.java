/*
 * Shows text messages in the chat list and is the base of FileMessage, which changes only getText
 * and save. showMessage puts the text in the left or right view by sender and places it in the
 * bubble. A revoked message instead gets a system line from checkRevoke. The summary is the revoke
 * text when there is one, otherwise getText.
 */
package com.syrezo.luyou.luyouim.model;

import android.content.Context;
import android.text.Editable;
import android.view.View;

import com.syrezo.luyou.luyouim.viewholder.ChatBaseViewHolder;
import com.syrezo.luyou.luyouim.viewholder.ChatTextViewHolder;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.StandardCharsets;

/**
 * 文本消息；视频、文件消息也以一行文字显示
 */
public class TextMessage extends TencentIMMessage {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(Editable text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text.toString());
        message.addElement(elem);
    }

    /** 气泡中的文字 */
    protected String getText() {
        // Joins each Text element's text and each Face element's data, read as UTF-8, in order and
        // skips other kinds. For example Text "hi", an image and Text "!" give "hi!".
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i).getType() == TIMElemType.Text) {
                text.append(((TIMTextElem) message.getElement(i)).getText());
            } else if (message.getElement(i).getType() == TIMElemType.Face) {
                text.append(new String(((TIMFaceElem) message.getElement(i)).getData(), StandardCharsets.UTF_8));
            }
        }
        return text.toString();
    }

    /** 点击气泡 */
    protected void onClick(Context context) {
    }

    @Override
    public void showMessage(Context context, ChatBaseViewHolder holder) {
        super.showMessage(context, holder);
        // A revoked message stops here, after checkRevoke has already switched the row to the
        // system line.
        if (checkRevoke()) {
            return;
        }
        ChatTextViewHolder textHolder = (ChatTextViewHolder) holder.mViewHolder;
        // Own messages use the right text view and others the left; the other view is hidden.
        textHolder.leftTt.setVisibility(message.isSelf() ? View.GONE : View.VISIBLE);
        textHolder.rightTt.setVisibility(message.isSelf() ? View.VISIBLE : View.GONE);
        (message.isSelf() ? textHolder.rightTt : textHolder.leftTt).setText(getText());
        clearView();
        getBubbleView().addView(textHolder.mView);
        // Taps on the bubble go to onClick, which does nothing here and which subclasses can
        // override.
        getBubbleView().setOnClickListener(v -> onClick(context));
        showStatus();
    }

    @Override
    public String getSummary() {
        String revoked = getRevokeSummary();
        return revoked != null ? revoked : getText();
    }

    @Override
    public void save() {
    }

    @Override
    public boolean checkRevoke() {
        if (message.status() != TIMMessageStatus.HasRevoked) {
            return false;
        }
        // Both sender panels are hidden, so only the system line remains for a revoked message.
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setText(getSummary());
        return true;
    }
}
