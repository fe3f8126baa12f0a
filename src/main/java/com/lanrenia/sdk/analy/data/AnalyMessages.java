/*
 * Holds fixed message strings for permission prompts and for missing device identifiers. Each
 * entry is a compile-time constant string, so callers that use it get its value inlined.
 */
package com.lanrenia.sdk.analy.data;

/**
 * 统计消息常量类
 */
public final class AnalyMessages {

    // ==================== 权限相关消息 ====================
    public static final String MSG_PERMISSION_REQUIRED = "请授予权限，否则无法进行统计分析！";
    public static final String MSG_PERMISSION_REQUEST_EN = "please grant the permission used for analysis";
    public static final String MSG_PERMISSION_GRANTED = "成功获取权限";

    // ==================== 设备信息相关消息 ====================
    public static final String MSG_MISSING_DEVICE_ID = "缺失设备唯一标识参数";
    public static final String MSG_MISSING_IMEI = "缺失IMEI参数";
    public static final String MSG_MISSING_MAC = "缺失MAC参数";
    public static final String MSG_MISSING_ANDROID_ID = "缺失AnroidId参数";

}
