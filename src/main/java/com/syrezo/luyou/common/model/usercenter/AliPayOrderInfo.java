/*
 * Carries one orderString, which reads null if never set; only a getter reads it.
 */
package com.syrezo.luyou.common.model.usercenter;

public class AliPayOrderInfo {

    private String orderString;

    public String getOrderString() {
        return orderString;
    }
}
