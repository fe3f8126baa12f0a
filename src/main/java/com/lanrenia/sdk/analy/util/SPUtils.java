/*
 * Thin wrappers over one SharedPreferences file named by the static prefsName and opened in
 * MODE_PRIVATE on every call, so prefsName must be set before any read or write. Each writer opens
 * its own editor and calls apply, which updates memory at once and writes to disk in the
 * background. Readers return the stored value or the caller's default.
 */
package com.lanrenia.sdk.analy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Set;

/**
 * Description: SharedPreferences工具类
 */
public final class SPUtils {
    /**
     * 当前调用此类工具的类名或模块名
     */
    public static final String TAG = "SPUtils";
    /**
     * 存储SP文件的名称
     */
    public static String prefsName;

    /**
     * 根据SP文件名和key移除SP中指定的一些key对应的值
     *
     * @param context  上下文
     * @param removeKeyArray 可以移除多个key对应的value
     */
    private static void removeKeys(Context context, String... removeKeyArray) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedPreferences.edit();
        // All removals go into one editor, so they are applied together.
        for (String key : removeKeyArray) {
            ed.remove(key);
        }
        // apply returns before the disk write finishes, but a read right after still sees the
        // removal because the in-memory copy changes first.
        ed.apply();
    }

    /**
     * 存入工具类
     *
     * @param context 上下文
     * @param bundle  key-value的集合
     */
    private static void putBundle(Context context, Bundle bundle) {
        SharedPreferences.Editor ed = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();

        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            // Each value is read with getString, so non-String entries come back null, and
            // putString with null removes that key rather than storing it.
            ed.putString(key, bundle.getString(key));
        }
        ed.apply();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor ed = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        // A null value removes the key, as in putBundle.
        ed.putString(key, value);
        ed.apply();
    }

    private static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor ed = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        ed.putLong(key, value);
        ed.apply();
    }


    private static void putFloat(Context context, String key, float value) {
        SharedPreferences.Editor ed = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        ed.putFloat(key, value);
        ed.apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor ed = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        ed.putBoolean(key, value);
        ed.apply();
    }

    private static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor ed = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        ed.putInt(key, value);
        ed.apply();
    }

    private static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The null check falls back to defaultValue, and each getter uses the same pattern.
        return null != sharedPreferences ? sharedPreferences.getInt(key, defaultValue) : defaultValue;
    }

    private static float getFloat(Context context, String key, float defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return null != sharedPreferences ? sharedPreferences.getFloat(key, defaultValue) : defaultValue;
    }

    private static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return null != sharedPreferences ? sharedPreferences.getLong(key, defaultValue) : defaultValue;
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return null != sharedPreferences ? sharedPreferences.getString(key, defaultValue) : defaultValue;
    }

    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return null != sharedPreferences ? sharedPreferences.getBoolean(key, defaultValue) : defaultValue;
    }

    private static String getStringOrEmpty(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Missing keys read as empty; null is returned only from the branch where no
        // SharedPreferences object came back.
        return null != sharedPreferences ? sharedPreferences.getString(key, "") : null;
    }

}
