/*
 * Declares a Retrofit GET endpoint that geocodes an address with a key and emits the parsed result
 * as an Observable.
 */
package com.quamedex.dofunassistant.main.model;

import com.quamedex.dofunassistant.main.module.illegal.bean.GeocodesResultBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface AMapService {

    @GET("v3/geocode/geo" )
    Observable<GeocodesResultBean> geocodeLocation(@Query("key") String key, @Query("address") String address);
}
