/*
 * Holds a code and a list of entries, each an int type with its content text; when unset, the list
 * is null and each type is 0.
 */
package com.syrezo.luyou.common.model.usercenter;

import java.util.List;

public class FeedbackInfo {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int type;
        private String content;

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }
    }
}
