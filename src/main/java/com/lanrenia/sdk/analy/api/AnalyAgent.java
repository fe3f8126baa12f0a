/*
 * Gathers device ids once, keeps the game's configuration in static state, and turns each game
 * event into a call on the reporter of the configured scenario. init must run first: it sets the
 * preferences file name used by every saved id and fixes the device id passed to most reports.
 * startWithConfigure stores the configuration and, when reportOnStart is set, takes the IMEI, MAC
 * and Android id from preferences or the device and sends the device and version reports. Every
 * event method then goes through reporter(), which drops the event with an error log until a
 * configuration of the single scenario has been stored.
 */
package com.lanrenia.sdk.analy.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanrenia.sdk.analy.data.AnalyMessages;
import com.lanrenia.sdk.analy.data.UrlConfig;
import com.lanrenia.sdk.analy.data.source.remote.InsideAgentReporter;
import com.lanrenia.sdk.analy.util.DeviceUtils;
import com.lanrenia.sdk.analy.util.LogUtils;
import com.lanrenia.sdk.analy.util.SPUtils;

/**
 * Entry of the statistics library: keeps the game's configuration and the device ids, and hands
 * each event to the reporter of the configured scenario.
 */
public final class AnalyAgent {

    /**
     * Only one scenario exists, and both startWithConfigure and reporter() test for it, so a new
     * value would get no reports until both handle it.
     */
    public enum EScenarioType {
        E_7477_INSIDE
    }

    /**
     * Settings read by every report call; the context stays referenced through the static config
     * for as long as the agent runs.
     */
    public static final class AnalyConfig {
        final Context context;
        final String gameId;
        final String signKey;
        final String channel;
        final EScenarioType scenarioType;
        /**
         * When false, startWithConfigure stores the configuration but sends no device or version
         * report; later events are still reported.
         */
        final boolean reportOnStart;

        public AnalyConfig(Context context, String gameId, String signKey, String channel,
                           EScenarioType scenarioType, boolean reportOnStart) {
            this.context = context;
            this.gameId = gameId;
            this.signKey = signKey;
            this.channel = channel;
            this.scenarioType = scenarioType;
            this.reportOnStart = reportOnStart;
        }
    }

    private static final LogUtils logger = LogUtils.getInstance();
    /**
     * Null until startWithConfigure; while it is null, reporter() drops every event.
     */
    private static AnalyConfig config;
    /**
     * Stays empty until init, so reports made before init carry an empty device id.
     */
    private static String deviceId = "";

    public static void setDebug(boolean debug) {
        UrlConfig.debugMode = debug;
        // Debug logs everything from verbose up; otherwise only errors are logged.
        LogUtils.setLevel(debug ? LogUtils.LEVEL_VERBOSE : LogUtils.LEVEL_ERROR);
    }

    public static void init(Activity activity) {
        // Set before any id is read or saved, so every id goes to the same preferences file.
        SPUtils.prefsName = UrlConfig.PREFS_NAME;
        // Java evaluates the argument first, so DeviceUtils computes an id on every call, but an
        // id saved on an earlier start wins; on the first start the computed one is saved.
        deviceId = savedId(activity, UrlConfig.PREF_KEY_UUID, DeviceUtils.getUniqueDeviceId(activity),
                AnalyMessages.MSG_MISSING_DEVICE_ID);
    }

    public static void startWithConfigure(AnalyConfig analyConfig) {
        config = analyConfig;
        if (!analyConfig.reportOnStart) {
            return;
        }
        Context context = analyConfig.context;
        // A missing id logs its warning and yields UrlConfig.EMPTY_VALUE, which is reported as it
        // stands and not saved, so the next start tries the device again.
        String imei = savedId(context, UrlConfig.PREF_KEY_IMEI, DeviceUtils.getImei(context), AnalyMessages.MSG_MISSING_IMEI);
        String mac = savedId(context, UrlConfig.PREF_KEY_MAC, DeviceUtils.getMacAddress(context), AnalyMessages.MSG_MISSING_MAC);
        String androidId = savedId(context, UrlConfig.PREF_KEY_ANDROID_ID, DeviceUtils.getAndroidId(context),
                AnalyMessages.MSG_MISSING_ANDROID_ID);
        if (config.scenarioType == EScenarioType.E_7477_INSIDE) {
            InsideAgentReporter reporter = InsideAgentReporter.getInstance();
            reporter.reportDevice(config.gameId, config.signKey, deviceId, config.channel, imei, mac, androidId);
            // The version report sends the library's own version code and name from UrlConfig, not
            // the game's.
            reporter.reportVersionCount(config.gameId, config.signKey, deviceId, config.channel,
                    UrlConfig.SDK_VERSION_CODE, UrlConfig.SDK_VERSION_NAME);
        }
    }

