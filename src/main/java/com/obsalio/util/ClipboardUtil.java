package com.obsalio.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Description: 剪贴板
 */
public final class ClipboardUtil {

    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * @return the clipboard's text, or "" when it holds none
     */
    public static String getText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        return String.valueOf(clip.getItemAt(0).coerceToText(context));
    }
}
