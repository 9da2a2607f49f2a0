/*
 * Retrofit interface for fetching registered vehicle info. It sends a JSON POST to
 * getCarRegisterInfo.json under the client's base URL and returns an RxJava Observable of the
 * wrapped response.
 */
package com.quamedex.dofunassistant.main.module.me.model;

import com.quamedex.dofunassistant.main.module.me.bean.VehicleResponseBody;
import com.quamedex.dofunassistant.main.network.ResponseJava;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface VehicleService {

    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("getCarRegisterInfo.json")
    Observable<ResponseJava<VehicleResponseBody>> getVehicleInfo(@Body RequestBody ro);

}
