/*
 * Shows short toasts on the application context from any thread and keeps the latest one in a
 * static field so the next call can cancel it. Calls off the main thread post the toast's creation
 * to the main looper.
 */
package com.quamedex.bases.utils;

import android.os.Handler;
import android.widget.Toast;

/**
 * 自定义Toast
 *
 */
public class ToastUtil {

    /**
     * Set only when a toast is created, so a posted toast is cancellable only after its runnable
     * has run.
     */
    private static Toast toast;

    public static void showToast(int msgId){
        // Resource-id calls cancel the previous toast by default, while string calls keep it.
        showToast(msgId,true);
    }

    public static void showToast(int msgId,boolean cancelPrevious){
        showToast(AppUtils.getString(msgId),cancelPrevious);
    }

    public static void showToast(final String message) {
        showToast(message,false);
    }

    public static void showToast(final String message, boolean cancelPrevious) {
        // The cancel runs on the calling thread, before the new toast is created or posted.
        if(cancelPrevious && toast != null){
            toast.cancel();
        }
        if (AppUtils.isMainThread()) {
            toast = Toast.makeText(AppUtils.getApplication(), message, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            // Both the creation and the assignment to toast happen later on the main thread.
            Handler mainHandler = new Handler(AppUtils.getApplication().getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    toast = Toast.makeText(AppUtils.getApplication(), message, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }
}
