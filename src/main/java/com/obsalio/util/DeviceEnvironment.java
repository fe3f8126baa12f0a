package com.obsalio.util;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

/**
 * Description: 运行环境. From Android 7.0 on, the VM policy is reset at init to one without
 * penalties.
 */
public final class DeviceEnvironment {

    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }
}
