/*
 * Gathers device and SIM identifiers from TelephonyManager, WifiManager, BluetoothAdapter,
 * Settings.Secure and Build, and combines them into IDs. getUniqueDeviceId joins the IMEI, the
 * Build-length string, getAndroidId and both MAC addresses, then returns their MD5 as uppercase
 * hex. getAndroidId falls back from ANDROID_ID to the IMEI and then to the Build-length string.
 * The telephony getters return empty when the SecurityException is caught.
 */
package com.lanrenia.sdk.analy.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

public final class DeviceUtils {
    public static final String TAG = "DeviceUtils";

    private static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * @param context 上下文
     * @return 返回IMEI
     */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE));

        String imei = "";
        try {
            // String concatenation turns a null device id into the text null, so empty comes back
            // when the SecurityException is caught or the id itself is empty.
            imei += tm.getDeviceId();
        } catch(SecurityException e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * @param context 上下文
     * @return 返回手机号码
     */
    private static String getPhoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE));

        String phoneNumber = "";
        try {
            // Same pattern as getImei: a null number becomes the text null, and a missing
            // permission gives empty.
            phoneNumber += tm.getLine1Number();
        } catch(SecurityException e) {
            e.printStackTrace();
        }
        return phoneNumber;
    }


    /**
     * @param context 上下文
     * @return 获得SIM卡唯一标识
     */
    private static String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE));

        String imsi = "";
        try {
            imsi += tm.getSubscriberId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return imsi;
    }

    private static String getSimSerial(Context context) {
        TelephonyManager tm = (TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE));

        String simSerial = "";
        try {
            simSerial += tm.getSimSerialNumber();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return simSerial;
    }


    /**
     * WIFI的MAC地址
     *
     * @param context 上下文
     * @return 返回MAC地址
     */
    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String mac = "";
        try {
            WifiInfo wifiInfo = wm.getConnectionInfo();
            // Catches any exception, such as a missing WifiManager, and then returns empty.
            mac = wifiInfo.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    @SuppressLint("HardwareIds")
    private static String getBluetoothAddress() {
        // 蓝牙的MAC地址
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        String mac = "";
        try {
            // getDefaultAdapter() returns null on devices without Bluetooth, and getAddress()
            // throws SecurityException without the Bluetooth permission; both are caught and ""
            // is returned.
            mac = bluetoothAdapter.getAddress();
        } catch (NullPointerException | SecurityException e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * @param context 上下文
     * @return 获取唯一的串号
     */
    public static String getAndroidId(Context context) {
        String androidID = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // This fallback is reached when getImei returns empty, as after a SecurityException. A
        // null IMEI arrives as the text null and stops here.
        if (TextUtils.isEmpty(androidID)) {
            androidID = getImei(context);
        }
        if (TextUtils.isEmpty(androidID)) {
            androidID = getBuildFingerprint();
        }
        return androidID;
    }

    private static String buildUuid(Context context) {
        String tmDevice = getImei(context);
        String tmSerial = getSimSerial(context);
        // The empty-string prefix turns a null ANDROID_ID into the text null so hashCode can be
        // called.
        String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // The most significant half is the ANDROID_ID hash, sign-extended from int. The least
        // significant half holds the IMEI hash in its top 32 bits and the SIM serial hash in its
        // bottom 32. The mask stops a negative serial hash from sign-extending over the IMEI bits:
        // a hash of -1 becomes 0x00000000FFFFFFFF instead of all ones.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xFFFFFFFFL));
        return deviceUuid.toString();
    }

    private static String getBuildFingerprint() {
        // "35" 后接各个 Build 字段长度的个位数
        StringBuilder builder = new StringBuilder("35");
        builder.append(Build.BOARD.length() % 10);
        builder.append(Build.BRAND.length() % 10);
        builder.append(Build.CPU_ABI.length() % 10);
        builder.append(Build.DEVICE.length() % 10);
        builder.append(Build.DISPLAY.length() % 10);
        builder.append(Build.HOST.length() % 10);
        builder.append(Build.ID.length() % 10);
        builder.append(Build.MANUFACTURER.length() % 10);
        builder.append(Build.MODEL.length() % 10);
        builder.append(Build.PRODUCT.length() % 10);
        builder.append(Build.TAGS.length() % 10);
        builder.append(Build.TYPE.length() % 10);
        builder.append(Build.USER.length() % 10);
        return builder.toString();
    }

    /**
     * @param context 上下文
     * @return 获得设备唯一串号
     */
    @SuppressLint("DefaultLocale")
    public static String getUniqueDeviceId(Context context) {
        StringBuffer sb = new StringBuffer();
        // The digest covers these five values in this order, so reordering them changes every ID.
        sb.append(getImei(context));
        sb.append(getBuildFingerprint());
        sb.append(getAndroidId(context));
        sb.append(getMacAddress(context));
        sb.append(getBluetoothAddress());
        String longId = sb.toString();
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m.update(longId.getBytes(), 0, longId.length());
        byte md5Data[] = m.digest();
        String uniqueId = new String();
        for (int i = 0; i < md5Data.length; i++) {
            // Masking makes the byte unsigned, and values up to 0xF get a leading zero so each
            // byte becomes two hex digits. For example, 0x0A becomes 0a, and the 16 bytes give 32
            // characters, uppercased on return.
            int b = (0xFF & md5Data[i]);
            if (b <= 0xF) {
                uniqueId += "0";
            }
            uniqueId += Integer.toHexString(b);
        }
        return uniqueId.toUpperCase();
    }

    private static String getUserAgent(Context act) {
        // A throwaway WebView is created only to read the default user agent from its settings.
        WebView webview = new WebView(act);
        webview.layout(0, 0, 0, 0);
        WebSettings settings = webview.getSettings();
        return settings.getUserAgentString();
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        // Scans every installed package with exact name matching; a null pkgName never matches.
        List<PackageInfo> pkgList = packageManager.getInstalledPackages(0);

        if (pkgList != null) {
            for (int i = 0; i < pkgList.size(); i++) {
                PackageInfo pI = pkgList.get(i);
                String packageName = pI.packageName;
                if (packageName.equals(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
