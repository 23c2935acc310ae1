/*
 * Holds an int result code, which reads 0 when unset, and a data part carrying one tencent_id
 * string.
 */
package com.syrezo.luyou.common.model;

public class ResultBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String tencent_id;

        public String getTencent_id() {
            return tencent_id;
        }
    }
}
