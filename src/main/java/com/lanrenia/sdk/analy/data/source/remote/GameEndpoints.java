/*
 * Defines the game statistics endpoint URLs. Each is the fixed UrlConfig.getMtjUrl() base plus a
 * path, so debugMode has no effect on them.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import com.lanrenia.sdk.analy.data.UrlConfig;

/**
 * 手游接口定义类
 * 包含手游模块的所有网络接口
 */
public interface GameEndpoints extends ResultCodes {

    // ==================== API基础地址 ====================
    String MTJ_BASE_URL = UrlConfig.getMtjUrl();
    String GAME_TEST_API_URL = MTJ_BASE_URL + "testapi";

    // ==================== API接口地址 ====================
    String GAME_INSTALL_URL = MTJ_BASE_URL + "user/install";
    String GAME_REGISTER_URL = MTJ_BASE_URL + "user/register";
    String GAME_LOGIN_URL = MTJ_BASE_URL + "user/login";
    String TRY_PLAY_URL = MTJ_BASE_URL + "user/tryplay";
    String GAME_LOGOUT_URL = MTJ_BASE_URL + "user/logout";
    String GAME_PAY_LOG_URL = MTJ_BASE_URL + "pay/paylog";
    String ROLE_INFO_V1_URL = MTJ_BASE_URL + "user/roleinfo_v1";
    String GAME_LOGIN_TRIAL_URL = MTJ_BASE_URL + "user/login_trial";
    String GAME_SDK_INDEX_URL = MTJ_BASE_URL + "index/sdk";
    String PHONE_LOGIN_URL = MTJ_BASE_URL + "user/phoneLogin";

}
