/*
 * Carries only a code string, which reads null when unset.
 */
package com.syrezo.luyou.common.model.usercenter;

public class RegisterUserSexEntity {

    private String code;

    public String getCode() {
        return code;
    }
}
