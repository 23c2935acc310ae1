/*
 * Holds the sender's id, nickname and avatar, the user id and nickname being answered, replayId
 * and replayType numbers, the reply text and a commentId. Every field has a setter and the class
 * has only the implicit no-argument constructor. A reply can therefore be assembled field by field
 * in code and then placed in a list handed to CommentBean.DataBean.setReplyDetailBeans.
 */
package com.syrezo.luyou.common.model.share;

/**
 * One reply to a comment.
 */
public class CommentReplyDetailBean {

    private int id;
    private int fromUserId;
    private String fromNickname;
    private String fromAvatar;
    private int toUserId;
    private String toNickname;
    private int replayId;
    private int replayType;
    private String comment;
    /**
     * Nothing here checks this against any comment's id; whoever sets it must keep the link
     * consistent.
     */
    private int commentId;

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

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public String getToNickname() {
        return toNickname;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public void setReplayId(int replayId) {
        this.replayId = replayId;
    }

    public int getReplayType() {
        return replayType;
    }

    public void setReplayType(int replayType) {
        this.replayType = replayType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }
}
