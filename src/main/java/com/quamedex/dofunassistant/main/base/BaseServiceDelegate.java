/*
 * Keeps a Retrofit instance for one service and rebuilds it when the shared instance points at a
 * different base URL.
 */
package com.quamedex.dofunassistant.main.base;

import android.support.annotation.NonNull;

import java.util.Objects;

import retrofit2.Retrofit;

public abstract class BaseServiceDelegate {

    public BaseServiceDelegate(Retrofit.Builder builder, Retrofit retrofit) {
        updateRetrofit(builder, retrofit);
    }

    public abstract BaseServiceDelegate withRetrofit(Retrofit retrofit);

    @NonNull
    public abstract String getBaseUrl();

    public void updateRetrofit(Retrofit.Builder builder, Retrofit retrofit) {
        // The URLs are compared as exact strings. Because the constructor calls this, the
        // overrides run before subclass field initialisers.
        withRetrofit(!Objects.equals(getBaseUrl(), retrofit.baseUrl().url().toString()) ? builder.baseUrl(getBaseUrl()).build() : retrofit);
    }

}
