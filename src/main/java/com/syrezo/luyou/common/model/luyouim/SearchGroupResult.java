/*
 * Group lookup reply with a string code and message; data uses FindGroupListBean's group entry
 * type, so the same getters read both.
 */
package com.syrezo.luyou.common.model.luyouim;

/**
 * 按群号查找群（searchAddGroup）的返回：code "200" 时 data 为该群
 */
public class SearchGroupResult {

    private String code;
    private String msg;
    private FindGroupListBean.DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public FindGroupListBean.DataBean getData() {
        return data;
    }
}
