/*
 * Reads the stored vehicle identifiers into a VehicleBean and sends vehicle records to the server.
 * Registration and change both build a sorted parameter map from the bean, sign it with an MD5
 * digest of the entries plus a constant string, and post it to the same car-register endpoint.
 * Change differs only by also sending carId. Each parsed JSON response is handed whole to the
 * caller's listener without checking any code.
 */
package com.quamedex.dofunassistant.main.module.me.model;

import android.content.Context;

import com.quamedex.dofunassistant.main.module.me.bean.VehicleBean;
import com.quamedex.dofunassistant.main.module.me.contract.VehicleInfoContract;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.MD5Util;
import com.quamedex.dofunassistant.main.utils.OkHttpUtils;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;
import com.quamedex.dofunassistant.main.utils.StringUtil;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆信息 数据请求层
 */

public class VehicleInfoModel implements VehicleInfoContract.Model {
    private static final String TAG = "VehicleInfoModel";
    /**
     * Used only for the preference reads in loadVehicle; the submit methods read nothing from
     * preferences.
     */
    private Context context;

    public VehicleInfoModel(Context context) {
        this.context = context;
    }

    @Override
    public VehicleBean loadVehicle() {
        // Reads default to null, and this method does not set the user, model, series, brand or
        // car ids that the submit methods send.
        String engine = PreferencesUtils.getStringIn(context, "df_user", "engineNo", null);
        String name = PreferencesUtils.getStringIn(context, "df_user", "modelName", null);
        String plate = PreferencesUtils.getStringIn(context, "df_user", "licenceNo", null);
        String frame = PreferencesUtils.getStringIn(context, "df_user", "carframeNo", null);

        VehicleBean bean = new VehicleBean();
        bean.setEngineNo(engine);
        bean.setCarName(name);
        bean.setCarFrameNo(frame);
        bean.setPlateNo(plate);
        return bean;
    }

    @Override
    public void commitVehicleInfo(final commitVehicleInfoListener listener, VehicleBean bean) {
        Map<String, String> params = new TreeMap<>();

        // The seven keys here form the signed content; appid and sig are put after the digest, so
        // they stay outside it.
        params.put("userId", bean.getUserId());
        params.put("engineNo", bean.getEngineNo());
        params.put("licenceNo", bean.getPlateNo());
        params.put("carframeNo", bean.getCarFrameNo());
        params.put("modelId", bean.getModelId());
        params.put("seriesId", bean.getSeriesId());
        params.put("brandId", bean.getBrandId());

        String temp = StringUtil.concatSortedParams(params);
        String sig = MD5Util.md5(temp + "YOUR_APP_SECRET").toString();

        params.put("appid", "YOUR_APP_ID");
        params.put("sig", sig);
        LogUtils.e(TAG,"车辆信息注册");
        OkHttpUtils.postJson(AppConstant.QuameDexUrl.getUpdateCarRegisterUrl(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures reach the listener as the exception's string form.
                listener.onFailure("" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                        String re = response.body().string();
                    LogUtils.e(TAG, "注册车辆信息返回:" + re);
                    JSONObject obj = new JSONObject(re);
                    // The whole response object is passed on, so the listener, not this class,
                    // decides whether the server accepted the registration.
                    listener.onSuccess(obj);
                } catch (JSONException e) {
                    // A body that is not JSON reaches the failure callback.
                    listener.onFailure(e + "");
                    e.printStackTrace();
                }
            }
        }, params);
    }

    @Override
    public void changeVehicleInfo(final ChangeVehicleInfoListener listener, VehicleBean bean) {
        Map<String, String> params = new TreeMap<>();
        // carId is the only key added compared with registration, and it is covered by the
        // signature because it is put before the digest is computed.
        params.put("carId", bean.getCarId());
        params.put("userId", bean.getUserId());
        params.put("engineNo", bean.getEngineNo());
        params.put("licenceNo", bean.getPlateNo());
        params.put("carframeNo", bean.getCarFrameNo());
        params.put("modelId", bean.getModelId());
        params.put("seriesId", bean.getSeriesId());
        params.put("brandId", bean.getBrandId());

        String temp = StringUtil.concatSortedParams(params);
        String sig = MD5Util.md5(temp+"YOUR_APP_SECRET").toString();

        params.put("appid", "YOUR_APP_ID");
        params.put("sig", sig);
        LogUtils.e(TAG,"车辆信息修改");
        OkHttpUtils.postJson(AppConstant.QuameDexUrl.getUpdateCarRegisterUrl(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure("" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    LogUtils.e(TAG, "修改车辆信息返回:" + result);
                    JSONObject obj = new JSONObject(result);
                    // As with registration, success here means only that the body parsed as JSON;
                    // the listener sees the raw object.
                    listener.onSuccess(obj);
                } catch (JSONException e) {
                    listener.onFailure(e + "");
                    e.printStackTrace();
                }
            }
        }, params);
    }

    //注册车辆回调接口
    public interface commitVehicleInfoListener {
        //回调成功参数
        void onSuccess(JSONObject dataObjects);

        //回调失败参数
        void onFailure(String str);
    }

    //修改车辆回调接口
    public interface ChangeVehicleInfoListener {
        //回调成功参数
        void onSuccess(JSONObject dataObjects);

        //回调失败参数
        void onFailure(String str);
    }
}
