/*
 * Supplies the base URL for vehicle requests. When withRetrofit receives a built Retrofit
 * instance, it creates and keeps the VehicleService proxy and returns itself so calls can be
 * chained. The constructor passes the builder and Retrofit instance straight to
 * BaseServiceDelegate.
 */
package com.quamedex.dofunassistant.main.module.me.model;

import android.support.annotation.NonNull;

import com.quamedex.dofunassistant.main.base.BaseServiceDelegate;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;

import retrofit2.Retrofit;

public class VehicleServiceDelegate extends BaseServiceDelegate{

    private VehicleService service;

    public VehicleServiceDelegate(Retrofit.Builder builder, Retrofit retrofit) {
        super(builder, retrofit);
    }

    @NonNull
    @Override
    public String getBaseUrl() {
        return AppConstant.QuameDexUrl.quamedexBaseUrl;
    }

    @Override
    public BaseServiceDelegate withRetrofit(Retrofit retrofit) {
        service = retrofit.create(VehicleService.class);

        return this;
    }


}
