package com.obsalio.util;

import android.content.Context;
import android.widget.Toast;

import com.lanrenia.sdk.analy.util.AppUtils;

/**
 * Description: 提示
 */
public final class ToastUtil {

    public static void show(Context context, String msg) {
        AppUtils.showShortToast(context, msg);
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    /** Shows a toast built by the caller, e.g. with a custom view. */
    public static void show(Toast toast) {
        toast.show();
    }
}
