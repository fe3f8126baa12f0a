package com.lanrenia.sdk.analy.util;

import android.text.TextUtils;
import android.util.Log;

import com.lanrenia.sdk.analy.data.UrlConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description: LOG查看
 */
public class LogUtils {
    /**
     * 当前调用此类工具的类名或模块名
     */
    public static final String TAG = "LogUtils";

    /** 日志级别 */
    public static final int LEVEL_VERBOSE = Log.VERBOSE;
    /**
     * Output is allowed when the message level is >= level. LEVEL_NONE is ASSERT + 1 (8), which is
     * above ERROR (6), so setting it suppresses every level-checked method.
     */
    public static final int LEVEL_DEBUG = Log.DEBUG;
    public static final int LEVEL_INFO = Log.INFO;
    public static final int LEVEL_WARN = Log.WARN;
    public static final int LEVEL_ERROR = Log.ERROR;
    public static final int LEVEL_ASSERT = Log.ASSERT;
    /** 不打印 */
    public static final int LEVEL_NONE = Log.ASSERT + 1;

    /**
     * volatile is required for the double-checked lock, so other threads never see a partly
     * constructed instance.
     */
    private static volatile LogUtils instance = null;

    /** 默认TAG */
    private final String defaultTag = UrlConfig.CHANNEL_NAME;
    /**
     * 将当前调用此类工具的类名或模块名存到此变量中
     */
    private String tag = defaultTag;
    /** 当前打印等级 */
    private static int level;

    private LogUtils() {}

    /**
     * @return 使用Double Check Lock单例模式（提高效率，加单检锁进行并发优化）
     */
    public static LogUtils getInstance() {
        if (null == instance) {
            synchronized (LogUtils.class) {
                if (null == instance) {
                    instance = new LogUtils();
                }
            }
        }
        return instance;
    }

    private static void resetInstance() {
        // The next getInstance builds a new instance with tag reset to defaultTag; level is static
        // and is not reset.
        instance = null;
    }

    /**
     * Set the tag of the log, eg. tag = MoudleX
     *
     * @param logTag Add the invoker's class name to this param, then
     *               adb logcat -s logTag
     *               to open this class's log and print it
     */
    public void setTag(String logTag) {
        if (TextUtils.isEmpty(logTag)) {
            this.tag = defaultTag;
        } else {
            this.tag = logTag;
        }
    }

    /**
     * @return Log Level name
     */
    public static String getLevelName() {
        String logLV;
        // LEVEL_ASSERT and the default level 0 have no case and both report "NULL".
        switch (level) {
            case LEVEL_VERBOSE:
                logLV = "VERBOSE";
                break;
            case LEVEL_DEBUG:
                logLV = "DEBUG";
                break;
            case LEVEL_INFO:
                logLV = "INFO";
                break;
            case LEVEL_WARN:
                logLV = "WARN";
                break;
            case LEVEL_ERROR:
                logLV = "ERROR";
                break;
            case LEVEL_NONE:
                logLV = "NOTPRINT";
                break;
            default:
                logLV = "NULL";
        }
        return logLV;
    }

    /**
     * Specifies which level of log to print
     *
     * @param logLevel logLevel
     */
    public static void setLevel(int logLevel) {
        level = logLevel;
    }


