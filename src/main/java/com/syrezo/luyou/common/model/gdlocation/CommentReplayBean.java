package com.syrezo.luyou.common.model.gdlocation;

public class CommentReplayBean {
}
