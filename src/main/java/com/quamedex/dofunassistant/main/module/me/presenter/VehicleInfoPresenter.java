/*
 * Loads the stored vehicle into the view and sends vehicle edits to the server. Whether the bean
 * already has a car id decides between creating a new record and changing an existing one. After a
 * reply with code CD000001, the server's car id and the bean's vehicle fields are written to the
 * df_user preferences and the view shows success. Any other code, a transport failure or a reply
 * missing an expected JSON key ends in showFailure.
 */
package com.quamedex.dofunassistant.main.module.me.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.quamedex.dofunassistant.main.module.me.bean.VehicleBean;
import com.quamedex.dofunassistant.main.module.me.contract.VehicleInfoContract;
import com.quamedex.dofunassistant.main.module.me.model.VehicleInfoModel;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.OkHttpUtils;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleInfoPresenter implements VehicleInfoContract.Presenter {

    private static final String TAG = "VehicleInfoPresenter";
    private Context context;
    private VehicleInfoContract.View view;
    private VehicleInfoModel model;

    public VehicleInfoPresenter(Context context, VehicleInfoContract.View view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        model = new VehicleInfoModel(context);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadInfo() {
        VehicleBean bean = model.loadVehicle();
        view.showVehicle(bean);
    }

    @Override
    public void submit(final VehicleBean bean) {
        // Without a network the loading indicator is hidden and nothing is sent.
        if (!OkHttpUtils.isNetworkConnected(context)) {
            view.hideLoading();
            return;
        } else {
            view.showLoading();
            // An empty or null carId sends the bean to commitVehicleInfo to create a record;
            // otherwise changeVehicleInfo updates the existing one.
            if (TextUtils.isEmpty(bean.getCarId())) {
                model.commitVehicleInfo(new VehicleInfoModel.commitVehicleInfoListener() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            if (data.getString("code").equals("CD000001")) {
                                // The new record's id is read from body.entityList.id;
                                // getJSONObject and getString throw JSONException if any of these
                                // keys is absent, which lands in the catch below.
                                JSONObject body = data.getJSONObject("body");
                                JSONObject entityList = body.getJSONObject("entityList");
                                // carId is written only after every lookup above has succeeded, so
                                // a malformed reply stores nothing.
                                PreferencesUtils.putStringIn(context, "df_user", "carId", entityList.getString("id"));
                                saveVehiclePreferences(bean);
                                view.showSuccess();
                            } else {
                                view.showFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.showFailure();
                        }
                    }

                    @Override
                    public void onFailure(String string) {
                        view.showFailure();
                    }
                }, bean);
            } else {
                model.changeVehicleInfo(new VehicleInfoModel.ChangeVehicleInfoListener() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            if (data.getString("code").equals("CD000001")) {
                                JSONObject body = data.getJSONObject("body");
                                // The change reply carries the id directly as body.carid, a
                                // different shape from the create reply.
                                PreferencesUtils.putStringIn(context, "df_user", "carId", body.getString("carid"));
                                saveVehiclePreferences(bean);
                                view.showSuccess();
                            } else {
                                view.showFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // This branch also logs the exception through LogUtils before
                            // reporting failure.
                            LogUtils.e(TAG, "" + e);
                            view.showFailure();
                        }
                    }

                    @Override
                    public void onFailure(String code) {
                        view.showFailure();
                    }
                }, bean);
            }
        }
    }

    /**
     * Stores the bean's vehicle fields under their df_user keys; the plate number goes to
     * licenceNo and the frame number to carframeNo.
     */
    private void saveVehiclePreferences(VehicleBean bean) {
        PreferencesUtils.putStringIn(context, "df_user", "modelName", bean.getCarName());
        PreferencesUtils.putStringIn(context, "df_user", "engineNo", bean.getEngineNo());
        PreferencesUtils.putStringIn(context, "df_user", "carframeNo", bean.getCarFrameNo());
        PreferencesUtils.putStringIn(context, "df_user", "licenceNo", bean.getPlateNo());
        PreferencesUtils.putStringIn(context, "df_user", "brandId", bean.getBrandId());
        PreferencesUtils.putStringIn(context, "df_user", "seriesId", bean.getSeriesId());
        PreferencesUtils.putStringIn(context, "df_user", "modelId", bean.getModelId());
    }

}
