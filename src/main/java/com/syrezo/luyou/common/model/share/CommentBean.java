package com.syrezo.luyou.common.model.share;

public class CommentBean {
}
