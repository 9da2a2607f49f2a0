/*
 * Wraps DeviceUtils.getDeviceId, so the result does not depend on the activity passed in.
 */
package com.quamedex.dofunassistant.main.module.dingran.util;

import android.app.Activity;

import com.quamedex.bases.utils.DeviceUtils;

/**
 * Device id for the partner driving report: the same cid that bases DeviceUtils reads.
 */
public class DeviceUtil {

    public static String readDeviceId(Activity activity) {
        return DeviceUtils.getDeviceId();
    }
}
