/*
 * Wraps android.util.Log behind a switch that each method checks before printing, so all output
 * can be turned off in one place. e and logInfo take the caller's tag, while logMessage and
 * logThrowable always use the fixed TAG.
 */
package com.quamedex.dofunassistant.main.utils;

import android.util.Log;

/**
 * App log: prints only while the LOG_ENABLE constant (ConstantHelper.Valve) is true.
 */
public class LogUtils {
    private static final String TAG = "QuameDex";

    /**
     * Evaluated again on every call rather than cached once.
     */
    private static boolean enabled() {
        return Boolean.valueOf(ConstantHelper.Valve.logEnableKey);
    }

    public static void e(String tag, String msg) {
        if (enabled()) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void logInfo(String tag, String msg) {
        if (enabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void logMessage(String msg) {
        if (enabled()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void logThrowable(Throwable throwable) {
        if (enabled()) {
            // Prints the whole stack trace, causes included, as one log entry.
            Log.e(TAG, Log.getStackTraceString(throwable));
        }
    }
}
