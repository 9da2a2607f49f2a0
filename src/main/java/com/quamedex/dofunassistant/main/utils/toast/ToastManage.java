/*
 * Toast helpers in which every form ends in show(Context, String, int), which creates and shows a
 * new Toast on each call, so rapid calls queue several toasts. Call them on the main thread.
 */
package com.quamedex.dofunassistant.main.utils.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastManage {

    /**
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void show(Context context, int resId, int duration) {
        // The text is resolved through the given context, so that context's locale applies.
        show(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, String text, int duration) {
        show(context, text, duration);
    }
}
