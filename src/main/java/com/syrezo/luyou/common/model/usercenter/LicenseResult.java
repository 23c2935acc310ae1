/*
 * Holds an int code, a message, a brand and a url, read through getters only; the strings default
 * to null.
 */
package com.syrezo.luyou.common.model.usercenter;

public class LicenseResult {

    private int code;
    private String message;
    private String brand;
    private String url;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getBrand() {
        return brand;
    }

    public String getUrl() {
        return url;
    }
}
