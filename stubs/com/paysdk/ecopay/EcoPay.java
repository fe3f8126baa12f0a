/*
 * Billing stand-in for the "ecopay" bank card payment SDK. It starts no payment: it answers each
 * pay call on the main thread with "success", "cancel" or "fail" (see PayStandIn: unpaid unless a
 * test set it).
 */
package com.paysdk.ecopay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.paysdk.PayStandIn;

public final class EcoPay {

    /** Receives the answer of one pay call. */
    public interface Callback {
        void onResult(String resultCode, String message);
    }

    private EcoPay() {
    }

    public static void pay(Activity activity, String orderParam, final Callback callback) {
        final String resultCode = PayStandIn.answer(orderParam);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(resultCode, "");
            }
        });
    }
}
