/*
 * Drives Monitor with ignition on and off action strings and a listener that records every
 * callback in order, then compares the whole record with the expected sequence. The listener's
 * stopTrip returns the trip last passed to startTrip, so the test can set pointCount on that very
 * object between the two calls. With lineThreshold 2, a trip of 1 point counts as short and one of
 * 3 as full.
 */
package com.norrelix.data.trip;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
    private static final String ON = "action_acc_on";
    private static final String OFF = "action_acc_off";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Each callback appends one entry, and trip callbacks append the id they got, so the assertion
     * checks both the order of the calls and which trip each one concerned.
     */
    private final List<String> calls = new ArrayList<>();
    private TripInfo tracked;

    private final OnTripChangedListener listener = new OnTripChangedListener() {
        public void fetchConfiguration() { calls.add("config"); }
        public void onNewTripReady() { calls.add("new"); }
        // Keeping the started trip lets the test change its pointCount before the next stall.
        public void startTrip(TripInfo trip) { tracked = trip; calls.add("start"); }
        public TripInfo stopTrip() { calls.add("stop"); return tracked; }
        public void finalizeTrip(long tripId) { calls.add("finalize " + tripId); }
        public void discardTrip(long tripId) { calls.add("discard " + tripId); }
        public void uploadTrip(long tripId) { calls.add("upload " + tripId); }
        public void uploadTrips() { calls.add("upload all"); }
        public void fetchTripStatus() { calls.add("status"); }
    };

    private Monitor monitor() {
        Monitor monitor = new Monitor(app);
        TripSettings settings = new TripSettings();
        settings.lineThreshold = 2;
        monitor.setSettings(settings);
        monitor.setListener(listener);
        return monitor;
    }

    @Test
    public void stallUploadsAFullTripKeepsAShortOneForTheNextIgnitionAndDropsAnEmptyOne() {
        Monitor monitor = monitor();
        monitor.onAccStateChanged(ON);
        TripInfo first = tracked;
        first.pointCount = 1;
        monitor.onAccStateChanged(OFF);
        monitor.onAccStateChanged(ON);
        assertSame(first, tracked);
        // At the first stall the 1-point trip is kept, and the next ignition restarts that same
        // object. At 3 points the stall finalizes and uploads it under its startTime. The third
        // trip's pointCount is never set by the test, and that trip is discarded at its stall.
        first.pointCount = 3;
        monitor.onAccStateChanged(OFF);
        monitor.onAccStateChanged(ON);
        monitor.onAccStateChanged(OFF);
        assertEquals(Arrays.asList("upload all", "config", "new", "start", "stop",
                "start", "stop", "finalize " + first.startTime, "upload " + first.startTime, "status",
                "upload all", "config", "new", "start", "stop", "discard " + tracked.startTime), calls);
    }

    @Test
    public void ignitionLongAfterTheLastStallUploadsAFullTripAndDropsAShortOne() {
        // The saved trips start near zero, so they ended long before this ignition. Each new
        // Monitor finds the saved trip and finalizes the 3-point one or discards the 1-point one
        // before it starts a trip.
        saveTrip(100, 3);
        monitor().onAccStateChanged(ON);
        saveTrip(300, 1);
        monitor().onAccStateChanged(ON);
        assertEquals(Arrays.asList("finalize 100", "upload all", "config", "start",
                "discard 300", "config", "start"), calls);
    }

    private void saveTrip(long start, long points) {
        TripInfo trip = new TripInfo();
        trip.startTime = start;
        trip.endTime = start + 1;
        trip.pointCount = points;
        TripHelper.saveTripInfo(app, trip);
    }
}
