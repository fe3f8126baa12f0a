/*
 * Reports device installs for H5 games, following GlobalAgent.reportDevice step for step except
 * that the request goes to H5Endpoints.H5_INSTALL_URL. The parameters are collected in a fresh
 * map, timestamped, signed with the game key and posted. The reply is parsed into ApiResponse and
 * only logged. A single lazily created instance is shared through getInstance.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import com.lanrenia.sdk.analy.data.UrlConfig;
import com.lanrenia.sdk.analy.data.model.ApiResponse;
import com.lanrenia.sdk.analy.net.HttpClient;
import com.lanrenia.sdk.analy.net.HttpClient.ResponseCallback;
import com.lanrenia.sdk.analy.util.AppUtils;
import com.lanrenia.sdk.analy.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class H5GameAgent {

    public static final String TAG = "H5GameAgent";
    private final LogUtils logger = LogUtils.getInstance();
    private static H5GameAgent instance;

    /**
     * Checks twice, once outside and once inside the class lock, so concurrent first calls still
     * yield one instance.
     */
    public static H5GameAgent getInstance() {
        if (instance == null) {
            synchronized (H5GameAgent.class) {
                if (instance == null) {
                    instance = new H5GameAgent();
                }
            }
        }
        return instance;
    }

    private H5GameAgent() {
    }

    /**
     * Sends the same fields under the same keys as the global install report, so one signing
     * scheme serves both endpoints.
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
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // This must stay the last entry put, so that the signed map holds every field sent.
        params.put("sign", AppUtils.signParams(params, gameKey));
        HttpClient.request(H5Endpoints.H5_INSTALL_URL, params, new ResponseCallback() {
            @Override
            public final void onSuccess(String response) {
                ApiResponse data = ApiResponse.parse(response);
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

}
