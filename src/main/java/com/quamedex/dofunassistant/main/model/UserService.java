/*
 * Retrofit interface for the user endpoints: device binding info, vehicle unbinding, logout, one
 * day's driving grade and a configuration fetch. The POST methods take a RequestBody built by the
 * caller. The grade query instead sends its signed values as query parameters. Every call emits
 * the server's ResponseJava wrapper.
 */
package com.quamedex.dofunassistant.main.model;

import com.quamedex.dofunassistant.main.module.evaluation.bean.DrivingEvaluationBean;
import com.quamedex.dofunassistant.main.module.me.bean.UserResponseBean;
import com.quamedex.dofunassistant.main.network.ResponseJava;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface UserService {

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("userDeviceBindStt")
    Observable<ResponseJava<UserResponseBean>> getUserInfo(@Body RequestBody body);

    @POST("appUnBindingCarOperation.json")
    Observable<ResponseJava> userUnbindingVehicle(@Body RequestBody body);

    @POST("loginOut.json")
    Observable<ResponseJava> userLogout(@Body RequestBody body);

    /**
     * The Java parameter cid is sent under the query name device.
     */
    @GET("queryUserDriveGrade")
    Observable<ResponseJava<DrivingEvaluationBean>> getNorreLixDayData(@Query("datetime") String datetime,
                                                                        @Query("appid") String appid,
                                                                        @Query("device") String cid,
                                                                        @Query("sig") String sig);

    @POST("appConfigGet")
    Observable<ResponseJava> getFeedbackQRCode(@Body RequestBody body);
}
