/*
 * Stand-in for Umeng's analytics SDK (MobclickAgent): the served Umeng jar lacks these members.
 * It keeps the configuration it is given and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static class UMAnalyticsConfig {
        public final Context context;
        public final String appKey;
        public final String channel;
        public final EScenarioType scenarioType;

        public UMAnalyticsConfig(Context context, String appKey, String channel, EScenarioType scenarioType) {
            this.context = context;
            this.appKey = appKey;
            this.channel = channel;
            this.scenarioType = scenarioType;
        }
    }

    protected static UMAnalyticsConfig config;

    public static void startWithConfigure(UMAnalyticsConfig analyticsConfig) {
        config = analyticsConfig;
    }

    public static void setScenarioType(Context context, EScenarioType scenarioType) {
    }

    public static void openActivityDurationTrack(boolean open) {
    }

    public static void setCatchUncaughtExceptions(boolean enable) {
    }

    public static void enableEncrypt(boolean enable) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onProfileSignIn(String userId) {
    }

    public static void onProfileSignOff() {
    }

    public static void onKillProcess(Context context) {
    }
}
