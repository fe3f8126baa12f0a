/*
 * Reports a game's install, registration, login, logout, payment, role, version and activity
 * events to the statistics API. Each report method fills a fresh parameter map, stamps it with the
 * current time in milliseconds, and signs it with the game key through AppUtils.signParams. It
 * then passes the map to HttpClient.request with the matching AnalyApi endpoint. The callback
 * parses the reply into ApiResponse and only logs the outcome; nothing is returned to the caller
 * or retried. The only shared state is the lazily created singleton and its logger.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import com.lanrenia.sdk.analy.data.UrlConfig;
import com.lanrenia.sdk.analy.data.model.ApiResponse;
import com.lanrenia.sdk.analy.net.HttpClient;
import com.lanrenia.sdk.analy.net.HttpClient.ResponseCallback;
import com.lanrenia.sdk.analy.net.RoleCodec;
import com.lanrenia.sdk.analy.util.AppUtils;
import com.lanrenia.sdk.analy.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class GlobalAgent {

    public static final String TAG = "GlobalAgent";
    /**
     * Shared by every response callback this agent creates, for logging outcomes.
     */
    private final LogUtils logger = LogUtils.getInstance();
    /**
     * Created on the first getInstance call. Because the constructor is private, this is the only
     * instance.
     */
    private static GlobalAgent instance;

    /**
     * Checks instance without the lock first, then again inside the class lock, so two threads
     * arriving together still create just one GlobalAgent.
     */
    public static GlobalAgent getInstance() {
        if (instance == null) {
            synchronized (GlobalAgent.class) {
                if (instance == null) {
                    instance = new GlobalAgent();
                }
            }
        }
        return instance;
    }

    private GlobalAgent() {
    }

    /**
     * Sends the device identifiers (device id, IMEI, MAC and Android id) to the install endpoint.
     * Values go into the map as given; HashMap accepts null, so an absent identifier is passed on
     * as null rather than rejected here.
     */
    public final void reportDevice(String gameId, String gameKey, String deviceId, String channel, String imei, String mac, String androidId) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gameId);
        params.put("device", deviceId);
        params.put("channel", channel);
        params.put("os", UrlConfig.OS_NAME);
        params.put("imei", imei);
        params.put("mac", mac);
        params.put("androidid", androidId);
        // The millisecond count is stored as a decimal string and is already in the map when
        // signParams runs.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // Signs the map as filled so far with gameKey. This must come after every field meant to
        // be signed, because anything put later, such as role in reportRoleInfo, is not in the map
        // at signing time.
        params.put("sign", AppUtils.signParams(params, gameKey));
        // Posts to the fixed AnalyApi.INSTALL_URL; the result arrives only through this callback.
        HttpClient.request(AnalyApi.INSTALL_URL, params, new ResponseCallback() {
            @Override
            public final void onSuccess(String response) {
                ApiResponse data = ApiResponse.parse(response);
                // Any code other than CODE_SUCCESS is logged as an error with the server's
                // message.
                if (data.getCode() == ResultCodes.CODE_SUCCESS) {
                    logger.logDebug("device collection success");
                } else {
                    logger.logError(data.getMessage());
                }
            }

            @Override
            public final void onFailure(String e) {
                logger.logError(e);
            }
        });
    }

    /**
     * Reports a new account with its registration type and area, along with device, channel and
     * OS.
     */
    public final void reportRegister(String gameId, String gameKey, String deviceId, String channel, String uid, String username, String type, String area) {

        Map<String, String> params = new HashMap<>();
        params.put("gid", gameId);
        params.put("uid", uid);
        params.put("username", username);
        params.put("reg_type", type);
        params.put("area", area);
        params.put("device", deviceId);
        params.put("channel", channel);
        params.put("os", UrlConfig.OS_NAME);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", AppUtils.signParams(params, gameKey));
        HttpClient.request(AnalyApi.REGISTER_URL, params, new ResponseCallback() {
            @Override
            public final void onSuccess(String response) {
                ApiResponse data = ApiResponse.parse(response);
                if (data.getCode() == ResultCodes.CODE_SUCCESS) {
                    logger.logDebug("register collection success");
                } else if (data.getCode() == ResultCodes.CODE_ACCOUNT_EXISTS){
                    logger.logDebug(data.getMessage());
                } else {
                    logger.logError(data.getMessage());
                }
            }

            @Override
            public final void onFailure(String e) {
                logger.logError(e);
            }
        });
    }

    /**
     * Reports a trial login to LOGIN_TRIAL_URL. Unlike reportLogin, the login type is not a
     * parameter but always AnalyApi.LOGIN_TYPE_ACCOUNT, "2".
     */
    public final void reportTourist(String gameId, String gameKey, String deviceId, String channel, String uid, String username) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gameId);
        params.put("uid", uid);
        params.put("username", username);
        params.put("login_type", AnalyApi.LOGIN_TYPE_ACCOUNT);
        params.put("device", deviceId);
        params.put("channel", channel);
        params.put("os", UrlConfig.OS_NAME);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", AppUtils.signParams(params, gameKey));
        HttpClient.request(AnalyApi.LOGIN_TRIAL_URL, params, new ResponseCallback() {
            @Override
            public final void onSuccess(String response) {
                ApiResponse data = ApiResponse.parse(response);
                if (data.getCode() == ResultCodes.CODE_SUCCESS) {
                    logger.logDebug("touristCount collection success");
                } else {
                    logger.logError(data.getMessage());
                }
            }

            @Override
            public final void onFailure(String e) {
                logger.logError(e);
            }
        });
    }

    /**
     * Follows the same flow as reportTourist, but the caller supplies login_type and the request
     * goes to LOGIN_URL.
     */
    public final void reportLogin(String gameId, String gameKey, String deviceId, String channel, String uid, String username, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gameId);
        params.put("uid", uid);
        params.put("username", username);
        params.put("login_type", type);
        params.put("device", deviceId);
        params.put("channel", channel);
        params.put("os", UrlConfig.OS_NAME);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", AppUtils.signParams(params, gameKey));
        HttpClient.request(AnalyApi.LOGIN_URL, params, new ResponseCallback() {
            @Override
            public final void onSuccess(String response) {
                ApiResponse data = ApiResponse.parse(response);
                if (data.getCode() == ResultCodes.CODE_SUCCESS) {
                    logger.logDebug("login collection success");
                } else {
                    logger.logError(data.getMessage());
                }
            }

            @Override
            public final void onFailure(String e) {
                logger.logError(e);
            }
        });
    }

    /**
     * Unlike the install and login reports, no os field is sent, so the signed map holds only
     * game, user, device, channel and time.
     */
    public final void reportLogout(String gameId, String gameKey, String deviceId, String channel, String uid, String username) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gameId);
        params.put("uid", uid);
        params.put("username", username);
        params.put("device", deviceId);
        params.put("channel", channel);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", AppUtils.signParams(params, gameKey));
        HttpClient.request(AnalyApi.LOGOUT_URL, params, new ResponseCallback() {
            @Override
            public final void onSuccess(String response) {
                ApiResponse data = ApiResponse.parse(response);
                if (data.getCode() == ResultCodes.CODE_SUCCESS) {
                    logger.logDebug("logout collection success");
                } else {
                    logger.logError(data.getMessage());
                }
            }

            @Override
            public final void onFailure(String e) {
                logger.logError(e);
            }
        });
    }

    /**
     * Sends the order id and amount exactly as given, with no os field. For example, money "6.00"
     * is sent as "6.00".
     */
    public final void reportPayment(String gameId, String gameKey, String deviceId, String channel, String uid, String username, String orderId, String money) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gameId);
        params.put("uid", uid);
        params.put("username", username);
        params.put("orderid", orderId);
        params.put("paymoney", money);
        params.put("channel", channel);
        params.put("device", deviceId);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", AppUtils.signParams(params, gameKey));
        HttpClient.request(AnalyApi.PAY_LOG_URL, params, new ResponseCallback() {
            @Override
            public final void onSuccess(String response) {
                ApiResponse data = ApiResponse.parse(response);
                if (data.getCode() == ResultCodes.CODE_SUCCESS) {
                    logger.logDebug("payment collection success");
                } else {
                    logger.logError(data.getMessage());
                }
            }

            @Override
            public final void onFailure(String e) {
                logger.logError(e);
            }
        });
    }

    /**
     * Carries server id, level and role, but no device, channel or os. Only gid, uid, username,
     * sid, level and time are in the map when it is signed.
     */
    public final void reportRoleInfo(String gameId, String gameKey, String uid, String username, String serverId, String roleName, String level) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gameId);
        params.put("uid", uid);
        params.put("username", username);
        params.put("sid", serverId);
        params.put("level", level);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", AppUtils.signParams(params, gameKey));
        // 角色名在签名之后加入，不参与签名
        params.put("role", RoleCodec.encode(roleName));
        // The posted map has one more entry than was signed: role, holding RoleCodec's encoding of
        // roleName.
        HttpClient.request(AnalyApi.ROLE_INFO_URL, params, new ResponseCallback() {
            @Override
            public final void onSuccess(String response) {
                ApiResponse data = ApiResponse.parse(response);
                if (data.getCode() == ResultCodes.CODE_SUCCESS) {
                    logger.logDebug("roleinfo collection success");
                } else {
                    logger.logError(data.getMessage());
                }
            }

            @Override
            public final void onFailure(String e) {
                logger.logError(e);
            }
        });
    }

    /**
     * Reports both the caller's SDK version and this module's own version from UrlConfig. The
     * device id goes under device_uuid rather than device.
     */
    public final void reportVersion(String gameId, String gameKey, String deviceId, String channel, int sdkVersionCode, String sdkVersionName) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gameId);
        params.put("device_uuid", deviceId);
        params.put("channel", channel);
        params.put("sdk_vercode", String.valueOf(sdkVersionCode));
        params.put("sdk_vername", sdkVersionName);
        // Integer version codes are sent as decimal strings; for example, SDK_VERSION_CODE 160
        // becomes "160".
        params.put("cpssdk_vercode", String.valueOf(UrlConfig.SDK_VERSION_CODE));
        params.put("cpssdk_vername", UrlConfig.SDK_VERSION_NAME);
        params.put("os", UrlConfig.OS_NAME);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", AppUtils.signParams(params, gameKey));
        HttpClient.request(AnalyApi.SDK_INDEX_URL, params, new ResponseCallback() {
            @Override
            public final void onSuccess(String response) {
                ApiResponse data = ApiResponse.parse(response);
                if (data.getCode() == ResultCodes.CODE_SUCCESS) {
                    logger.logDebug("versionCount collection success");
                } else {
                    logger.logError(data.getMessage());
                }
            }

            @Override
            public final void onFailure(String e) {
                logger.logError(e);
            }
        });
    }

    /**
     * Reports an activity event whose kind is given as active_type. The device goes under
     * device_id, a key that differs from the device and device_uuid keys used by other reports.
     */
    public final void reportActive(String gameId, String gameKey, String deviceId, String channel, String uid, String username, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gameId);
        params.put("uid", uid);
        params.put("username", username);
        params.put("active_type", type);
        params.put("device_id", deviceId);
        params.put("channel", channel);
        params.put("os", UrlConfig.OS_NAME);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("sign", AppUtils.signParams(params, gameKey));
        HttpClient.request(AnalyApi.ACTIVE_URL, params, new ResponseCallback() {
            @Override
            public final void onSuccess(String response) {
                ApiResponse data = ApiResponse.parse(response);
                if (data.getCode() == ResultCodes.CODE_SUCCESS) {
                    logger.logDebug("active collection success");
                } else {
                    logger.logError(data.getMessage());
                }
            }

            @Override
            public final void onFailure(String e) {
                logger.logError(e);
            }
        });
    }

}
