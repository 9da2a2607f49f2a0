/*
 * Builds Retrofit service proxies for the endpoints declared in DataCallApi. createDataCallApi
 * passes Gson conversion and RxJava call adaptation to createService. createService reads the base
 * URL from the KKBTracker singleton and gives every request made through the proxy a fixed set of
 * identifying headers. The base URL is captured once, when the proxy is built, so changing it in
 * the tracker later does not affect proxies that already exist.
 */
package com.norrelix.data.api;

import com.norrelix.data.KKBTracker;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * this is apis core send request
 *
 */
public class DataRequest {

	public static DataCallApi createDataCallApi() {
        return createService(DataCallApi.class, GsonConverterFactory.create(), RxJavaCallAdapterFactory.create());
    }

	/**
	 * Either factory may be null, in which case only Retrofit's built-in converters and call
	 * adapters apply. Each call builds a fresh OkHttpClient and Retrofit instance, so nothing is
	 * shared between services.
	 */
	public static <T> T createService(Class<T> service, Converter.Factory converterFactory, CallAdapter.Factory callFactory) {

		String baseUrl = KKBTracker.getInstance().getBaseUrl();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        if (converterFactory != null) {
            builder.addConverterFactory(converterFactory);
        }
        if (callFactory != null) {
            builder.addCallAdapterFactory(callFactory);
        }

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // Header values are read on every request. OkHttp throws if any of them is null, so
                // an unset (optional) channel is sent as an empty x-did.
                Request request = original.newBuilder()
                        .addHeader("x-from", "rvm")
                        .addHeader("x-brand", KKBTracker.getInstance().getAppKey())
                        .addHeader("x-imei", KKBTracker.getInstance().getAppId())
                        .addHeader("x-did", KKBTracker.getInstance().getChannel() == null ? "" : KKBTracker.getInstance().getChannel())
                        .addHeader("User-Agent", KKBTracker.getInstance().getUserAgent())
                        .build();
                return chain.proceed(request);
            }
        });
        // Only the connect timeout is set here, so read and write timeouts keep OkHttp's defaults.
        httpClient.connectTimeout(15, TimeUnit.SECONDS);
        httpClient.retryOnConnectionFailure(true);

        builder.client(httpClient.build());
        Retrofit retrofit = builder.build();
        return retrofit.create(service);}

}
