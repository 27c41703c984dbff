/*
 * Wraps android.util.Log so that output appears only while BaseConfigure.isDebug is true.
 */
package com.allenex.app.core.util;

import android.util.Log;

/**
 * 日志工具，只在 BaseConfigure 的调试开关打开时打印
 */
public class LogUtils {
    private static final String TAG = "allenex";

    public static void d(String msg) {
        if (BaseConfigure.isDebug()) {
            // String.valueOf logs a null message as the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (BaseConfigure.isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
