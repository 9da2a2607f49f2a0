/*
 * Static helpers over one SharedPreferences file named "config" in private mode. The file is
 * opened lazily from the first Context passed in and cached in a static field. Typed getters and
 * setters go straight to that file, while getValue and putObject store objects as JSON strings
 * through GsonParser. All setters except putObject commit synchronously. clearAll takes no Context
 * and uses the cached instance, so some earlier call must have supplied one.
 */
package com.norrelix.data.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrfUtil {

	private static String PREF_NAME = "config";
	private static SharedPreferences sharedPrefs;

	/**
	 * Returns null when the key is absent or its JSON does not parse. The stored value must be a
	 * String, or getString throws ClassCastException.
	 */
	public static <T> T getValue(Context ctc, String key, Class<T> clazz) {
		T t = null;
		
		if (sharedPrefs == null) {
			sharedPrefs = ctc.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}
		String tmp = sharedPrefs.getString(key, null);
		
		if (tmp != null) {
			t = GsonParser.fromJson(tmp, clazz);
		}
		
		return t;
	}

	public static void clearAll() {
		// Removes every key in the file, including those PubCache uses. PubCache's in-memory
		// copies survive until its clear is called.
		sharedPrefs.edit().clear().commit();
	}
	
	public static void putLong(Context ctc, String key, long value) {
		if (sharedPrefs==null)
			sharedPrefs = ctc.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		
		// commit blocks until the value is written. Its success flag is ignored here and in the
		// other setters.
		sharedPrefs.edit().putLong(key, value).commit();
	}

	/**
	 * A null value stores a null string, which SharedPreferences treats as removing the key. This
	 * uses apply (asynchronous), while the other setters use commit (synchronous).
	 */
	public static <T> void putObject(Context ctc, String key, T value) {
		String tmp = null;

		if (value != null) {
			tmp = GsonParser.toJson(value);
		}
		if (sharedPrefs == null) {
			sharedPrefs = ctc.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}
		sharedPrefs.edit().putString(key, tmp).apply();
    }
	
	public static void putString(Context ctc, String key, String value) {
		if (sharedPrefs==null)
			sharedPrefs = ctc.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		
		// A null value removes the key, so a later getString returns defValue.
		sharedPrefs.edit().putString(key, value).commit();
	}

	public static void putBoolean(Context ctc, String key, boolean value) {
		if (sharedPrefs==null)
			sharedPrefs = ctc.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		
		sharedPrefs.edit().putBoolean(key, value).commit();
	}
	
	public static long getLong(Context ctc, String key, long defValue) {
		if (sharedPrefs==null)
			sharedPrefs = ctc.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		
		return sharedPrefs.getLong(key, defValue);
	}

	public static String getString(Context ctc, String key, String defValue) {
		if (sharedPrefs==null)
			sharedPrefs = ctc.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		
		return sharedPrefs.getString(key, defValue);
	}
	
	public static boolean getBoolean(Context ctc, String key, boolean defValue) {
		if (sharedPrefs==null)
			sharedPrefs = ctc.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		
		// Returns defValue when the key is absent. A key stored with a different type throws
		// ClassCastException.
		return sharedPrefs.getBoolean(key, defValue);
	}
	
	public static void putFloat(Context ctc, String key, float value) {
		if (sharedPrefs==null)
			sharedPrefs = ctc.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		
		sharedPrefs.edit().putFloat(key, value).commit();
	}
	
	public static float getFloat(Context ctc, String key, float defValue) {
		if (sharedPrefs==null)
			sharedPrefs = ctc.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		
		return sharedPrefs.getFloat(key, defValue);
	}
}
