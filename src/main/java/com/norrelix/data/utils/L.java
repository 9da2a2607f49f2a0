/*
 * Logging and toast helpers for the tracker SDK. The debug flag is read from the KKBTracker
 * singleton on every call rather than cached.
 */
package com.norrelix.data.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norrelix.data.KKBTracker;

/**
 * 日志与提示. log and show only work when the tracker was built with setDebug(true); toast is
 * for messages meant for the user and is always shown. Toasts must be shown on the main thread.
 */
public class L {

    /**
     * Tag on every debug log line.
     */
    private static final String TAG = "KKBTracker";

    public static void log(String msg) {
        if (KKBTracker.getInstance().isDebug()) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Logs the message and, in debug mode, also shows it on screen.
     */
    public static void log(Context context, String msg) {
        // Both steps check the debug flag, so outside debug mode this does nothing at all.
        log(msg);
        show(context, msg);
    }

    public static void show(Context context, String msg) {
        if (KKBTracker.getInstance().isDebug()) {
            toast(context, msg);
        }
    }

    public static void toast(Context context, String msg) {
        // Short duration. The toast is shown on every call, with no debug check.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
