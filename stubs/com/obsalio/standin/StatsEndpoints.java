/*
 * Stand-in for the statistics hosts of UrlConfig (mtj, mcv_third, h5tj and the api host): each
 * report is checked against the game's sign key and answered as ApiResponse reads it.
 */
package com.obsalio.standin;

import com.lanrenia.sdk.analy.util.AppUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class StatsEndpoints {

    private static final String[] REPORTS = {
            "/mtj/index.php/user/install", "/mtj/index.php/user/register", "/mtj/index.php/user/login",
            "/mtj/index.php/user/tryplay", "/mtj/index.php/user/logout", "/mtj/index.php/pay/paylog",
            "/mtj/index.php/user/roleinfo_v1", "/mtj/index.php/user/login_trial", "/mtj/index.php/index/sdk",
            "/mtj/index.php/user/phoneLogin",
            "/mcv_third/index.php/user/install", "/mcv_third/index.php/user/login",
            "/mcv_third/index.php/user/logout", "/mcv_third/index.php/user/roleinfo_v1",
            "/mcv_third/index.php/pay/paylog", "/mcv_third/index.php/index/sdk",
            "/h5tj/index.php/user/install",
            "/user/install", "/user/register", "/user/login_trial", "/user/active", "/user/login",
            "/user/logout", "/pay/paylog", "/user/roleinfo", "/index/sdk"};

    static void register(final StandInServer server) {
        for (String path : REPORTS) {
            server.on(path, new StandInServer.Endpoint() {
                @Override
                public Object answer(StandInServer.Request request) {
                    String key = server.statsKey(request.params.get("gid"));
                    if (key == null) {
                        return reply(-101, "unknown game");
                    }
                    // The sign covers every field but itself and the role, which is added after it.
                    Map<String, String> signed = new HashMap<String, String>(request.params);
                    signed.remove("sign");
                    signed.remove("role");
                    if (!AppUtils.signParams(signed, key).equals(request.params.get("sign"))) {
                        return reply(-102, "sign error");
                    }
                    return reply(200, "success");
                }
            });
        }
    }

    private static String reply(int code, String msg) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", new HashMap<String, Object>());
        return StandInServer.json(body);
    }
}
