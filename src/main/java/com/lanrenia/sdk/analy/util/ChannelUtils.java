/*
 * Resolves the app's distribution channel through three tiers: a static in-memory copy, then a
 * SharedPreferences entry stamped with the version code, then the name of a META-INF entry inside
 * the installed APK. A value found in the APK is written back to preferences with the current
 * version code. Later launches then skip the zip scan until an update changes that code.
 */
package com.lanrenia.sdk.analy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Description: 获取渠道号的工具类
 */
public final class ChannelUtils {
    private static final String KEY_CHANNEL = "yxchannel";
    private static final String KEY_CHANNEL_VERSION = "yxchannel_version";
    /**
     * Holds the last lookup result. After a failed lookup it stays empty and the default is not
     * stored, so the next call repeats all tiers.
     */
    private static String cachedChannel = null;

    private static String getChannel(Context context) {
        return getChannelOrDefault(context, "");
    }

    public static String getChannelOrDefault(Context context, String defaultValue) {
        if (!TextUtils.isEmpty(cachedChannel)) return cachedChannel;

        // 1.从缓存文件中读取渠道号
        cachedChannel = loadSavedChannel(context);
        if (!TextUtils.isEmpty(cachedChannel))
            return cachedChannel;

        // 2.打包时把渠道号写到META-INF文件中,需要运行时从当前apk文件中读取渠道号
        cachedChannel = readChannelFromApk(context, KEY_CHANNEL);
        if (!TextUtils.isEmpty(cachedChannel)) {
            saveChannel(context, cachedChannel);
            return cachedChannel;
        }
        return defaultValue;
    }

    private static String readChannelFromApk(Context context, String nameKey) {
        String apkPath = context.getApplicationInfo().sourceDir;
        String channelInfo = "";
        String keyStart = "META-INF/" + nameKey;

        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // This is a prefix match, so the first entry whose name starts with
                // META-INF/yxchannel is taken.
                if (entryName.startsWith(keyStart)) {
                    channelInfo = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Everything after the first underscore is the channel, so META-INF/yxchannel_abc_1 gives
        // abc_1. With no match, channelInfo stays empty, split yields one element and the result
        // is empty; a matching name without an underscore also gives empty.
        String[] split = channelInfo.split("_");
        String channel = "";
        if (split != null && split.length >= 2) {
            channel = channelInfo.substring(split[0].length() + 1);
        }
        return channel;
    }

    private static void saveChannel(Context context, String channel) {
        SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sp.putString(KEY_CHANNEL, channel);
        sp.putInt(KEY_CHANNEL_VERSION, getVersionCode(context));
        // commit writes synchronously, and the stored version code ties the value to this build.
        sp.commit();
    }

    private static String loadSavedChannel(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int versionCode = getVersionCode(context);
        // Each of these cases returns empty so the caller falls through to reading the APK:
        // version code unknown, nothing saved, or saved under a different version.
        if (versionCode == -1)
            return "";
        int savedVersionCode = prefs.getInt(KEY_CHANNEL_VERSION, -1);
        if (savedVersionCode == -1)
            return "";
        if (versionCode != savedVersionCode)
            return "";
        return prefs.getString(KEY_CHANNEL, "");
    }

    private static int getVersionCode(Context context) {
        // -1 marks failure and is checked by loadSavedChannel.
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
