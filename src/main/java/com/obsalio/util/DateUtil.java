package com.obsalio.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description: 日期
 */
public final class DateUtil {

    /**
     * @param time milliseconds since the epoch
     * @return e.g. "2024-05-01 08:30"
     */
    public static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
