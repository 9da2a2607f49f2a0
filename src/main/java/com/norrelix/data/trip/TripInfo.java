/*
 * Serializable record of one trip's start and end times, last speed and point count.
 */
package com.norrelix.data.trip;

import java.io.Serializable;

public class TripInfo implements Serializable {
    public long startTime;
    public long endTime;

    public float endSpeed;
    public long pointCount;

}
