/*
 * Holds one nickname string, readable only through its getter.
 */
package com.syrezo.luyou.common.model.luyouim;

public class FixNickBean {

    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
