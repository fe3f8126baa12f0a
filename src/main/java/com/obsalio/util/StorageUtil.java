package com.obsalio.util;

import android.content.Context;
import android.os.Environment;

import com.obsalio.config.SdkConfig;

import java.io.File;

/**
 * Description: 存储
 */
public final class StorageUtil {

    /**
     * @return whether the external storage is mounted and the download directory exists or can be
     * made there
     */
    public static boolean isAvailable(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File dir = new File(SdkConfig.getInstance().getDownloadDir());
        return dir.isDirectory() || dir.mkdirs();
    }
}
