package com.obsalio.util;

import android.content.Context;

import com.lanrenia.sdk.analy.util.DeviceUtils;

/**
 * Description: 应用包
 */
public final class PackageUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        return DeviceUtils.isPackageInstalled(context, packageName);
    }
}
