/*
 * Builds a feedback upload from stored messages: each Feedback takes its message's type and text
 * or picture address, and the outer bean pairs the list with the user's id.
 */
package com.syrezo.luyou.users.model;

import com.syrezo.luyou.common.model.usercenter.FeedbackMessage;

import java.util.List;

/**
 * 上传的意见反馈，以 JSON 提交（data）
 */
public class UploadFeedbackBean {

    private int user_id;
    private List<Feedback> feedback;

    public UploadFeedbackBean(int userId, List<Feedback> feedback) {
        this.user_id = userId;
        this.feedback = feedback;
    }

    /**
     * 一条反馈：类型和内容（文本，或图片的地址）
     */
    public static class Feedback {

        private int type;
        private String content;

        /**
         * The message must not be null; it is read at once.
         */
        public Feedback(FeedbackMessage message) {
            type = message.getMessageType();
            // Every type other than the text type takes the picture address.
            content = type == FeedbackMessage.FEEDBACK_MESSAGE_TYPE_TEXT ? message.getFeedbackText() : message.getFeedbackPicUrl();
        }
    }
}
