/*
 * Listens to the accelerometer and reports to an OnSensorUpdateListener only readings whose
 * overall magnitude differs from the configured gravity by more than a threshold. The Builder sets
 * gravity, threshold, sensor type and delay, defaulting to 9.6, 2.0, the accelerometer and normal
 * delay. register starts delivery; unregister stops it and detaches the listener.
 */
package com.norrelix.data.trip;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 加速度传感器
 */
class SensorTracker implements SensorEventListener {
    private OnSensorUpdateListener listener;
    private Context context;
    private SensorManager sensorManager;
    private boolean registered;
    private float gravity;
    private float threshold;
    private int sensorType;
    private int sensorDelay;

    private SensorTracker(Context context) {
        this.context = context;
    }

    void register() {
        // Registration is skipped when already registered, when the threshold is 100 or more, or
        // when the device has no sensor of the configured type.
        if (!registered && threshold < 100) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                Sensor sensor = sensorManager.getDefaultSensor(sensorType);
                if (sensor != null) {
                    sensorManager.registerListener(this, sensor, sensorDelay);
                    registered = true;
                }
            }
        }
    }

    void unregister() {
        if (registered && sensorManager != null) {
            // Clearing the listener first stops reporting even if an event arrives before removal
            // completes.
            listener = null;
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 检测到的重力大小
        double value = Math.sqrt(
                event.values[0] * event.values[0] +
                        event.values[1] * event.values[1] +
                        event.values[2] * event.values[2]);

        // The magnitude sqrt(x²+y²+z²) is compared with gravity. With the defaults, a reading of
        // (0, 0, 9.6) gives 9.6 and is dropped, while (3, 0, 12) gives about 12.37, differs by
        // 2.77, which is more than 2.0, and is reported.
        if (listener != null && Math.abs(value - gravity) > threshold) {
            // The timestamp is wall-clock milliseconds at delivery, not the event's own timestamp.
            long timestamp = System.currentTimeMillis();
            listener.onSensorData(timestamp, event.values[0], event.values[1], event.values[2]);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // nothing to handle
    }

    static class Builder {
        private Context context;
        private OnSensorUpdateListener listener;
        private float gravity;
        private float threshold;
        private int sensorType;
        private int sensorDelay;

        Builder(Context context) {
            this.context = context;
            this.gravity = 9.6f;
            this.threshold = 2.0f;
            this.sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;
            this.sensorType = Sensor.TYPE_ACCELEROMETER;

        }

        Builder setGravity(float gravity) {
            this.gravity = gravity;
            return this;
        }

        Builder setListener(OnSensorUpdateListener listener) {
            this.listener = listener;
            return this;
        }

        SensorTracker build() {
            SensorTracker tracker = new SensorTracker(this.context);
            tracker.listener = this.listener;
            tracker.gravity = this.gravity;
            tracker.threshold = this.threshold;
            tracker.sensorDelay = this.sensorDelay;
            tracker.sensorType = this.sensorType;
            return tracker;
        }

        Builder setThreshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

    }

    interface OnSensorUpdateListener {
        void onSensorData(long timestamp, float xAxis, float yAxis, float zAxis);
    }

}
