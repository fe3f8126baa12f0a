/*
 * Builds the HTTP base URLs that every endpoint constant is formed from, and holds SDK constants:
 * version, preference file and key names, and OS name. The statistics, mcv_third and H5 URLs
 * always use TG_HOST. Only the API base switches to the test host, and only when debugMode is true
 * at the moment getApiBaseUrl runs.
 */
package com.lanrenia.sdk.analy.data;

/**
 * URL配置类 - 管理所有API地址
 */
public final class UrlConfig {

    // ==================== 外网地址配置 ====================
    private static final String TG_HOST = "tg.acme.example/";
    private static final String API_HOST = "ocean.cps.acme.example/";
    // 调试模式下使用测试服务器
    private static final String TEST_API_HOST = "testoceanapi.cps.acme.example/";

    // ==================== 端口配置 ====================
    public static int PORT = 9000;

    // ==================== URL路径配置 ====================
    public static final String MTJ_PATH = "mtj/index.php/";      // 统计接口
    public static final String MCV_PATH = "mcv_third/index.php/";
    public static final String H5TJ_PATH = "h5tj/index.php/";     // H5统计接口

    // ==================== SDK参数配置 ====================
    public static String CHANNEL_NAME = "AcmeCPS";
    public static final int SDK_VERSION_CODE = 160;
    public static final String SDK_VERSION_NAME = "1.6.0";
    public static final String PREFS_NAME = "7477_CPS_PREFS";
    public static final String PREF_KEY_UUID = "7477_DEVICE_UUID";
    public static final String PREF_KEY_IMEI = "7477_DEVICE_IMEI";
    public static final String PREF_KEY_MAC = "7477_DEVICE_MAC";
    public static final String PREF_KEY_ANDROID_ID = "7477_DEVICE_ANDROIDID";
    public static final String EMPTY_STRING = "";
    public static final String EMPTY_VALUE = "";
    private static final String EMPTY_TEXT = "";
    public static final String OS_NAME = "android";
    private static final String HTTP_SCHEME = "http://";
    /**
     * Returns the same literal on every call and reads no state.
     */
    public static String getDefaultValue() {
        return "unknown";
    }

    /**
     * Read only inside getApiBaseUrl. AnalyApi copies that result into its constants when the
     * interface is first initialized, so this must be set before then to take effect.
     */
    public static boolean debugMode = false;

    // ==================== URL构建方法 ====================
    /**
     * 获取统计接口URL
     */
    public static String getMtjUrl() {
        return HTTP_SCHEME + TG_HOST + MTJ_PATH;
    }

    /**
     * 获取mcv_third接口URL
     */
    public static String getMcvUrl() {
        return HTTP_SCHEME + TG_HOST + MCV_PATH;
    }

    /**
     * 获取H5统计接口URL
     */
    public static String getH5tjUrl() {
        return HTTP_SCHEME + TG_HOST + H5TJ_PATH;
    }

    public static String getApiBaseUrl() {
        return HTTP_SCHEME + (debugMode ? TEST_API_HOST : API_HOST);
    }

}
