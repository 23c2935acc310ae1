/*
 * Reads the two entries of a raw pay result map once, at construction, and keeps them unchanged.
 */
package com.syrezo.luyou.users.model;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的结果
 */
public class PayResult {

    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map, or a missing key, leaves the field null.
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
    }

    /** "9000" 支付成功 */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
