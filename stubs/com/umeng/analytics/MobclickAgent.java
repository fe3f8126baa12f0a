/*
 * Stand-in for Umeng's analytics SDK (MobclickAgent): the served Umeng jar lacks these members.
 * It sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Every method body here is empty, so unlike Umeng's SDK no session time is tracked from onResume
 * and onPause, and no crash handler is installed.
 */
public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static class UMAnalyticsConfig {
        public UMAnalyticsConfig(Context context, String appKey, String channel, EScenarioType scenarioType) {
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig analyticsConfig) {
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
