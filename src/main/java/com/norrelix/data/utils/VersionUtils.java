/*
 * Checks runtime permissions. Below API 23 (M) permissions are granted at install, so both methods
 * report true there. From M on, each permission is checked with ContextCompat against
 * PERMISSION_GRANTED.
 */
package com.norrelix.data.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class VersionUtils {
    public static boolean hasPhoneStatePermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permission) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns false on the first permission that is not granted. With no arguments the
            // loop does nothing and the result is true.
            for (String temp : permission) {
                if (ContextCompat.checkSelfPermission(context, temp) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return result;
    }
}
