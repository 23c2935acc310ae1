/*
 * Holds a single integer code, with no setter, read through getCode.
 */
package com.syrezo.luyou.common.model.luyouim;

public class ModifyGroupResult {

    private int code;

    public int getCode() {
        return code;
    }
}
