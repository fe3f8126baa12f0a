package com.obsalio.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.lanrenia.sdk.analy.util.AppUtils;
import com.obsalio.api.SDK7477;
import com.obsalio.data.UserInfo;
import com.obsalio.db.UserInfoManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Description: SDK的工具方法: login state, the server's real-name switches, signs and formats.
 */
public final class Util {

    /** 安全提示的间隔: the safety tip shows at most once a day */
    private static final long SAFETY_TIP_INTERVAL = 24 * 60 * 60 * 1000L;

    /**
     * 防止快速点击
     *
     * @return true when this click comes within 500 ms of the last accepted one
     */
    public static boolean isFastDoubleClick() {
        return AppUtils.isFastDoubleClick();
    }

    public static boolean notEmpty(CharSequence text) {
        return AppUtils.isNotEmpty(text);
    }

    /**
     * 签名: all values, in the order of their sorted keys, then the key.
     */
    public static String getSign(Map<String, String> params, String appKey) {
        return AppUtils.signParams(params, appKey);
    }

    /**
     * 签名: the values of the named keys in the given order, then the key.
     */
    public static String getSign(Map<String, String> params, String appKey, String[] keys) {
        return AppUtils.signParamsInOrder(params, appKey, keys);
    }

    /**
     * 签名: all values but those of the listed keys, in the order of their sorted keys, then the key.
     */
    public static String getSign(Map<String, String> params, String appKey, List<String> excludedKeys) {
        return AppUtils.signParamsExcluding(params, appKey, excludedKeys);
    }

    public static int getVersionCode(Context context) {
        return AppUtils.getVersionCode(context);
    }

    /**
     * @return the application's meta-data value under key, or null when there is none
     */
    public static String getMetadata(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** UTF-8 URL encoding; null gives "". */
    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 金额格式, e.g. 1234.5 gives "1,234.50" */
    public static String convertToDecimal(double money) {
        return AppUtils.formatMoney(money);
    }

    /**
     * 账号或密码含非法字符: anything but printable ASCII, spaces included.
     */
    public static boolean isTextIllegal(String text) {
        return !text.matches("[\\x21-\\x7E]*");
    }

    /** 是否已登录: a login succeeded in this process and a user is stored */
    public static boolean isLogined(Context context) {
        return SDK7477.isLoginSuccess && SDK7477.getUserInfo() != null;
    }

    /** 登录成功 */
    public static void loginSuccess(Context context) {
        SDK7477.isLoginSuccess = true;
    }

    /** 注销: the next login opens the login screen; the user stays in the history. */
    public static void logout(Context context) {
        SDK7477.isLoginSuccess = false;
        SDK7477.cleanUserInfo();
    }

    /**
     * 游客激活成功: the activated account is stored in place of the tourist (same uid) and becomes
     * the current user.
     */
    public static void updateUserForActive(UserInfo userInfo) {
        UserInfoManager.getInstance().save(userInfo);
        SDK7477.cleanUserInfo();
    }

    /**
     * 修改密码成功: the stored credential of the current user no longer logs in, so it is dropped
     * from the history.
     */
    public static void updatePwd(Context context) {
        UserInfo userInfo = SDK7477.getUserInfo();
        if (userInfo != null) {
            userInfo.setPrinfo("");
            UserInfoManager.getInstance().save(userInfo);
            SDK7477.cleanUserInfo();
        }
    }

    /** 退出应用: finishes every activity of the game's task. */
    public static void exitApplication(Context context) {
        if (context instanceof Activity) {
            ActivityCompat.finishAffinity((Activity) context);
        }
    }

    /** 登录实名制开关 */
    public static boolean isOpenLoginFCM(Context context) {
        return PrefsUtil.getInt(context, "7477_forcedIDCard_login", 0) == 1;
    }

    /** 支付实名制开关 */
    public static boolean isOpenPayFCM(Context context) {
        return PrefsUtil.getInt(context, "7477_forcedIDCard_pay", 0) == 1;
    }

    /** 激活实名制开关 */
    public static boolean isOpenActiveFCM(Context context) {
        return PrefsUtil.getInt(context, "7477_forcedIDCard_active", 0) == 1;
    }

    /** 实名制默认值开关: an empty name and ID card are sent as the default ones */
    public static boolean isOpenDVFCM(Context context) {
        return PrefsUtil.getInt(context, "7477_forcedIDCard_defaultValue", 0) == 1;
    }

    /**
     * @return whether the safety tip was shown less than its interval ago
     */
    public static boolean safetyTipValid(Context context) {
        long shown = PrefsUtil.getLong(context, "7477_tsSafetyTips", 0L);
        return System.currentTimeMillis() - shown < SAFETY_TIP_INTERVAL;
    }

    /**
     * 公告时间: stores the bulletin's add time.
     *
     * @return true when it differs from the one stored before, i.e. the bulletin is new
     */
    public static boolean updateAdsTime(Context context, long addTime) {
        if (PrefsUtil.getLong(context, "7477_bulletin_addtime", 0L) == addTime) {
            return false;
        }
        PrefsUtil.put(context, "7477_bulletin_addtime", addTime);
        return true;
    }

    /**
     * @return whether now lies between the add time and the end time (milliseconds)
     */
    public static boolean timeValid(long addTime, long endTime) {
        long now = System.currentTimeMillis();
        return addTime <= now && now <= endTime;
    }
}
