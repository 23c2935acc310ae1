/*
 * Holds a code and a list of entries, each a single content string; the list reads null when
 * unset.
 */
package com.syrezo.luyou.common.model.usercenter;

import java.util.List;

public class ScreenListInfo {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
