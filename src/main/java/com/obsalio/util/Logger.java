package com.obsalio.util;

import com.lanrenia.sdk.analy.util.LogUtils;

/**
 * Description: SDK的日志, written through the analytics library's LogUtils, whose level it sets.
 */
public final class Logger {

    private static final Logger instance = new Logger();

    private final LogUtils log = LogUtils.getInstance();

    private Logger() {
    }

    public static Logger getInstance() {
        return instance;
    }

    /**
     * @param level android.util.Log level from which on messages are printed (2 verbose ... 6 error)
     */
    public static void setLevel(int level) {
        LogUtils.setLevel(level);
    }

    /** The name of the current level, e.g. "VERBOSE". */
    public static String getLevelName() {
        return LogUtils.getLevelName();
    }

    public void debug(Object msg) {
        log.logDebug(msg);
    }

    public void info(Object msg) {
        log.logInfo(msg);
    }

    public void warn(Object msg) {
        log.logWarn(msg);
    }

    public void error(Object msg) {
        log.logError(msg);
    }
}
