/*
 * Robolectric tests of LoadDataCallImpl against the tracker server from StandIns. The tests fill
 * the tracker directly, then require the read calls to return what it holds and a server error
 * status to reach onFailure. The load helper turns each callback-style call into a blocking call
 * that returns the result or throws. Each test first builds a KKBTracker pointed at that server's
 * base URL.
 */
package com.norrelix.data.api;

import android.app.Application;

import com.google.gson.JsonObject;
import com.norrelix.data.KKBTracker;
import com.norrelix.data.pojos.KAssessment;
import com.norrelix.data.pojos.KTrip;
import com.quamedex.dofunassistant.main.StandIns;
import com.quamedex.standin.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import retrofit2.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoadDataCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh instance is made for every test, because JUnit creates one test object per test
     * method.
     */
    private final LoadDataCall call = new LoadDataCallImpl(app);
    private final Tracker tracker = StandIns.server().tracker;

    @Test
    public void theReadApiAnswersWhatTheTrackerHolds() {
        // a unit of its own (x-did), so that no other test's trips count
        new KKBTracker.Builder(app).setAppCredentials("YOUR_TRACKER_APP_KEY", "YOUR_TRACKER_APP_SECRET")
                .setAppId("YOUR_TRACKER_APP_ID").setChannel("reader").setBaseUrl(StandIns.server().baseUrl()).build();
        JsonObject fields = new JsonObject();
        fields.addProperty("licenseNo", "A12345");
        // Stores the config fields under the channel "reader", which is the channel loadConfig
        // answers for.
        tracker.configure("reader", fields);
        Tracker.Trip held = tracker.store("reader", 1_600_000_000_000L,
                "1600000000,31.200000,121.500000,5.00,12.5,8.0,90.0,gps,0\r\n"
                        + "1600000120,31.209000,121.500000,5.00,0.0,8.0,90.0,gps,0\r\n",
                "1600000001,0.00,3.00,12.00\r\n");

        assertEquals("A12345", load(call::loadConfig).licenseNo);
        KTrip trip = load(call::loadTripRecords).trips.get(0);
        assertEquals(held.id, trip.tripId);
        assertEquals(2, trip.pointCount);
        // The mean of the two points' fifth fields, (12.5 + 0.0) / 2.
        assertEquals(6.25f, trip.averageSpeed, 1e-6);
        // The latitude of the last point line.
        assertEquals(31.209, trip.endLatitude, 1e-9);
        // the next query asks only for what came after the last answer's timestamp
        assertTrue(load(call::loadTripRecords).trips.isEmpty());
        KAssessment report = load(call::loadAssessments);
        // The points are 0.009 degrees of latitude apart, which is about 1 km.
        assertEquals("1.00", report.mileage);
        // The points are 120 s apart, which matches the expected "2" when counted in minutes.
        assertEquals("2", report.duration);
        // Deletes through the API and then checks the tracker itself rather than asking the API.
        load((LoadDataCallBack<HashMap> callBack) -> call.deleteTrip(held.id, callBack));
        assertTrue(tracker.trips("reader").isEmpty());
    }

    @Test
    public void withoutAChannelTheApiAnswersAndAnErrorStatusReachesOnFailure() {
        new KKBTracker.Builder(app).setAppCredentials("YOUR_TRACKER_APP_KEY", "YOUR_TRACKER_APP_SECRET")
                .setAppId("YOUR_TRACKER_APP_ID").setBaseUrl(StandIns.server().baseUrl()).build();
        // The config call still succeeds without setChannel.
        assertNotNull(load(call::loadConfig));
        tracker.failNext("/1.1/device/config", 503);
        // The error status must come back as an HttpException carrying 503, which load wraps in an
        // AssertionError.
        AssertionError failed = assertThrows(AssertionError.class, () -> load(call::loadConfig));
        assertEquals(503, ((HttpException) failed.getCause()).code());
    }

    @Test
    public void tripsAreEqualByTheirKeyAlone() {
        KTrip a = new KTrip();
        a.tripKey = "Aa";
        KTrip b = new KTrip();
        b.tripKey = "BB"; // the same hash code as "Aa"
        // The hash codes are equal yet the set holds two entries, so equals compares the keys
        // themselves.
        assertEquals(2, new HashSet<>(Arrays.asList(a, b)).size());
        assertFalse(a.equals(null));
    }

    @SuppressWarnings("unchecked")
    private static <T> T load(Consumer<LoadDataCallBack<T>> request) {
        // An AtomicReference is used because the callback may run on a different thread from the
        // waiting test.
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new LoadDataCallBack<T>() {
            @Override
            public void onSuccess(T result) {
                answer.set(result);
            }

            @Override
            public void onFailure(Throwable error) {
                // Wrapped in an AssertionError so the cause survives and a test can inspect it, as
                // the second test does.
                answer.set(new AssertionError(error));
            }
        });
        // The wait ends only on a non-null answer, so a success that delivers null leaves the
        // condition false.
        StandIns.waitUntil(() -> answer.get() != null);
        if (answer.get() instanceof AssertionError) {
            throw (AssertionError) answer.get();
        }
        // The cast is unchecked because T is erased, so a wrong type fails only where the caller
        // uses the result.
        return (T) answer.get();
    }
}
