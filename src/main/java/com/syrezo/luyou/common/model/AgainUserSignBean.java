package com.syrezo.luyou.common.model;

/**
 * The IM user sig that the server issued for the signed-in user.
 */
public class AgainUserSignBean {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userSig;

        public String getUserSig() {
            return userSig;
        }
    }
}
