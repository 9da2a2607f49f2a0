/*
 * Wraps LocationManager to request updates from the GPS, network and passive providers chosen
 * through the Builder, and forwards each fix to an OnLocationUpdateListener with its time in
 * seconds. Instances are made only by Builder.build, which copies the provider flags, minimum
 * time, minimum distance and listener. startUpdates registers this object with each chosen
 * provider that is enabled; stopUpdates removes it and detaches the listener.
 */
package com.norrelix.data.trip;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Gps获取封装
 */
class LocationTracker implements LocationListener {
    private Context context;
    private LocationManager locationManager;
    private boolean useGps;
    private boolean useNetwork;
    private boolean usePassive;
    /**
     * True once at least one provider accepted a request; stopUpdates does nothing while it is
     * false.
     */
    private boolean requesting;
    private float minDistance;
    private long minTime;
    private OnLocationUpdateListener listener;

    private LocationTracker(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A provider is requested only if its flag is set and the system reports it enabled; if none
     * qualifies, no updates arrive and requesting stays false. The same object is registered with
     * every chosen provider, so fixes from several providers arrive interleaved.
     */
    void startUpdates() {
        // 根据设置的标志位进行判断
        if (useGps && LocationUtils.isGpsEnabled(context)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, this);
            requesting = true;
        }

        if (useNetwork && LocationUtils.isNetworkEnabled(context)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, this);
            requesting = true;
        }

        if (usePassive && LocationUtils.isPassiveEnabled(context)) {
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, minTime, minDistance, this);
            requesting = true;
        }

    }

    void stopUpdates() {
        if (requesting) {
            // Clearing the listener first means any fix delivered during removal is dropped by
            // onLocationChanged.
            listener = null;
            requesting = false;
            locationManager.removeUpdates(this);
            locationManager = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (listener != null) {
            // Time is integer-divided from milliseconds to seconds, so 5999 ms becomes 5.
            // Satellites is always passed as 0.
            listener.onLocation(
                    location.getTime() / 1000,
                    location.getLatitude(),
                    location.getLongitude(),
                    location.getSpeed(),
                    location.getBearing(),
                    location.getAltitude(),
                    location.getAccuracy(),
                    location.getProvider(),
                    0
            );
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

    static class Builder {
        // 用于请求位置更新的最小时间间隔（以毫秒为单位）5分钟
        public static final long DEFAULT_MIN_TIME = 300000;
        // 更新位置更新之间的最小距离为（以米为单位）
        public static final float DEFAULT_MIN_DISTANCE = 100f;
        // 记录间隔60秒
        public static final int DEFAULT_PERIOD = 60000;

        private OnLocationUpdateListener listener;
        private Context context;
        private boolean useGps;        // 默认使用Gps
        private boolean useNetwork;
        private boolean usePassive;

        private float minDistance;
        private long minTime;
        private int period;

        /**
         * By default only GPS is used, with a 100 m minimum distance and a 5-minute minimum time,
         * unless these are overridden.
         */
        Builder(Context context) {
            this.minDistance = DEFAULT_MIN_DISTANCE;
            this.minTime = DEFAULT_MIN_TIME;
            this.period = DEFAULT_PERIOD;      // 默认1分钟记录一次
            this.useGps = true;
            this.useNetwork = false;
            this.usePassive = false;
            this.context = context;
        }

        /**
         * Values of 0 or below are ignored, so setMinDistance(0) keeps the previous value, 100 m
         * by default.
         */
        Builder setMinDistance(float minDistance) {
            if (minDistance > 0) {
                this.minDistance = minDistance;
            }
            return this;
        }

        /**
         * Zero or negative times are ignored the same way, keeping 300000 ms by default.
         */
        Builder setMinTime(long minTime) {
            if (minTime > 0) {
                this.minTime = minTime;
            }
            return this;
        }


        Builder setListener(OnLocationUpdateListener listener) {
            this.listener = listener;
            return this;
        }

        Builder setUseGps(boolean useGps) {
            this.useGps = useGps;
            return this;
        }

        Builder setUseNetwork(boolean useNetwork) {
            this.useNetwork = useNetwork;
            return this;
        }

        Builder setUsePassive(boolean usePassive) {
            this.usePassive = usePassive;
            return this;
        }

        /**
         * The listener, provider flags and both minimums are copied into the tracker, so later
         * Builder changes do not affect a tracker already built.
         */
        LocationTracker build() {
            LocationTracker tracker = new LocationTracker(this.context);
            tracker.listener = this.listener;
            tracker.useGps = this.useGps;
            tracker.useNetwork = this.useNetwork;
            tracker.usePassive = this.usePassive;
            tracker.minDistance = this.minDistance;
            tracker.minTime = this.minTime;
            return tracker;
        }

    }

    /**
     * timestamp is in seconds; provider is the name of the location provider.
     */
    interface OnLocationUpdateListener {

        void onLocation(
                long timestamp, double latitude, double longitude,
                float speed, double bearing, double altitude,
                float accuracy, String provider, int satellites);
    }

}
