/*
 * Static get and put helpers for booleans and ints. Each call opens the same private preferences
 * file again.
 */
package com.quamedex.bases.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类, all values in one private file of this library.
 */
public class SpUtils {

    private static final String FILE_NAME = "bases_sp";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes in the background, so getters see the value at once but it may not be on
        // disk yet.
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false, and no caller default can be given for booleans.
        return getSp(context).getBoolean(key, false);
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }
}
