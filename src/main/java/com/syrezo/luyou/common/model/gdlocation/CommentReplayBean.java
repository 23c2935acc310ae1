package com.syrezo.luyou.common.model.gdlocation;

import com.syrezo.luyou.common.model.share.CommentReplyDetailBean;

import java.util.List;

/**
 * The replies to one comment, as replayLists returns them.
 */
public class CommentReplayBean {

    private List<CommentReplyDetailBean> data;

    public List<CommentReplyDetailBean> getData() {
        return data;
    }
}
