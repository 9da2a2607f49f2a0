/*
 * Background service that drives trip recording from ignition events. onStartCommand passes the
 * "analysis_key" extra to a Monitor, which calls back through OnTripChangedListener to start or
 * stop a TripTracker, commit or discard temp files, upload trips via TripTransfer and fetch
 * configuration from the server. The current TripSettings is shared with the Monitor and with each
 * new TripTracker, and it is replaced when fetched configuration arrives. A connectivity receiver,
 * registered for the service's lifetime, uploads pending trips whenever WiFi or mobile data
 * connects.
 */
package com.norrelix.data.trip;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.norrelix.data.api.DataRequest;
import com.norrelix.data.pojos.KConfiguration;
import com.norrelix.data.pojos.Model;
import com.norrelix.data.utils.PubCache;

import java.util.HashMap;

import retrofit2.Response;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class KKBService extends Service implements OnTripChangedListener {

    /**
     * Loaded from preferences in onCreate, falling back to a fresh TripSettings, and replaced by a
     * new object in handleConfig.
     */
    TripSettings settings;
    private TripTransfer transfer;
    private Monitor monitor;
    /**
     * Set by startTrip and cleared by stopTrip, so it is non-null only while a trip is being
     * recorded.
     */
    private TripTracker tripTracker;
    private NetworkChangedReceiver networkReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        transfer = new TripTransfer(getApplicationContext());
        // Settings must exist before the Monitor is built, because the Monitor reads its
        // thresholds whenever it evaluates a trip.
        settings = TripHelper.loadSettings(getApplicationContext());
        if (settings == null) {
            settings = new TripSettings();
        }
        // onStartCommand进行了监听~
        monitor = new Monitor(getApplicationContext());
        monitor.setSettings(settings);
        // The Monitor calls back into this service for every trip action, so the listener must be
        // set before any start command arrives.
        monitor.setListener(this);

        // 网络监听广播 监听是否上传~
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangedReceiver();
        // Paired with unregisterReceiver in onDestroy; the receiver starts uploads on connectivity
        // changes.
        registerReceiver(networkReceiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent; this check
        // skips it, so the monitor sees no event.
        if (intent != null && intent.getExtras() != null) {
            String accState = intent.getExtras().getString("analysis_key");
            monitor.onAccStateChanged(accState);
        }
        return START_STICKY;
    }

    @Override
    public void onNewTripReady() {
    }

    @Override
    public void fetchConfiguration() {
        // The request carries only the current time in milliseconds under "ts". The call runs on
        // the io scheduler and the result is handled on the main thread, where handleConfig
        // updates settings.
        HashMap map = new HashMap<>();
        long millis = System.currentTimeMillis();
        map.put("ts", millis);
        DataRequest.createDataCallApi()
                .ignite(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<Model<KConfiguration>>>() {
                    @Override
                    public void call(Response<Model<KConfiguration>> modelResponse) {
                        handleConfig(modelResponse);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }
                });


    }

    @Override
    public void startTrip(TripInfo trip) {
        // A new tracker is made for each trip and given the current settings before start, because
        // start reads gravity and the acceleration threshold from them.
        tripTracker = new TripTracker(getApplicationContext());
        tripTracker.setSettings(settings);
        tripTracker.start(trip);
    }

    @Override
    public TripInfo stopTrip() {
        // Returns null when no trip is being tracked, so a second call after a stop also returns
        // null.
        TripInfo trip = null;
        if (tripTracker != null) {
            trip = tripTracker.finish();
            tripTracker = null;
        }
        return trip;
    }

    @Override
    public void finalizeTrip(long tripTime) {
        TripHelper.commitTripFiles(tripTime);
    }

    @Override
    public void discardTrip(long tripTime) {
        TripHelper.discardTempFiles(tripTime);
    }

    @Override
    public void fetchTripStatus() {
        HashMap map = new HashMap<>();
        long millis = System.currentTimeMillis();
        map.put("ts", millis);
        DataRequest.createDataCallApi()
                .stall(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<HashMap>>() {
                    @Override
                    public void call(Response<HashMap> hashMapResponse) {
                        handleStallResponse(hashMapResponse);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }
                });

    }

    @Override
    public void uploadTrip(long tripId) {
        transfer.uploadTrip(tripId);
    }

    @Override
    public void uploadTrips() {
        transfer.upload();
    }


    private void handleStallResponse(Response<HashMap> hashMapResponse) {
    }

    private void handleError(Throwable throwable) {

    }

    private void handleConfig(Response<Model<KConfiguration>> modelResponse) {
        // Requires both a successful HTTP status and a non-null data payload; otherwise the
        // current settings stay in place.
        if (modelResponse.isSuccessful() && modelResponse.body().data != null) {

            KConfiguration configuration = modelResponse.body().data;

            //保存用户配置
            PubCache.getInstance().saveConfig(configuration);
            // Building a fresh object keeps intervalMillis at its 5-minute default. A TripTracker
            // already running keeps its reference to the previous settings, so only trips started
            // later use the new values.
            TripSettings newSettings = new TripSettings();
            newSettings.gravity = configuration.gravity;
            newSettings.lineThreshold = configuration.lineThreshold;
            newSettings.speedThreshold = configuration.speedThreshold;
            newSettings.accelerationThreshold = configuration.accelerationThreshold;
            settings = newSettings;
            monitor.setSettings(settings);
            TripHelper.saveSettings(getApplicationContext(), settings);
        }

    }


    public class NetworkChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null && NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                    // Uploads only when the connected network is WiFi or mobile data and is
                    // reported available; other network types and disconnect events are ignored.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        uploadTrips();
                    }
                }
            }
        }
    }
}
