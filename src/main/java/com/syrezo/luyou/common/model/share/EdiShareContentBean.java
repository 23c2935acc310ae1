package com.syrezo.luyou.common.model.share;

/**
 * The reply of isContent, addShare, contentLikes and userComments.
 */
public class EdiShareContentBean {

    private String code;
    private String msg;
    private EdiShareContent_DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public EdiShareContent_DataBean getData() {
        return data;
    }
}
