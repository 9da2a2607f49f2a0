/*
 * Declares the Retrofit endpoint that looks up a vehicle's violations by licence, frame and engine
 * number, device id and signature.
 */
package com.quamedex.dofunassistant.main.module.illegal.model;

import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfoBody;
import com.quamedex.dofunassistant.main.network.ResponseJava;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface IllegalService {

    /**
     * The path is relative to the delegate's base URL. Each argument is sent as a query parameter
     * of the given name, and sig carries the request signature.
     */
    @GET("queryVehicleViolationInfo")
    Observable<ResponseJava<IllegalInfoBody>> getIllegalInfo(
            @Query("appid") String appId,
            @Query("licenceno") String carno,
            @Query("carframeno") String carframeno,
            @Query("engineno") String engineno,
            @Query("deviceId") String deviceId,
            @Query("sig") String sig);
}
