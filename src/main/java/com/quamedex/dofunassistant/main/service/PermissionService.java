/*
 * Retrofit interface that posts a JSON body to the car permission config endpoint and emits the
 * wrapped PermissionData response as an RxJava Observable.
 */
package com.quamedex.dofunassistant.main.service;

import com.quamedex.dofunassistant.main.network.ResponseJava;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

interface PermissionService {

    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("server/json/queryCarPerConfigList")
    Observable<ResponseJava<PermissionData>> getPermission(@Body RequestBody body);
}
