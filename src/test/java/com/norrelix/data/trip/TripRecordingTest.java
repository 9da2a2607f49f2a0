/*
 * Runs a trip end to end through KKBService under Robolectric: an ignition broadcast, four
 * simulated GPS fixes each with an accelerometer event, then a stall. The test then checks what
 * the Tracker of StandIns.server() received for device "0" and what is left in FileUtils' data
 * directory. Files stay there until a trip is uploaded, so one more tracked trip plus an empty
 * listing marks a finished upload. Further tests repeat the drive under a decimal-comma locale,
 * keep a held configuration when the ignition answer carries none, and hold a failed upload until
 * a connectivity broadcast arrives.
 */
package com.norrelix.data.trip;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.norrelix.data.pojos.KConfiguration;
import com.norrelix.data.utils.FileUtils;
import com.norrelix.data.utils.PubCache;
import com.quamedex.dofunassistant.main.StandIns;
import com.quamedex.standin.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TripRecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Tracker tracker = StandIns.server().tracker;
    /**
     * Added to the shadow SensorManager in setUp, so drive() can send events from this sensor to
     * the service's listeners.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private KKBService service;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        JsonObject config = new JsonObject();
        config.addProperty("lineThreshold", 3);
        // The tracker answers device "0" with lineThreshold 3, and drive() records four fixes,
        // which is above that threshold.
        tracker.configure("0", config);
        service = Robolectric.buildService(KKBService.class).create().get();
    }

    @Test
    public void ignitionRecordsATripThatIsUploadedAtStall() {
        // The tracker is shared by every test in the process, so held counts the earlier trips and
        // the wait expects exactly one more.
        int held = tracker.trips("0").size();
        drive();
        StandIns.waitUntil(() -> tracker.trips("0").size() == held + 1 && files().equals("[]"));
        Tracker.Trip trip = tracker.trips("0").get(held);
        List<String> lines = Arrays.asList(trip.csv.split("\r\n"));
        // There is one line per fix. The first fix's time of 1_600_000_000_000 ms is written as
        // 1600000000 seconds, its coordinates with six decimals and its speed as 12.5.
        assertEquals(4, lines.size());
        // ts (s), lat, lon, accuracy, speed, altitude, bearing, source, valid
        assertEquals("1600000000,31.200000,121.500000,5.00,12.5,8.0,90.0,gps,0", lines.get(0));
        // only the samples beyond gravity +- threshold
        assertTrue(trip.sensorCsv.matches("\\d+,0\\.00,3\\.00,12\\.00\r\n"));
    }

    @Test
    public void aDecimalCommaLocaleWritesTheSameLines() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // Under Locale.GERMANY the default number format uses a decimal comma, so matching the
            // same expected lines shows the writer does not depend on the default locale. The
            // finally block restores the locale for later tests.
            ignitionRecordsATripThatIsUploadedAtStall();
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void anIgnitionAnswerWithoutConfigurationKeepsTheOneHeld() throws InterruptedException {
        // An empty KConfiguration is saved first, so hasConfig at the end shows whether a
        // configuration is still held after the ignition answer.
        PubCache.getInstance().saveConfig(new KConfiguration());
        tracker.failNext("/1.1/device/ignite", 200);
        accOnOff("com.norrelix.data.IGNITE");
        // Waits until the failing answer is used up and nothing is in flight. The sleep and the
        // final idle then let late main-looper work run before the check.
        StandIns.waitUntil(() -> !tracker.failingNext("/1.1/device/ignite") && StandIns.server().inFlight() == 0);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(PubCache.getInstance().hasConfig());
    }

    @Test
    public void aFailedUploadIsKeptAndSentWhenTheNetworkReturns() {
        int held = tracker.trips("0").size();
        tracker.failNext("/1.1/trips", 503);
        drive();
        // The stall's upload gets 503. Once no ".gp" file remains, the directory must hold just
        // two numbered files, one .loc and one .se, and the tracker has no new trip.
        StandIns.waitUntil(() -> !tracker.failingNext("/1.1/trips") && !files().contains(".gp"));
        assertTrue(files().matches("\\[\\d+\\.(loc|se), \\d+\\.(loc|se)]"));
        assertEquals(held, tracker.trips("0").size());

        // A CONNECTIVITY_ACTION broadcast with a connected TYPE_WIFI NetworkInfo is what sends the
        // kept files, so the wait expects one more trip and an empty directory.
        Intent online = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        app.sendBroadcast(online);
        StandIns.waitUntil(() -> tracker.trips("0").size() == held + 1 && files().equals("[]"));
    }

    /**
     * Ignition, four GPS fixes (the last one standing) with an accelerometer sample each, stall.
     */
    private void drive() {
        accOnOff("com.norrelix.data.IGNITE");
        StandIns.waitUntil(() -> PubCache.getInstance().hasConfig());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (int i = 0; i < 4; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // Fixes are two seconds apart in both wall-clock time and elapsed-realtime nanos, and
            // each moves 0.001 degree in latitude. Only the last fix has speed 0.
            fix.setTime(1_600_000_000_000L + i * 2000);
            fix.setElapsedRealtimeNanos(i * 2_000_000_000L);
            fix.setLatitude(31.2 + i * 0.001);
            fix.setLongitude(121.5);
            fix.setSpeed(i == 3 ? 0f : 12.5f);
            fix.setBearing(90f);
            fix.setAltitude(8);
            fix.setAccuracy(5f);
            shadowOf(locations).simulateLocation(fix);
            float[] values = i == 0 ? new float[]{0f, 3f, 12f} : new float[]{0f, 0.5f, 9.8f};
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values).build());
            // Idling after each fix runs the location and sensor callbacks queued on the main
            // looper before the next fix is sent.
            ShadowLooper.idleMainLooper();
        }
        accOnOff("com.norrelix.data.STALL");
    }

    /**
     * The head unit's broadcast; the receiver's intent goes to the service as Android would start it.
     */
    private void accOnOff(String action) {
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
        // The receiver runs only when the main looper idles, so the started-service intent exists
        // only after that idle.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
    }

    private static String files() {
        String[] names = new File(FileUtils.getDataDir()).list();
        // Sorting makes the string independent of the file system's order, so tests can compare it
        // with exact text such as "[]".
        Arrays.sort(names);
        return Arrays.toString(names);
    }
}
