/*
 * Static helpers for the SDK: a click debounce sharing one timestamp, toasts posted to the main
 * looper, locale-aware money formatting, request signing and version lookup. signParams delegates
 * to signParamsExcluding, which signs values in sorted key order, while signParamsInOrder signs
 * them in an order the caller gives. Both append the key last and pass the string to Signer.sign.
 * getVersionName and getVersionCode read from the PackageInfo that getPackageInfo fetches.
 */
package com.lanrenia.sdk.analy.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.lanrenia.sdk.analy.security.Signer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Description: Util
 */
public final class AppUtils {
    /**
     * 当前调用此类工具的类名或模块名
     */
    public static final String TAG = "Util";

    /**
     * 记录最后一次点击的时间
     */
    private static long lastClickTime;

    /**
     * 防止快速点击一个按钮两次
     *
     * @return true(快速点击) false(非快速点击)
     */
    public static boolean isFastDoubleClick() {
        // lastClickTime is shared by all callers and starts at 0, so the first call sees a huge
        // gap and returns false.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A fast click leaves the timestamp unchanged. With lastClickTime at 1000, a call at 1300
        // (gap 300) returns true, and a call at 1600 is measured from 1000 (gap 600) and returns
        // false. A gap of zero or below counts as slow.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 需要在程序运行的主线程中执行
     *
     * @param context 上下文
     * @param msg     显示的信息
     */
    public static void showShortToast(final Context context, final String msg) {
        // The handler is bound to the main looper, so the empty message runs handleMessage, and
        // with it the toast, on the main thread whichever thread calls this.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }.sendEmptyMessage(1);// 向主线程发送一条空消息
    }

    /**
     * 需要在程序运行的主线程中执行
     *
     * @param context 上下文
     * @param msg     显示的信息
     */
    private static void showLongToast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        }.sendEmptyMessage(1);// 向主线程发送一条空消息
    }

    public static boolean isNotEmpty(CharSequence charSequence) {
        return (charSequence != null && charSequence.length() != 0);
    }

    /**
     * 格式化金钱数字
     * @param money the amount to format
     * @return 格式化后的字符串
     */
    public static String formatMoney(double money) {
        // 使用系统默认语言环境的格式符号
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());

        // 得到格式化处理类
        DecimalFormat df = new DecimalFormat("###,###,##0.00", symbols);

        // The pattern groups digits in threes and always prints two decimals, so 1234567.5 gives
        // 1,234,567.50 where the default locale uses comma grouping.
        return df.format(money);
    }

    /**
     * 计算签名
     *
     * @param inMap   参数
     * @param signKey 秘钥
     * @return 签名
     */
    public static String signParams(Map<String, String> inMap, String signKey) {
        return signParamsExcluding(inMap, signKey, new ArrayList());
    }

    /**
     * 传递参数signKey过滤
     *
     * @param inMap     参数
     * @param signKey   秘钥
     * @param filterKey 待过滤的key列表
     * @return 签名
     */
    public static String signParamsExcluding(Map<String, String> inMap, String signKey,
                                              List<String> filterKey) {
        StringBuffer sb = new StringBuffer();
        if (inMap != null && inMap.size() > 0) {
            Collection<String> keyset = inMap.keySet();
            List<String> list = new ArrayList<>(keyset);
            // Sorting by key makes the signed string independent of the map's iteration order.
            Collections.sort(list);

            for (int i = 0; i < list.size(); i++) {
                if (!filterKey.contains(list.get(i))) {//过滤掉filterKey中的字段
                    // Values are joined with no separator, and a null value appends the text null;
                    // {b=2, a=1} with key k signs 12k.
                    sb.append(inMap.get(list.get(i)));
                }
            }
            sb.append(signKey);
            return Signer.sign(sb.toString());
        }
        // A null or empty map returns null without calling Signer.
        return null;
    }

    /**
     * 计算签名,并依照已经定好的顺序输出
     *
     * @param inMap   参数
     * @param signKey 秘钥
     * @param order   需要按照特定的顺序进行签名，那么请按照需要签名的顺序输入字符串数组
     * @return 签名
     */
    public static String signParamsInOrder(Map<String, String> inMap, String signKey, String[] order) {
        StringBuffer sb = new StringBuffer();
        if (inMap != null && inMap.size() > 0) {

            // Only keys listed in order are signed, in that sequence, and a listed key absent from
            // the map appends the text null. Order {b, a} with {a=1, b=2} and key k signs 21k.
            for (int i = 0; i < order.length; i++) {
                sb.append(inMap.get(order[i]));
            }
            sb.append(signKey);
            return Signer.sign(sb.toString());
        }
        return null;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }


    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }
}
