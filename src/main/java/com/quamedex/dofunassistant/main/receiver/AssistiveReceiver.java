/*
 * Handles sleep, shutdown and boot broadcasts. Sleep and shutdown are only logged. On boot it
 * stores a true "isBoot" preference and then starts MainService.
 */
package com.quamedex.dofunassistant.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quamedex.dofunassistant.main.service.MainService;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;

import java.util.Timer;

public class AssistiveReceiver extends BroadcastReceiver {

    private static final String TAG = "AssistiveReceiver";
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String action = intent.getAction();
        LogUtils.e(TAG, "接收悬浮窗广播" + action);
        // A switch on a String throws NullPointerException if the intent carries no action. Any
        // unmatched action, ACTION_WAKEUP included, is ignored.
        switch (action) {
            case ACTION_SLEEP:
                Log.e(TAG, "车机休眠 开始上传数据");
                break;
            case ACTION_SHUTDOWN:
                Log.e(TAG, "车机关机 开始上传数据");
                break;
            case Intent.ACTION_BOOT_COMPLETED:
                // The preference is written before the service start is requested.
                PreferencesUtils.putBoolean(context, "isBoot", true);
                Intent i = new Intent(context, MainService.class);
                context.startService(i);
                break;
        }
    }

    /**
     * These must be compile-time constants to serve as case labels above, which static final
     * String literals are.
     */
    private static final String ACTION_SLEEP = "com.unisound.intent.action.DO_SLEEP";
    private static final String ACTION_WAKEUP = "com.unisound.intent.action.DO_WAKEUP";
    private static final String ACTION_SHUTDOWN = "com.unisound.intent.action.DO_SHUTDOWN";
    Timer timer;

}
