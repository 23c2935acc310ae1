/*
 * Holds a lastId and a list of comments, each with its author's id, nickname and avatar, the text,
 * a replayNums count, an openComment flag and its own list of CommentReplyDetailBean replies. The
 * outer class has only getters, but the nested DataBean has a setter for every field, so a comment
 * can be built or changed in code as well as read.
 */
package com.syrezo.luyou.common.model.share;

import java.util.List;

public class CommentBean {

    private int lastId;
    private List<DataBean> data;

    public int getLastId() {
        return lastId;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private int fromUserId;
        private String fromNickname;
        private String fromAvatar;
        private String comment;
        /**
         * Stored apart from replyDetailBeans, so nothing here keeps this count equal to that
         * list's size.
         */
        private int replayNums;
        /**
         * False until set, as every boolean field starts.
         */
        private boolean openComment;
        /**
         * Null until set, so code that reads it must allow for null as well as for an empty list.
         * The setter stores the reference it is given, so later changes to that list show through
         * here.
         */
        private List<CommentReplyDetailBean> replyDetailBeans;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getFromUserId() {
            return fromUserId;
        }

        public void setFromUserId(int fromUserId) {
            this.fromUserId = fromUserId;
        }

        public String getFromNickname() {
            return fromNickname;
        }

        public void setFromNickname(String fromNickname) {
            this.fromNickname = fromNickname;
        }

        public String getFromAvatar() {
            return fromAvatar;
        }

        public void setFromAvatar(String fromAvatar) {
            this.fromAvatar = fromAvatar;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public int getReplayNums() {
            return replayNums;
        }

        public void setReplayNums(int replayNums) {
            this.replayNums = replayNums;
        }

        public boolean isOpenComment() {
            return openComment;
        }

        public void setOpenComment(boolean openComment) {
            this.openComment = openComment;
        }

        public List<CommentReplyDetailBean> getReplyDetailBeans() {
            return replyDetailBeans;
        }

        public void setReplyDetailBeans(List<CommentReplyDetailBean> replyDetailBeans) {
            this.replyDetailBeans = replyDetailBeans;
        }
    }
}
