/*
 * Stores long values in the private file "dofuncommon", separate from the default preferences that
 * PreferencesUtils uses. putLong writes through apply(), so the value can be read at once while
 * the disk write finishes later.
 */
package com.quamedex.dofuncommon.baseutils;

import android.content.Context;

public class SharedPrefUtils {
    private static final String PREF_NAME = "dofuncommon";

    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    /**
     * 0 when the key was never written.
     */
    public static long getLong(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
