/*
 * Holds a page of notices: lastId and a list of entries, each made of five strings. There are only
 * getters, with no setters.
 */
package com.syrezo.luyou.common.model;

import java.util.List;

public class NotifyMessageInfo {

    /**
     * An int, so a value that was never set reads as 0.
     */
    private int lastId;
    private List<DataBean> data;

    public int getLastId() {
        return lastId;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String content;
        /**
         * Kept as text, with no parsing done here.
         */
        private String addTime;
        private String pushImgUrl;
        private String pushLinks;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getPushImgUrl() {
            return pushImgUrl;
        }

        public String getPushLinks() {
            return pushLinks;
        }
    }
}
