/*
 * Sends device, login, logout, payment, role and version analytics to the ApiUrls endpoints, which
 * share UrlConfig's base URL. Each method fills a new string map, adds a millisecond "time", signs
 * the map with AppUtils.signParams and the given key, and posts it through HttpClient.request.
 * Callbacks parse the reply with ApiResponse and compare its code through ApiUrls, which inherits
 * the ResultCodes constants. Success goes to setTag and anything else to logError. Compared with
 * InsideAgentReporter, usernames travel under "cuid" and the version fields use other names.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import com.lanrenia.sdk.analy.data.UrlConfig;
import com.lanrenia.sdk.analy.data.model.ApiResponse;
import com.lanrenia.sdk.analy.net.HttpClient;
import com.lanrenia.sdk.analy.net.RoleCodec;
import com.lanrenia.sdk.analy.util.AppUtils;
import com.lanrenia.sdk.analy.util.LogUtils;
import java.util.HashMap;
import java.util.Map;

public class TpartyAnalyReporter {

    public final static String tpartyAgentName = "TpartyAnaly";

    private final LogUtils logger;

    /**
     * Built lazily on the first getInstance call; the logger is the instance's only state.
     */
    private static TpartyAnalyReporter instance;

    private TpartyAnalyReporter() {
        logger = LogUtils.getInstance();
    }

    /**
     * Uses the same double-checked pattern as InsideAgentReporter: the unlocked null check, then a
     * recheck under the class lock before constructing.
     */
    public static TpartyAnalyReporter getInstance() {
        if (instance == null) {
            synchronized (TpartyAnalyReporter.class) {
                if (instance == null) {
                    instance = new TpartyAnalyReporter();
                }
            }
        }
        return instance;
    }

    public final void reportDevice(final String gid, final String key,
                                   final String deviceId, final String channelId, final String imei, final String macAddr, final String androidId) {

        // The device fields match InsideAgentReporter.reportDevice, but the map is posted to
        // ApiUrls.INSTALL_URL.
        final Map<String, String> params = new HashMap<>();

        params.put("gid", gid);
        params.put("device", deviceId);
        params.put("channel", channelId);
        params.put("os", "android");
        params.put("imei", imei);
        params.put("mac", macAddr);
        params.put("androidid", androidId);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // Everything put before this line is passed to signParams, so any new signed field must be
        // added above it.
        params.put("sign", AppUtils.signParams(params, key));

        HttpClient.request(ApiUrls.INSTALL_URL, params, new HttpClient.ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                ApiResponse data = ApiResponse.parse(response);
                // ApiUrls.CODE_SUCCESS is ResultCodes.CODE_SUCCESS (200), reached through
                // inheritance.
                if (data.getCode() == ApiUrls.CODE_SUCCESS) {
                    logger.setTag("device collection success");
                } else {
                    logger.logError(data.getMessage());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                logger.logError(errorMsg);
            }
        });
    }

    public final void reportLogin(final String gid, final String key,
                                  final String deviceId, final String channelId, final String uid, final String username) {

        final Map<String, String> params = new HashMap<String, String>();

        params.put("gid", gid);
        params.put("uid", uid);
        // The username argument is sent under the key "cuid"; the request carries no "username"
        // field.
        params.put("cuid", username);
        params.put("device", deviceId);
        params.put("channel", channelId);
        params.put("os", "android");
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", AppUtils.signParams(params, key));

        // The reply is handled like every other report here: 200 is logged as success, and every
        // other code or failure is logged as an error.
        HttpClient.request(ApiUrls.LOGIN_URL, params, new HttpClient.ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                ApiResponse data = ApiResponse.parse(response);
                if (data.getCode() == ApiUrls.CODE_SUCCESS) {
                    logger.setTag("login collection success");
                } else {
                    logger.logError(data.getMessage());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                logger.logError(errorMsg);
            }
        });

    }

    public final void reportLogout(final String gid, final String key, final String deviceId, final String channelId, final String uid, final String username) {

        final Map<String, String> params = new HashMap<String, String>();

        params.put("gid", gid);
        params.put("uid", uid);
        params.put("cuid", username);
        params.put("device", deviceId);
        params.put("channel", channelId);
        // Logout puts no "os" field, the same as the inside reporter.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", AppUtils.signParams(params, key));

        HttpClient.request(ApiUrls.LOGOUT_URL, params, new HttpClient.ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                ApiResponse data = ApiResponse.parse(response);
                if (data.getCode() == ApiUrls.CODE_SUCCESS) {
                    logger.setTag("logout collection success");
                } else {
                    logger.logError(data.getMessage());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                logger.logError(errorMsg);
            }
        });

    }

    public final void reportPay(final String gid, final String key,
                                final String deviceId, final String channelId, final String uid, final String username, final String orderId, final String paymoney) {

        final Map<String, String> params = new HashMap<String, String>();

        params.put("gid", gid);
        params.put("uid", uid);
        // The username again goes under "cuid", and orderid and paymoney are passed through as
        // given strings.
        params.put("cuid", username);
        params.put("orderid", orderId);
        params.put("paymoney", paymoney);
        params.put("channel", channelId);
        params.put("device", deviceId);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", AppUtils.signParams(params, key));

        // The signed map is posted to ApiUrls.PAY_URL, which is built from the base URL plus
        // "pay/paylog".
        HttpClient.request(ApiUrls.PAY_URL, params, new HttpClient.ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                ApiResponse data = ApiResponse.parse(response);
                if (data.getCode() == ApiUrls.CODE_SUCCESS) {
                    logger.setTag("pay collection success");
                } else {
                    logger.logError(data.getMessage());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                logger.logError(errorMsg);
            }
        });
    }

    public final void reportRoleInfo(final String gid, final String key, final String uid,
                                     final String username, final String sid, final String role, final String level) {

        final Map<String, String> params = new HashMap<String, String>();

        params.put("gid", gid);
        params.put("uid", uid);
        params.put("cuid", username);
        params.put("sid", sid);
        params.put("level", level);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // The signature covers gid, uid, cuid, sid, level and time; role is encoded with RoleCodec
        // and added afterwards.
        params.put("sign", AppUtils.signParams(params, key));
        // role 在签名之后加入，不参与签名
        params.put("role", RoleCodec.encode(role));

        HttpClient.request(ApiUrls.ROLE_INFO_URL, params, new HttpClient.ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                ApiResponse data = ApiResponse.parse(response);
                if (data.getCode() == ApiUrls.CODE_SUCCESS) {
                    logger.setTag("roleinfo collection success");
                } else {
                    logger.logError(data.getMessage());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                logger.logError(errorMsg);
            }
        });

    }

    public final void reportVersionCount(final String gid, final String key, final String deviceId, final String channelId, final int sdkvercode, final String sdkvername) {

        final Map<String, String> params = new HashMap<String, String>();

        params.put("gid", gid);
        params.put("device", deviceId);
        params.put("channel", channelId);
        // The version fields here are named versionCode, versionName, cpsCode and cpsName, and the
        // device id uses "device". An sdkvercode of 12 is sent as "12".
        params.put("versionCode", String.valueOf(sdkvercode));
        params.put("versionName", sdkvername);
        // UrlConfig's own version code is converted to text the same way as the caller's.
        params.put("cpsCode", String.valueOf(UrlConfig.SDK_VERSION_CODE));
        params.put("cpsName", UrlConfig.SDK_VERSION_NAME);
        params.put("os", "android");
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", AppUtils.signParams(params, key));

        HttpClient.request(ApiUrls.SDK_INDEX_URL, params, new HttpClient.ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                ApiResponse data = ApiResponse.parse(response);
                if (data.getCode() == ApiUrls.CODE_SUCCESS) {
                    logger.setTag("versionCount collection success");
                } else if (data.getCode() == ApiUrls.CODE_CREATED) {
                    // Code 201 (CODE_CREATED) is accepted, so its message is recorded through
                    // setTag rather than logged as an error.
                    logger.setTag(data.getMessage());
                } else {
                    logger.logError(data.getMessage());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // Transport failures are logged with the same logError path as server rejections.
                logger.logError(errorMsg);
            }
        });

    }
}
