/*
 * Defines the full endpoint URLs for statistics reports, each formed by appending a path to
 * UrlConfig.getApiBaseUrl(), plus constants for reporting types. It extends ResultCodes, so the
 * result codes are reachable through it.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import com.lanrenia.sdk.analy.data.UrlConfig;

/**
 * 手游接口定义类
 * 包含统计模块的所有网络接口
 */
public interface AnalyApi extends ResultCodes {

    // ==================== API基础地址 ====================
    String API_BASE_URL = UrlConfig.getApiBaseUrl();
    /**
     * API_BASE_URL is evaluated once, when this interface is initialized, so later changes to
     * UrlConfig.debugMode do not alter any of these URLs.
     */
    String TEST_API_URL = API_BASE_URL + "testapi";

    // ==================== API接口地址 ====================
    String INSTALL_URL = API_BASE_URL + "user/install";
    String REGISTER_URL = API_BASE_URL + "user/register";
    String LOGIN_TRIAL_URL = API_BASE_URL + "user/login_trial";
    String ACTIVE_URL = API_BASE_URL + "user/active";
    String LOGIN_URL = API_BASE_URL + "user/login";
    String LOGOUT_URL = API_BASE_URL + "user/logout";
    String PAY_LOG_URL =  API_BASE_URL + "pay/paylog";
    String ROLE_INFO_URL =  API_BASE_URL + "user/roleinfo";
    String SDK_INDEX_URL =  API_BASE_URL + "index/sdk";

    String TYPE_DEFAULT = "1";
    String TYPE_TOURIST = "2";
    /**
     * GlobalAgent.reportTourist sends this value as login_type.
     */
    String LOGIN_TYPE_ACCOUNT = "2";
    String PLATFORM_GOOGLE = "google";
    String PLATFORM_FACEBOOK = "facebook";

}
