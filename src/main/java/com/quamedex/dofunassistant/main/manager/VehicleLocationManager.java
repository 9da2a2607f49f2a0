/*
 * Counts GPS fixes in a persisted preference counter, "number_of_distance". The singleton
 * registers a GPS listener when first created, but only while the counter is below 100. Each
 * non-null fix adds one, however far the device moved beyond the 1000-metre minimum distance
 * passed to the request.
 */
package com.quamedex.dofunassistant.main.manager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.quamedex.dofunassistant.main.QuameDexApplication;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;

/**
 * 里程计数
 */
public class VehicleLocationManager {

    private String TAG = "VehicleLocationManager";

    private static VehicleLocationManager instance;

    private LocationManager locationManager;

    private LocationListener locationListener;


    private VehicleLocationManager() {

        // Checked only once per process, because the singleton is built once. If the count passes
        // 100 later, the listener stays registered and keeps counting.
        if (getDistanceCount() >= 100) {
            return;
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null) {
                    recordDistance(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };

        locationManager = (LocationManager) QuameDexApplication.getContext().getSystemService(Context.LOCATION_SERVICE);

        if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            // minTime 0 and minDistance 1000 metres. Updates arrive on the looper of the thread
            // that first calls getInstance, which must therefore have one.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 1000, locationListener);
        }
    }

    public static synchronized VehicleLocationManager getInstance() {
        if (instance == null) {
            instance = new VehicleLocationManager();
        }
        return instance;
    }

    public int getDistanceCount() {
        return PreferencesUtils.getIntOrDefault(QuameDexApplication.getContext(), "number_of_distance", 0);
    }

    private void recordDistance(Location location) {
        int distance = getDistanceCount() + 1;
        PreferencesUtils.putInt(QuameDexApplication.getContext(), "number_of_distance", distance);
    }

}
