/*
 * Holds a code, a lastId and a list of entries, each naming a comment, the content it belongs to,
 * joinId, type and commentType numbers, the sending user, a receiving nickname, a time, the
 * content text, an image address, the comment and a reply. Every field is read-only except reply,
 * the only one with a setter.
 */
package com.syrezo.luyou.common.model.share;

import java.util.List;

public class CommentInfo {

    private String code;
    private int lastId;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public int getLastId() {
        return lastId;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int commentId;
        private int contentId;
        private int joinId;
        private int type;
        private int commentType;
        private int fromUserId;
        private String fromNickname;
        private String fromAvatar;
        private String toNickname;
        /**
         * Held as text; nothing here parses or checks its format.
         */
        private String createTime;
        private String content;
        private String imgUrl;
        private String comment;
        /**
         * Code may overwrite the received reply text through setReply after the entry has been
         * filled.
         */
        private String reply;

        public int getCommentId() {
            return commentId;
        }

        public int getContentId() {
            return contentId;
        }

        public int getJoinId() {
            return joinId;
        }

        public int getType() {
            return type;
        }

        public int getCommentType() {
            return commentType;
        }

        public int getFromUserId() {
            return fromUserId;
        }

        public String getFromNickname() {
            return fromNickname;
        }

        public String getFromAvatar() {
            return fromAvatar;
        }

        public String getToNickname() {
            return toNickname;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getContent() {
            return content;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getComment() {
            return comment;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }
    }
}
