/*
 * Wraps a Retrofit AMapService that turns an address text into geocode results. withRetrofit must
 * be called first to create the service. geocode then sends the address with a fixed key and
 * applies the shared scheduler transformer. The base URL comes from a host constant.
 */
package com.quamedex.dofunassistant.main.module.illegal.model;

import android.support.annotation.NonNull;

import com.quamedex.dofunassistant.main.base.BaseServiceDelegate;
import com.quamedex.dofunassistant.main.model.AMapService;
import com.quamedex.dofunassistant.main.module.illegal.bean.GeocodesResultBean;
import com.quamedex.dofunassistant.main.utils.ConstantHelper;
import com.quamedex.dofuncommon.baserx.RxSchedulers;

import retrofit2.Retrofit;

import rx.Observable;

public class AMapServiceDelegate extends BaseServiceDelegate {

    private AMapService aMapService;

    public AMapServiceDelegate(Retrofit.Builder retrofitBuilder, Retrofit retrofit) {
        super(retrofitBuilder, retrofit);
    }

    @Override
    public BaseServiceDelegate withRetrofit(Retrofit mRetrofit) {
        // This must run before geocode; until then aMapService is null and geocode would throw a
        // NullPointerException.
        aMapService = mRetrofit.create(AMapService.class);
        return this;
    }
    private static final String apiKey ="YOUR_AMAP_API_KEY";
    /**
     * Nothing is sent until the returned Observable is subscribed. The transformer decides the
     * threads the request and its result use.
     */
    public Observable<GeocodesResultBean> geocode(String addressStr) {
        return aMapService.geocodeLocation(apiKey,addressStr)
                .compose(RxSchedulers.<GeocodesResultBean>applySchedulers(true));
    }


    @NonNull
    @Override
    public String getBaseUrl() {
        return ConstantHelper.Api.mapHostKey;
    }
}
