// Stands in for Alipay's com.alipay.sdk.app.PayTask. No Alipay client is on the device: a payment answers
// "6001" (cancelled) unless a test set the next result with setNextResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus of the next payV2 call, e.g. "9000" for paid. */
    public static synchronized void setNextResultForTest(String resultStatus) {
        nextStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            // Returns at once; the real payV2 blocks until Alipay ends.
            status = nextStatus == null ? "6001" : nextStatus;
            nextStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "no Alipay client");
        return result;
    }
}
