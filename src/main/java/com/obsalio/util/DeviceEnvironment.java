package com.obsalio.util;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

/**
 * Description: 运行环境. The update screen and the download service hand a downloaded APK to the
 * installer as a file:// Uri; from Android 7.0 on the VM policy of an app that targets it kills
 * the app for that, so the policy is reset at init.
 */
public final class DeviceEnvironment {

    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }
}
