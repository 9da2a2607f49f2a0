/*
 * Builds the app's network clients once. A single OkHttpClient with a 30-second connect timeout,
 * Gson conversion and RxJava call adaptation feed one Retrofit.Builder, and a Retrofit with the
 * configured base URL is built from it. Each service delegate receives both the builder and that
 * Retrofit, and callers reach the delegates through getInstance.
 */
package com.quamedex.dofunassistant.main.manager;

import com.quamedex.dofunassistant.main.model.UserServiceDelegate;
import com.quamedex.dofunassistant.main.module.illegal.model.AMapServiceDelegate;
import com.quamedex.dofunassistant.main.module.illegal.model.IllegalServiceDelegate;
import com.quamedex.dofunassistant.main.module.me.model.VehicleServiceDelegate;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServiceFactory {
    private final IllegalServiceDelegate illegalDelegate;
    private final VehicleServiceDelegate vehicleDelegate;
    private final AMapServiceDelegate aMapDelegate;
    private final UserServiceDelegate userDelegate;

    private ApiServiceFactory() {
        // 30 * 1000 ms is 30 seconds; read and write timeouts keep OkHttp's defaults.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .build();

        GsonConverterFactory gsonFactory = GsonConverterFactory.create();
        RxJavaCallAdapterFactory rxJavaFactory = RxJavaCallAdapterFactory.create();

        Retrofit.Builder builder = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(gsonFactory)
                .addCallAdapterFactory(rxJavaFactory);

        // This is the default base URL for the QuameDex services.
        Retrofit retrofit = builder.baseUrl(AppConstant.QuameDexUrl.quamedexBaseUrl).build();

        // The delegates are created in the constructor, so their getters never return null.
        illegalDelegate = new IllegalServiceDelegate(builder, retrofit);
        vehicleDelegate = new VehicleServiceDelegate(builder, retrofit);
        aMapDelegate = new AMapServiceDelegate(builder, retrofit);
        userDelegate = new UserServiceDelegate(builder, retrofit);
    }

    public static ApiServiceFactory getInstance() {
        return InstanceHolder.instance;
    }

    public IllegalServiceDelegate getIllegalDelegate() {
        return illegalDelegate;
    }

    public VehicleServiceDelegate getVehicleDelegate() {
        return vehicleDelegate;
    }

    public AMapServiceDelegate getAMapDelegate() {
        return aMapDelegate;
    }

    public UserServiceDelegate getUserDelegate() {
        return userDelegate;
    }

    /**
     * The holder class is initialized on the first getInstance call, so construction is lazy and
     * JVM class initialization runs it once.
     */
    private static class InstanceHolder {
        static ApiServiceFactory instance = new ApiServiceFactory();
    }
}
