package com.norrelix.data.api;

import com.norrelix.data.pojos.KAnalytic;
import com.norrelix.data.pojos.KAssessment;
import com.norrelix.data.pojos.KConfiguration;
import com.norrelix.data.pojos.KInsurance;
import com.norrelix.data.pojos.KViolation;
import com.norrelix.data.pojos.Model;
import com.norrelix.data.pojos.TripResult;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 接口
 *
 */
public interface DataCallApi {

    // 配置参数
    @GET("/1.1/device/config")
    Observable<Response<Model<KConfiguration>>> config();

    // 行程记录
    @GET("/1.1/trips/latest")
    Observable<Model<TripResult>> queryTripRecords(@Header("last-updated") long time);

    // 删除行程
    @POST("/1.1/trips/{trip_id}")
    Observable<Response<HashMap>> deleteTrip(@Header("X-HTTP-Method-Override") String methodOverride,
                                                 @Path("trip_id") String trip_id);


    //警告记录
    @GET("/1.1/tv")
    Observable<Response<Model<KViolation>>> queryViolationRecords(@Header("last-updated") long time);

    //特殊数据
    @PUT("/1.1/tv/city")
    Observable<Response<Model<KViolation>>> addRulesCity(@Header("X-HTTP-Method-Override") String methodOverride, @Header("last-updated") long time, @Body HashMap data);

    //成绩单记录
    @GET("/1.2/scores/latest")
    Observable<Model<KAnalytic>> queryAnalytics(@Header("last-updated") long lastUpdated);

    //成绩单详情
    @GET("/1.2/report/latest")
    Observable<Model<KAssessment>> queryAssessments(@Header("last-updated") long lastUpdated);

    //保险测试
    @GET("/1.2/credits/insurance")
    Observable<Model<KInsurance>> queryInsurance();


    //设置打火
    @POST("/1.1/device/ignite")
    Observable<Response<Model<KConfiguration>>> ignite(@Body HashMap data);

    //熄火
    @POST("/1.1/device/stall")
    Observable<Response<HashMap>> stall(@Body HashMap data);

    //发送验证码
    @POST("/1.1/send/rvmreg")
    Observable<Response<HashMap>> sendVerifyCode(@Body HashMap data);

    //上传行程数据
    @Multipart
    @POST("/1.1/trips")
    Observable<HashMap> uploadTrip(@PartMap HashMap<String, RequestBody> partMap);

    //绑定
    @POST("/1.1/register/rvm")
    Observable<Response<HashMap>> bind(@Body HashMap data);

    //修改车辆信息
    @POST("/1.1/update/rvm")
    Observable<Response<HashMap>> bindCarInfo(@Body HashMap data);


}
