/*
 * Carries a string result code and a message, both null until set.
 */
package com.syrezo.luyou.common.model;

public class UploadAnswerResult {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
