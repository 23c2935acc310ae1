/*
 * Stand-in for Alipay's SDK (com.alipay.sdk.app), which is not served here.
 *
 * Paying needs the Alipay app or Alipay's service, neither of which is here, so this stand-in
 * never answers paid: every payment ends as unpaid, with the result status "6001" (the user gave
 * the payment up), an empty result and a memo saying why. It shows nothing and returns at once.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** @param activity the activity paying (Alipay's pages would show over it; none here) */
    public PayTask(Activity activity) {
    }

    /**
     * Pays the order. Called off the main thread.
     *
     * @param orderInfo   the signed order, from the app's server
     * @param showLoading whether to show a progress dialog meanwhile (none here)
     * @return "resultStatus", "result" and "memo"; here always unpaid ("6001")
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Not paid: Alipay is not available here.");
        return result;
    }
}
