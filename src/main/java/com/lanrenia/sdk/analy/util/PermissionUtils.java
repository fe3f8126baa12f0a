/*
 * Reports whether a permission request granted everything: an empty results array returns false,
 * and otherwise any entry other than PERMISSION_GRANTED returns false.
 */
package com.lanrenia.sdk.analy.util;

import android.content.pm.PackageManager;

/**
 * Description: 权限相关的工具类
 */

public final class PermissionUtils {

    /**
     * 是否全部给予权限
     */
    private static boolean allGranted(int[] grantResults) {
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
