/*
 * Reads the SIM serial through TelephonyManager, turning a missing service or a refused permission
 * into null instead of an exception.
 */
package com.quamedex.dofunassistant.main.utils.deviceinfo;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfoTools {

    /**
     * The SIM card's serial number, null without a SIM or without permission to read it.
     */
    public static String getIccid(Context context) {
        try {
            // getSystemService can return null, which the next line checks for before calling the
            // manager.
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager == null ? null : manager.getSimSerialNumber();
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
