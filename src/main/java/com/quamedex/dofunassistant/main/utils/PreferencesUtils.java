/*
 * Static accessors over SharedPreferences. Each call looks up its store again, either the app's
 * default store or a private named file, and every put writes one key through apply(). Several
 * names are aliases: getInt, getString and getStringIn only forward to their OrDefault forms, and
 * putStringIn forwards to putString. The default store and a named file are separate stores, so a
 * key written through one form is not visible through the other.
 */
package com.quamedex.dofunassistant.main.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences access: the forms without a file name use the app's default preferences.
 */
public class PreferencesUtils {

    private static SharedPreferences prefs(Context context) {
        // This is the same store that PreferenceManager gives the whole app; SharedPrefUtils keeps
        // its values in a file of its own instead.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences prefs(Context context, String file) {
        // With MODE_PRIVATE only this app can read the file, and the file is created on the first
        // write.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // Returns false when the key is absent. A key stored with a different type throws
        // ClassCastException here, as it does with every getter in this class.
        return getBooleanOrDefault(context, key, false);
    }

    public static boolean getBooleanOrDefault(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() updates memory at once and writes the file in the background, so a following get
        // sees the new value before it reaches disk.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getIntOrDefault(context, key, defaultValue);
    }

    public static int getIntOrDefault(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLongOrDefault(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * In this three-argument form the third argument is the default value, not a file name; use
     * getStringIn to read from a named file.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return getStringOrDefault(context, key, defaultValue);
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getString(Context context, String key) {
        return getStringOrDefault(context, key, null);
    }

    public static String getStringOrDefault(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static String getStringOrDefault(Context context, String file, String key, String defaultValue) {
        return prefs(context, file).getString(key, defaultValue);
    }

    /**
     * Same as the four-argument getStringOrDefault; the name only makes the file form explicit.
     */
    public static String getStringIn(Context context, String file, String key, String defaultValue) {
        return getStringOrDefault(context, file, key, defaultValue);
    }

    /**
     * Writes to the default store; the four-argument overload below writes to a named file
     * instead.
     */
    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void putStringIn(Context context, String file, String key, String value) {
        putString(context, file, key, value);
    }
}
