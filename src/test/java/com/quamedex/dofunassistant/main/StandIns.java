/*
 * server() starts the single StandInServer lazily behind a ProxySelector and returns it to every
 * caller. TestQuameDexApplication brackets its onCreate with beforeAppStart and afterAppStart. The
 * first writes the constants file, resets the server and clears static singleton fields by
 * reflection; the second installs fresh singletons once the new application exists, so their order
 * around the start matters. settle and waitUntil pump the main looper while server answers arrive
 * on other threads: settle until requests go quiet, waitUntil until a condition holds.
 */
package com.quamedex.dofunassistant.main;

import android.content.Context;
import android.os.Environment;

import com.quamedex.dofunassistant.main.module.illegal.utils.MessagePushUtils;
import com.quamedex.standin.StandInServer;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.lang.reflect.Constructor;
import java.util.concurrent.Callable;

/**
 * The stand-in servers of the tests and what a test needs around them. One process runs one
 * server for all tests; each test's application is a new app start, so the singletons that the
 * previous test's application left behind are dropped first.
 */
public final class StandIns {
    /**
     * Guarded by the synchronized server(), so concurrent first calls still start only one server.
     */
    private static StandInServer server;

    private StandIns() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            // what the app's libraries fetch by themselves (the map SDK's key check and tiles)
            // goes to a closed local port instead of the internet
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    // Loopback hosts, where the server listens, are reached directly, and every
                    // other host is routed to an HTTP proxy on port 1.
                    return "127.0.0.1".equals(uri.getHost()) ? Collections.singletonList(Proxy.NO_PROXY)
                            : Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            try {
                // Port 0 lets the system pick a free port, and baseUrl() reports the address
                // actually in use.
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    static void beforeAppStart(Context app) {
        // The constants file is written under getExternalStorageDirectory next, which needs
        // mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        writeConstants(server().baseUrl());
        // The reset comes after the file is written, so the test starts without server state left
        // by the previous test.
        server().reset();
        QuameDexApplication.enabled = true;
        QuameDexApplication.appStarted = false;
        // Each entry is a class:field pair, and setting that static field to null drops the
        // previous application's instance.
        for (String holder : new String[]{
                "com.quamedex.bases.upgrade.UpgradeManager:instance",
                "com.quamedex.dofunassistant.main.dao.DFSQLiteOpenHelper:helper",
                "com.quamedex.dofunassistant.main.manager.VehicleLocationManager:instance",
                "com.norrelix.data.utils.PubCache:instance",
                "com.norrelix.data.utils.SharePrfUtil:sharedPrefs"}) {
            String[] parts = holder.split(":");
            setStatic(parts[0], parts[1], null);
        }
        // the upgrade dialog's once-per-process pop
        setStatic("com.quamedex.bases.upgrade.impl.universal.DefaultUpgradePopPolicy", "popShown", false);
    }

    /**
     * The app's singletons made anew, now that the new application is BaseApplication's instance.
     */
    static void afterAppStart() {
        for (String singleton : new String[]{
                "com.quamedex.dofunassistant.main.manager.UserManager",
                "com.quamedex.dofunassistant.main.manager.FragmentController",
                "com.quamedex.dofunassistant.main.manager.RedPointManager"}) {
            // Each singleton sits in the static instance field of its nested InstanceHolder class,
            // and a new object from its no-argument constructor replaces it.
            setStatic(singleton + "$InstanceHolder", "instance", newInstance(singleton));
        }
        // the push config paths, fixed when MessagePushUtils loads: under the new app's storage
        MessagePushUtils.VOICE_PUSH_DIR = MessagePushUtils.getStorageDirectory() + "/voiceMessagePush/";
        MessagePushUtils.CONFIG_FILE_PATH = MessagePushUtils.VOICE_PUSH_DIR + "quamedex_assistant_configuration.json";
    }

    /**
     * The constants file that ConstantHelper reads: every server address points at the stand-in.
     */
    private static void writeConstants(String base) {
        File file = new File(Environment.getExternalStorageDirectory(), "Travel/constants");
        file.getParentFile().mkdirs();
        String socket = server().rescue.socketUrl();
        try (FileWriter writer = new FileWriter(file)) {
            for (String key : new String[]{"CLOUD_CONTROL_PERMISSION_HOST", "PLATFORM_HOST", "RESCUE_HOST",
                    "TRACKER_HOST", "PARTNER_HOST", "MAP_HOST", "UPGRADE_HOST"}) {
                // One KEY=base line per host key, so every host resolves to the same server.
                writer.write(key + "=" + base + "\n");
            }
            writer.write("RESCUE_SOCKET=" + socket + "\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the answers that the test's app still awaits arrive and reach that app's own objects:
     * the next test's app has other singletons (FragmentController shows its pages in the
     * activity bound last).
     */
    static void settle() {
        long end = System.currentTimeMillis() + 5_000;
        // quiet counts consecutive passes with nothing in flight, and any in-flight request sets
        // it back to 0. Five quiet passes about 30 ms apart end the loop, and after 5 s it also
        // ends, without failing.
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            quiet = server().inFlight() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A last idle delivers what arrived during the final sleep.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper until the condition holds (answers of the stand-ins arrive on other
     * threads and are handed to the main thread).
     */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached in 10 s");
                }
                // Between checks the main looper runs what other threads handed it, then the loop
                // waits 20 ms.
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // One more idle after the condition holds runs work queued together with the result.
            ShadowLooper.idleMainLooper();
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(String className) {
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
            // setAccessible lets a private constructor be called.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(String className, String fieldName, Object value) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            // The null receiver addresses a static field: a null value clears it, and a Boolean is
            // unboxed into a boolean field.
            field.set(null, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
