/*
 * Billing stand-in for the Alipay payment SDK. Its pay call is the blocking kind, run off the main
 * thread; it returns "success", "cancel" or "fail" (see PayStandIn: unpaid unless a test
 * set it).
 */
package com.paysdk.alipay;

import android.app.Activity;

import com.paysdk.PayStandIn;

public final class AliPay {

    private AliPay() {
    }

    public static String pay(Activity activity, String orderInfo) {
        return PayStandIn.answer(orderInfo);
    }
}
