package com.obsalio.util;

import android.content.Context;
import android.os.Build;

import com.obsalio.api.SDK7477;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description: 崩溃记录 of release builds: an uncaught exception is logged and appended to
 * files/sdk7477_crash.log with the environment and versions, then handed to the handler that was
 * installed before, which ends the app as usual.
 */
public final class SdkBootstrap implements Thread.UncaughtExceptionHandler {

    private static final SdkBootstrap instance = new SdkBootstrap();

    private Context context;
    private String environment;
    private Thread.UncaughtExceptionHandler previousHandler;

    private SdkBootstrap() {
    }

    public static SdkBootstrap getInstance() {
        return instance;
    }

    public void init(Context context, String environment) {
        this.context = context.getApplicationContext();
        this.environment = environment;
        // A second init keeps the handler found by the first, so the chain does not loop.
        if (previousHandler == null) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter report = new StringWriter();
        PrintWriter out = new PrintWriter(report);
        out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())
                + " env:" + environment + " sdk:" + SDK7477.VERSION_NAME
                + " app:" + Util.getVersionCode(context) + " android:" + Build.VERSION.SDK_INT
                + " " + Build.MODEL + " thread:" + thread.getName());
        ex.printStackTrace(out);
        out.flush();
        Logger.getInstance().error(report);
        try {
            FileWriter writer = new FileWriter(context.getFileStreamPath("sdk7477_crash.log"), true);
            writer.write(report.toString());
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
