/*
 * Carries an int code and a url, both read-only through getters.
 */
package com.syrezo.luyou.common.model.usercenter;

public class ModifyAvatarResutlt {

    private int code;
    private String url;

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
