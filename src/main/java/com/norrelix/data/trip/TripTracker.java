/*
 * Records one trip. start opens a TripWriter keyed by the trip's start time and starts a GPS
 * LocationTracker and an accelerometer SensorTracker, with this object listening to both, and each
 * accepted fix or sensor reading is written through the writer. setSettings must come before
 * start, and finish must follow start. finish stops both trackers, closes the writer and returns
 * the same TripInfo with its updated point count and last speed.
 */
package com.norrelix.data.trip;

import android.content.Context;

/**
 * 行程跟踪
 */
class TripTracker implements LocationTracker.OnLocationUpdateListener,
        SensorTracker.OnSensorUpdateListener {

    private Context context;
    private TripInfo trip;
    private TripWriter writer;
    private LocationTracker locationTracker;
    private SensorTracker sensorTracker;
    private TripSettings settings;

    TripTracker(Context context) {
        this.context = context;
    }

    TripInfo finish() {
        locationTracker.stopUpdates();
        locationTracker = null;
        sensorTracker.unregister();
        sensorTracker = null;
        writer.close();
        return trip;
    }

    //接收gps数据
    @Override
    public void onLocation(
            long timestamp, double latitude, double longitude, float speed,
            double bearing, double altitude, float accuracy,
            String provider, int satellites) {

        // Until the first point is stored, fixes slower than 0.01 are dropped: 0.0 is skipped and
        // 0.5 is stored. After that every fix counts, including stops.
        if (trip.pointCount != 0 || !(speed < 1e-2)) {         //当gps发送第一个点的时候，必须是点火以后的
            ++trip.pointCount;
            trip.endSpeed = speed;
            writer.writeTrip(
                    timestamp, latitude, longitude, accuracy,
                    speed, altitude, (float) bearing, provider, satellites
            );
        }

    }

    //接收重力加速度数据
    @Override
    public void onSensorData(long timestamp, float xAxis, float yAxis, float zAxis) {
        writer.writeSensor(timestamp, xAxis, yAxis, zAxis);
    }

    void start(TripInfo trip) {
        this.trip = trip;
        this.writer = new TripWriter(trip.startTime);
        // Overrides the builder defaults with 1000 ms and 1 m, so GPS updates can arrive every
        // second instead of every 5 minutes.
        this.locationTracker = new LocationTracker.Builder(context)
                .setListener(this)
                .setUseGps(true)
                .setUseNetwork(false)
                .setUsePassive(false)
                .setMinTime(1000l)
                .setMinDistance(1.0f)
                .build();
        this.locationTracker.startUpdates();
        this.sensorTracker = new SensorTracker.Builder(context)
                .setListener(this)
                .setGravity(settings.gravity)
                .setThreshold(this.settings.accelerationThreshold)
                .build();
        this.sensorTracker.register();
    }

    void setSettings(TripSettings settings) {
        this.settings = settings;
    }

}
