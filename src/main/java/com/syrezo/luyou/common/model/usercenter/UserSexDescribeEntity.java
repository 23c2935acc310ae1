/*
 * Holds a code and one data object with two lists of UserSexBean, man and woman; either list reads
 * null when absent, so check it before iterating.
 */
package com.syrezo.luyou.common.model.usercenter;

import java.util.List;

public class UserSexDescribeEntity {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<UserSexBean> man;
        private List<UserSexBean> woman;

        public List<UserSexBean> getMan() {
            return man;
        }

        public List<UserSexBean> getWoman() {
            return woman;
        }
    }
}
