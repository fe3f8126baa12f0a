package com.obsalio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description: SDK的SharedPreferences, kept in a file of its own (prefsName), apart from the
 * analytics library's.
 */
public final class PrefsUtil {

    /** 存储SP文件的名称, set by SDK7477.init */
    public static String prefsName;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * 存入: the value is stored under its own type (String, Boolean, Integer, Long, Float); null
     * removes the key.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor ed = prefs(context).edit();
        if (value == null) {
            ed.remove(key);
        } else if (value instanceof Boolean) {
            ed.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            ed.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            ed.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            ed.putFloat(key, (Float) value);
        } else {
            ed.putString(key, value.toString());
        }
        ed.apply();
    }

    /** "" when the key is absent */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /** false when the key is absent */
    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }
}
