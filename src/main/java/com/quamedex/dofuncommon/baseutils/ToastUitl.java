/*
 * Shows a toast without a Context argument by using BaseApplication's instance, so it works only
 * after that application's onCreate has run.
 */
package com.quamedex.dofuncommon.baseutils;

import android.widget.Toast;

import com.quamedex.dofuncommon.basepp.BaseApplication;

public class ToastUitl {

    /**
     * @param duration in milliseconds: longer than a short toast (2 s) shows a long one
     */
    public static void show(CharSequence text, int duration) {
        // A duration of 2000 gives a short toast and 2001 gives a long one, since Toast itself
        // knows only these two lengths.
        Toast.makeText(BaseApplication.getInstance(), text,
                duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
