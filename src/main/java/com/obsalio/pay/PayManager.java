package com.obsalio.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.obsalio.util.Logger;
import com.paysdk.alipay.AliPay;
import com.paysdk.ecopay.EcoPay;
import com.paysdk.nowpay.NowPay;
import com.paysdk.wechat.WeChatPay;

/**
 * Runs one payment at a time through the payment SDKs and hands its outcome to the screen's
 * PayListener once, on the main thread. The pay screen registers its activity for the whole of its
 * life: WeChat answers by a broadcast, the SDKs that return through the activity answer in
 * handleActivityResult, and a WAP pay page, which answers nothing, counts as cancelled when the
 * player comes back from it.
 */
public final class PayManager {

    /**
     * 支付结果回调
     */
    public interface PayListener {
        void onSuccess(String msg);

        void onFailure(String msg);

        void onCancel(String msg);
    }

    private static final String RESULT_SUCCESS = "success";
    private static final String RESULT_CANCEL = "cancel";
    private static final String RESULT_FAIL = "fail";

    private static PayManager instance;

    private final Logger logger = Logger.getInstance();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The activity whose pay screen is open, or null. */
    private Activity registeredActivity;
    /** The listener of the payment under way, or null. */
    private PayListener pendingListener;
    /** A WAP pay page was opened outside the app and gives no answer. */
    private boolean awaitingWapReturn;

    private final BroadcastReceiver weChatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finishPayment(intent.getStringExtra(WeChatPay.EXTRA_RESULT_CODE), "");
        }
    };

    private final SdkCallback sdkCallback = new SdkCallback();

    private PayManager() {
    }

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * 支付界面打开时注册，接收微信的支付结果
     */
    public void register(Activity activity) {
        if (activity == registeredActivity) {
            return;
        }
        if (registeredActivity != null) {
            unregister(registeredActivity);
        }
        registeredActivity = activity;
        IntentFilter filter = new IntentFilter(WeChatPay.ACTION_PAY_RESULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(weChatReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(weChatReceiver, filter);
        }
    }

    /**
     * 支付界面关闭时注销；未结束的支付不再回调
     */
    public void unregister(Activity activity) {
        if (activity == null || activity != registeredActivity) {
            return;
        }
        activity.unregisterReceiver(weChatReceiver);
        registeredActivity = null;
        pendingListener = null;
        awaitingWapReturn = false;
    }

    /**
     * 支付界面回到前台：从 WAP 支付页回来时没有支付结果，按取消处理
     */
    public void onResume(Activity activity) {
        if (awaitingWapReturn && activity == registeredActivity) {
            finishPayment(RESULT_CANCEL, "");
        }
    }

    /**
     * 通过 Activity 结果返回的支付结果（resultCode: success, cancel, fail）
     */
    public void handleActivityResult(Intent data) {
        if (data != null) {
            finishPayment(data.getStringExtra("resultCode"), "");
        }
    }

    /**
     * 微信支付；status 非 0 时服务端未能下单，message 为原因
     */
    public void startWeChat(Activity activity, String tokenId, String message, int status, PayListener listener) {
        if (status != 0) {
            listener.onFailure(message == null ? "" : message);
            return;
        }
        pendingListener = listener;
        WeChatPay.pay(activity, tokenId);
    }

    /**
     * 现在支付（微信）
     */
    public void startNowPayWechat(Activity activity, String orderInfo, PayListener listener) {
        pendingListener = listener;
        NowPay.pay(activity, orderInfo, sdkCallback);
    }

    /**
     * 支付宝：支付调用会阻塞，在子线程执行，结果回到主线程
     */
    public void startAlipay(final Activity activity, final String orderInfo, PayListener listener) {
        pendingListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String resultCode = AliPay.pay(activity, orderInfo);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishPayment(resultCode, "");
                    }
                });
            }
        }).start();
    }

    /**
     * 网银 WAP 支付：在浏览器打开支付页
     */
    public void startWapPay(Activity activity, String url, PayListener listener) {
        pendingListener = listener;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            awaitingWapReturn = true;
        } catch (ActivityNotFoundException e) {
            logger.error("no browser for " + url);
            finishPayment(RESULT_FAIL, "");
        }
    }

    /**
     * 网银借贷记支付
     */
    public void startEcoPay(Activity activity, String orderParam, PayListener listener) {
        pendingListener = listener;
        EcoPay.pay(activity, orderParam, sdkCallback);
    }

    /**
     * Hands the outcome of the payment under way to its listener once; an answer with no payment
     * under way is dropped.
     */
    private void finishPayment(String resultCode, String msg) {
        PayListener listener = pendingListener;
        pendingListener = null;
        awaitingWapReturn = false;
        if (listener == null) {
            logger.warn("pay result without a payment: " + resultCode);
            return;
        }
        String text = msg == null ? "" : msg;
        if (RESULT_SUCCESS.equalsIgnoreCase(resultCode)) {
            listener.onSuccess(text);
        } else if (RESULT_CANCEL.equalsIgnoreCase(resultCode)) {
            listener.onCancel(text);
        } else {
            listener.onFailure(text);
        }
    }

    /** The answer of the SDKs that call back. */
    private final class SdkCallback implements NowPay.Callback, EcoPay.Callback {
        @Override
        public void onResult(String resultCode, String message) {
            finishPayment(resultCode, message);
        }
    }
}
