/*
 * Holds a code and one data object carrying a version string; data reads null when absent.
 */
package com.syrezo.luyou.common.model.usercenter;

public class VersionInfo {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String version;

        public String getVersion() {
            return version;
        }
    }
}
