/*
 * Retrofit GET to v3/geocode/geo that sends key and address as query parameters and emits the
 * parsed GeocodesResultBean.
 */
package com.quamedex.dofunassistant.main.manager;

import com.quamedex.dofunassistant.main.module.illegal.bean.GeocodesResultBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface AMapService {
    @GET("v3/geocode/geo")
    Observable<GeocodesResultBean> geocodeLocation(@Query("key") String key, @Query("address") String address);
}
