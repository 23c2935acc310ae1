/*
 * Holds a code and a list of entries, each an int id with a nickname, a sexDescribe text and a
 * carName. Every member is a getter, so entries are read-only once filled, and the list is null
 * when unset.
 */
package com.syrezo.luyou.common.model.usercenter;

import java.util.List;

public class MatchingEntity {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String nickname;
        private String sexDescribe;
        private String carName;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSexDescribe() {
            return sexDescribe;
        }

        public String getCarName() {
            return carName;
        }
    }
}