    /**
     * Skips native frames, java.lang.Thread frames (getStackTrace itself) and this class's own
     * frames. The first remaining frame is the caller, formatted like "main:Foo.java 42 doWork".
     * Returns "" when no frame remains.
     */
    private String getCallerInfo() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (null != sts) {
            for (StackTraceElement st : sts) {
                if (st.isNativeMethod()) {
                    continue;
                }

                if (st.getClassName().equals(Thread.class.getName())) {
                    continue;
                }

                if (st.getClassName().equals(this.getClass().getName())) {
                    continue;
                }

                return Thread.currentThread().getName()
                        + ":" + st.getFileName()
                        + " " + st.getLineNumber()
                        + " " + st.getMethodName();
            }
        }
        return "";
    }

    private static String currentTimestamp() {
        // A new formatter per call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date curDate = new Date();
        return formatter.format(curDate);
    }

    private String buildTimeHeader() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date curDate = new Date();
        return "time:" + formatter.format(curDate) + "\n" + getCallerInfo() + "\nlog:";
    }

    /**
     * Caller's information include thread name, file name, line number, method name
     *
     * @return Information above
     */
    private String buildHead() {
        return getCallerInfo() + "\nlog:";
    }

    /**
     * Print Verbose log
     *
     * @param obj the Object to be printed
     */
    private void logVerbose(final Object obj) {
        final String head = buildHead();
        if (LEVEL_VERBOSE >= level) {
            Log.v(tag, head + obj);
        }
    }

    /**
     * Print Debug log
     *
     * @param obj the Object to be printed
     */
    public final void logDebug(final Object obj) {
        final String head = buildHead();
        if (LEVEL_DEBUG >= level) {
            Log.d(tag, head + obj);
        }
    }

    /**
     * Print Info log
     *
     * @param obj the Object to be printed
     */
    public final void logInfo(final Object obj) {
        final String head = buildHead();
        if (LEVEL_INFO >= level) {
            Log.i(tag, head + obj);
        }
    }

    /**
     * Print Warn log
     *
     * @param obj the Object to be printed
     */
    public final void logWarn(final Object obj) {
        final String head = buildHead();
        if (LEVEL_WARN >= level) {
            Log.w(tag, head + obj);
        }
    }

    /**
     * Print Error log
     *
     * @param obj the Object to be printed
     */
    public final void logError(final Object obj) {
        final String head = buildHead();
        if (LEVEL_ERROR >= level) {
            Log.e(tag, head + obj);
        }
    }


    /**
     * Print Verbose log if the condition is true
     *
     * @param obj the Object to be printed
     * @param mode the boolean condition for determine the method should be invoked
     */
    private void logVerboseIf(final Object obj, final Boolean mode) {
        // The *If variants ignore level entirely; only mode decides. A null mode throws on
        // unboxing.
        if (mode) {
            final String head = buildHead();
            Log.v(tag, head + obj);
        }
    }

    /**
     * Print Debug log if the condition is true
     *
     * @param obj  the Object to be printed
     * @param mode the boolean condition for determine the method should be invoked
     */
    private void logDebugIf(final Object obj, final Boolean mode) {
        if (mode) {
            final String head = buildHead();
            Log.d(tag, head + obj);
        }
    }
    /**
     * Print Info log if the condition is true
     *
     * @param obj  the Object to be printed
     * @param mode the boolean condition for determine the method should be invoked
     */
    private void logInfoIf(final Object obj, final Boolean mode) {
        if (mode) {
            final String head = buildHead();
            Log.i(tag, head + obj);
        }
    }
    /**
     * Print Warn log if the condition is true
     *
     * @param obj  the Object to be printed
     * @param mode the boolean condition for determine the method should be invoked
     */
    private void logWarnIf(final Object obj, final Boolean mode) {
        if (mode) {
            final String head = buildHead();
            Log.w(tag, head + obj);
        }
    }
    /**
     * Print Error log if the condition is true
     *
     * @param obj  the Object to be printed
     * @param mode the boolean condition for determine the method should be invoked
     */
    private void logErrorIf(final Object obj, final Boolean mode) {
        if (mode) {
            final String head = buildHead();
            Log.e(tag, head + obj);
        }
    }

    /**
     * 只打印Exception不影响程序运行
     *
     * @param ex the Exception
     */
    private void logException(final Exception ex) {
        final String head = getCallerInfo();

        // Passing ex as the third argument makes Log.e print its stack trace after the message.
        Log.e(tag, head + "\nException:", ex);
    }
    private void logExceptionIf(final Exception ex, final Boolean mode) {
        final String head = getCallerInfo();

        if (mode) {
            Log.e(tag, head + "\nException:", ex);
        }
    }

    /**
     * @param obj the Object to be printed
     * @param t   the Throwable to be printed
     */
    private void logThrowable(final Object obj, final Throwable t) {
        final String head = getCallerInfo();

        Log.e(tag, head + "\nThrowable:" + obj, t);
    }

    /**
     * @param obj  the Object to be printed
     * @param t    the Throwable to be printed
     * @param mode the boolean condition for determine the method should be invoked
     */
    private void logThrowableIf(final Object obj, final Throwable t, final Boolean mode) {
        if (mode) {
            final String head = getCallerInfo();

            Log.e(tag, head + "\nThrowable:" + obj, t);
        }
    }
}
