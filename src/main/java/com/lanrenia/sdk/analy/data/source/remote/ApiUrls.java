/*
 * Holds the server endpoint addresses, each built by appending a fixed path to one base URL.
 * Because it extends ResultCodes, callers can also read the status codes through this interface.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import com.lanrenia.sdk.analy.data.UrlConfig;

public interface ApiUrls extends ResultCodes {

    //获取接口地址
    String BASE_URL = UrlConfig.getMcvUrl();
    //测试接口
    String TEST_API_URL = BASE_URL + "testapi";
    //SDK初始化接口
    String INSTALL_URL = BASE_URL + "user/install";
    //账号登录接口
    String LOGIN_URL = BASE_URL + "user/login";
    //用户退出接口
    String LOGOUT_URL = BASE_URL + "user/logout";
    //角色信息接口
    String ROLE_INFO_URL = BASE_URL + "user/roleinfo_v1";
    //账号支付日志接口
    String PAY_URL = BASE_URL + "pay/paylog";
    //SDK版本号接口
    String SDK_INDEX_URL = BASE_URL + "index/sdk";

}
