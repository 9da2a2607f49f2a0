/*
 * Turns two custom broadcast actions, ignition on and stall, into calls on the tracker singleton,
 * which starts the trip service with a matching extra.
 */
package com.norrelix.data;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrelix.data.utils.VersionUtils;

public class KKBReceiver extends BroadcastReceiver {

    private String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    public void onReceive(Context context, Intent intent) {

        // Nothing is forwarded unless the intent is present and the location permissions pass the
        // check; other actions are ignored.
        if (intent == null || !VersionUtils.hasPermissions(context, permissions)) {
            return;
        }

        String action = intent.getAction();
        if ("com.norrelix.data.IGNITE".equals(action)) {
            KKBTracker.getInstance().notifyAccOn(context);
        } else if ("com.norrelix.data.STALL".equals(action)) {
            KKBTracker.getInstance().notifyAccOff(context);
        }
    }


}
