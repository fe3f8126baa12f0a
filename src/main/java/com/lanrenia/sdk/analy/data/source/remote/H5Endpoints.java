/*
 * Defines the H5 statistics endpoint URLs on the UrlConfig.getH5tjUrl() base. H5GameAgent posts
 * device reports to H5_INSTALL_URL.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import com.lanrenia.sdk.analy.data.UrlConfig;

/**
 * H5接口定义类
 * 包含H5游戏模块的所有网络接口
 */
public interface H5Endpoints extends ResultCodes {

    // ==================== API基础地址 ====================
    String H5_BASE_URL = UrlConfig.getH5tjUrl();
    String H5_TEST_API_URL = H5_BASE_URL + "testapi";

    // ==================== API接口地址 ====================
    String H5_INSTALL_URL = H5_BASE_URL + "user/install";

}
