/*
 * Carries only an int code, which reads 0 when unset.
 */
package com.syrezo.luyou.common.model.usercenter;

public class ModifyNameResult {

    private int code;

    public int getCode() {
        return code;
    }
}
