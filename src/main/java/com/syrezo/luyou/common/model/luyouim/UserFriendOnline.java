/*
 * Wraps one data object holding line and platform strings; with no setters, values never given
 * read as null.
 */
package com.syrezo.luyou.common.model.luyouim;

public class UserFriendOnline {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String line;
        private String platform;

        public String getLine() {
            return line;
        }

        public String getPlatform() {
            return platform;
        }
    }
}
