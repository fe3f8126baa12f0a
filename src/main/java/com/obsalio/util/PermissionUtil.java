package com.obsalio.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Description: 权限
 */
public final class PermissionUtil {

    /**
     * @return true from Android 6.0 on, where dangerous permissions are asked at run time
     */
    public static boolean needRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * @return whether the SDK may draw its floating view over other windows
     */
    public static boolean checkGranted(Context context) {
        return !needRuntimePermission() || Settings.canDrawOverlays(context);
    }
}