    /**
     * The id saved under key, else the given value, saved for the next start.
     */
    private static String savedId(Context context, String key, String value, String missingMessage) {
        String saved = SPUtils.getString(context, key, "");
        if (!TextUtils.isEmpty(saved)) {
            return saved;
        }
        // Example: nothing saved and value "abc" stores and returns "abc"; a later start returns
        // the stored "abc" even if the device now gives "xyz". An empty value is never stored.
        if (TextUtils.isEmpty(value)) {
            logger.logWarn(missingMessage);
            return UrlConfig.EMPTY_VALUE;
        }
        SPUtils.putString(context, key, value);
        return value;
    }

    private static InsideAgentReporter reporter() {
        // Events made before startWithConfigure, or under another scenario, are logged and lost,
        // not queued for later.
        if (config == null || config.scenarioType != EScenarioType.E_7477_INSIDE) {
            logger.logError("AnalyAgent is not started");
            return null;
        }
        return InsideAgentReporter.getInstance();
    }

    public static void onResume(Context context) {
        // The lifecycle hooks only write the class name to the debug log; nothing is sent.
        logger.logDebug("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        logger.logDebug("onPause " + context.getClass().getName());
    }

    public static void onRegister(String uid, String username) {
        InsideAgentReporter reporter = reporter();
        if (reporter != null) {
            reporter.reportRegister(config.gameId, config.signKey, deviceId, config.channel, uid, username);
        }
    }

    public static void onLogin(String uid, String username) {
        InsideAgentReporter reporter = reporter();
        if (reporter != null) {
            reporter.reportLogin(config.gameId, config.signKey, deviceId, config.channel, uid, username);
        }
    }

    public static void onLoginWithPhone(String uid, String phone) {
        InsideAgentReporter reporter = reporter();
        if (reporter != null) {
            reporter.reportLoginByPhone(config.gameId, config.signKey, deviceId, config.channel, uid, phone);
        }
    }

    public static void onLoginByDevice(String uid, String username) {
        InsideAgentReporter reporter = reporter();
        if (reporter != null) {
            reporter.reportDeviceLoginCount(config.gameId, config.signKey, deviceId, config.channel, uid, username);
        }
    }

    public static void onTourist(String uid, String username) {
        InsideAgentReporter reporter = reporter();
        if (reporter != null) {
            reporter.reportTouristCount(config.gameId, config.signKey, deviceId, config.channel, uid, username);
        }
    }

    public static void onLogout(String uid, String username) {
        InsideAgentReporter reporter = reporter();
        if (reporter != null) {
            reporter.reportLogout(config.gameId, config.signKey, deviceId, config.channel, uid, username);
        }
    }

    /**
     * Leaving the game is reported as a logout of the user.
     */
    public static void onExitApp(String uid, String username) {
        onLogout(uid, username);
    }

    public static void onPayment(String uid, String username, String orderId, String payMoney) {
        InsideAgentReporter reporter = reporter();
        if (reporter != null) {
            // The amount goes to the reporter as the caller's string, unparsed and unchecked.
            reporter.reportPay(config.gameId, config.signKey, deviceId, config.channel, uid, username, orderId, payMoney);
        }
    }

    public static void roleInfo(String uid, String username, String serverId, String level, String role) {
        InsideAgentReporter reporter = reporter();
        if (reporter != null) {
            // The role is passed before the level, the reverse of this method's own parameter
            // order, and this report carries no device id or channel.
            reporter.reportRoleInfo(config.gameId, config.signKey, uid, username, serverId, role, level);
        }
    }
}
