/*
 * Thresholds for recording and judging trips, defaulting to gravity 9.6, acceleration 2.0, speed
 * 0.6, 300 points and a 5-minute gap.
 */
package com.norrelix.data.trip;

import java.io.Serializable;

class TripSettings implements Serializable{
    float gravity;
    float accelerationThreshold;
    float speedThreshold;
    int lineThreshold;
    int intervalMillis;


    TripSettings() {
        this.gravity = 9.6f;
        this.accelerationThreshold = 2.0f;
        this.speedThreshold = 0.6f;

        this.lineThreshold = 300;
        this.intervalMillis = 5 * 60 * 1000;
    }

}
