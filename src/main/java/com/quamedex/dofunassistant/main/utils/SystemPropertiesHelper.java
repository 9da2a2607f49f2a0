/*
 * Read-only values with nothing cached: getModel and getOemName come straight from Build, and
 * getTwUtilValue comes from DeviceUtils.
 */
package com.quamedex.dofunassistant.main.utils;

import android.os.Build;

import com.quamedex.bases.utils.DeviceUtils;

/**
 * Device values that the head unit reports to the servers.
 */
public class SystemPropertiesHelper {

    /**
     * The OEM id that the head unit's firmware (TWUtil) gives, "-1" without it.
     */
    public static String getTwUtilValue() {
        return DeviceUtils.getOemid();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOemName() {
        return Build.MANUFACTURER;
    }
}
