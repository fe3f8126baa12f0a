/*
 * Billing stand-in for the WeChat payment SDK ("cftwxpay"). It opens no WeChat app: it answers
 * each pay call as WeChat's return to the app would, as a broadcast of ACTION_PAY_RESULT with
 * EXTRA_RESULT_CODE "success", "cancel" or "fail" (see PayStandIn: unpaid unless a test set it).
 */
package com.paysdk.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.paysdk.PayStandIn;

public final class WeChatPay {

    public static final String ACTION_PAY_RESULT = "com.paysdk.wechat.PAY_RESULT";
    public static final String EXTRA_RESULT_CODE = "resultCode";

    private WeChatPay() {
    }

    /** Pays the prepaid order named by tokenId; the answer comes later as a broadcast. */
    public static void pay(final Context context, String tokenId) {
        final Intent result = new Intent(ACTION_PAY_RESULT);
        result.setPackage(context.getPackageName());
        result.putExtra(EXTRA_RESULT_CODE, PayStandIn.answer(tokenId));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(result);
            }
        });
    }
}
