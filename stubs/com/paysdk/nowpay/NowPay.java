/*
 * Billing stand-in for the "nowpaywx" payment SDK (WeChat through a payment aggregator). It
 * starts no payment: it answers each pay call on the main thread with "success", "cancel" or
 * "fail" (see PayStandIn: unpaid unless a test set it).
 */
package com.paysdk.nowpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.paysdk.PayStandIn;

public final class NowPay {

    /** Receives the answer of one pay call. */
    public interface Callback {
        void onResult(String resultCode, String message);
    }

    private NowPay() {
    }

    public static void pay(Activity activity, String orderInfo, final Callback callback) {
        final String resultCode = PayStandIn.answer(orderInfo);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(resultCode, "");
            }
        });
    }
}
