/*
 * Static checks of whether the GPS, network or passive location provider is enabled. Each
 * delegates to one helper that fetches LocationManager from the given context and asks it by
 * provider name.
 */
package com.norrelix.data.trip;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtils {

    public static boolean isGpsEnabled(Context context) {
        return isProviderEnabled(context, LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkEnabled(Context context) {
        return isProviderEnabled(context, LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isPassiveEnabled(Context context) {
        return isProviderEnabled(context, LocationManager.PASSIVE_PROVIDER);
    }

    /**
     * The LocationManager is looked up again on every call; nothing is cached.
     */
    private static boolean isProviderEnabled(Context context, String key) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(key);
    }

}
