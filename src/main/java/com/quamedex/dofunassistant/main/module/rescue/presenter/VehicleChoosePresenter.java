/*
 * Drives a stepwise vehicle picker: a brand list, then a factory list, series list, year list and
 * model list, each shown through a VehicleChooseView. Brands come from a local table when it has
 * rows; otherwise they are downloaded once, written to that table on a new thread and shown. Each
 * later step takes the position the user tapped plus the list the caller was shown, reads ids from
 * that item, and sends a GET whose sig is an MD5 over the sorted query parameters followed by an
 * API key. A reply with status "0" has every element of its data array mapped to VehicleType and
 * handed to showVehicleData, tagged with a constant naming the step. The only state the methods
 * share is the view, the context and the table helper; steps are linked only by the lists the
 * caller passes back in.
 */
package com.quamedex.dofunassistant.main.module.rescue.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.dao.ModelTableOperate;
import com.quamedex.dofunassistant.main.module.rescue.bean.ModelBean;
import com.quamedex.dofunassistant.main.module.rescue.bean.VehicleType;
import com.quamedex.dofunassistant.main.module.rescue.ui.view.VehicleChooseView;
import com.quamedex.dofunassistant.main.utils.JsonUtils;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.MD5Util;
import com.quamedex.dofunassistant.main.utils.OkHttpUtils;
import com.quamedex.dofunassistant.main.utils.StringUtil;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleChoosePresenter {
    private static String TAG = "VehicleChoosePresenter";
    /**
     * Receives every loading toggle, list and message; it is called from OkHttp callbacks and, for
     * the first brand download, from a plain background Thread.
     */
    private VehicleChooseView view;
    /**
     * Used for the connectivity check and to resolve the error and not-connected strings.
     */
    private Context context;

    /**
     * Shared by the cache read in loadVehicleModels and the inserts made on the download thread,
     * so the next loadVehicleModels call finds the rows written by an earlier download.
     */
    private ModelTableOperate modelTable;

    public VehicleChoosePresenter(VehicleChooseView view, Context context) {
        this.view = view;
        this.context = context;
        modelTable = new ModelTableOperate();
    }

    /**
     * Produces the brand list. It has two paths: a non-empty cached table is turned into
     * VehicleType items synchronously, and an empty one triggers a download whose results are both
     * cached and shown.
     */
    public void loadVehicleModels() {
        ArrayList<ModelBean> list = modelTable.queryAll();
        List<VehicleType> vehicleTypes = new ArrayList<>();
        // Loading is switched on before either path is chosen, so each path is responsible for
        // switching it off.
        view.showLoading(true);
        // Any cached row at all means the network is not consulted, so a partially filled table is
        // shown as is.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ModelBean model = list.get(i);
                VehicleType vehicleType = new VehicleType();
                // A null row is skipped and produces no entry; a row whose getters throw
                // NullPointerException is also dropped, because the add below is inside the try.
                if (model != null) {
                    try {
                        // the first cached row is the "#" header entry
                        if (i == 0) {
                            vehicleType.setCbi_initial(model.getCbi_initial());
                        } else {
                            // Rows after the first keep id, name, initial and image, the four
                            // fields the brand list needs; ids and the rest stay at VehicleType
                            // defaults for the header row.
                            vehicleType.setCbi_id(model.getCbi_id());
                            vehicleType.setCbi_name(model.getCbi_name());
                            vehicleType.setCbi_initial(model.getCbi_initial());
                            vehicleType.setCbi_image(model.getCbi_image());
                        }
                        vehicleTypes.add(vehicleType);
                    } catch (NullPointerException e) {
                    }
                }
            }
            view.showLoading(false);
            // Sent on the calling thread, unlike the download path, which sends its list from a
            // background thread.
            view.showBrands(vehicleTypes);
        } else {
            // Without a connection nothing is fetched and the not-connected message is shown
            // instead.
            if (OkHttpUtils.isNetworkConnected(context)) {
                LogUtils.e(TAG, AppConstant.QuameDexUrl.getBrandDataUrl());
                OkHttpUtils.get(AppConstant.QuameDexUrl.getBrandDataUrl(), new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.e(TAG, "获取车型数据返回:" + response);
                        // An empty or null body is treated the same as a failed request.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws JSONException when "status" is absent, which
                                // lands in the catch below. Only status "0" fills the list; any
                                // other non-empty value is reported as a network error.
                                String status = jsonObject.getString("status");
                                if (!TextUtils.isEmpty(status)) {
                                    if (status.equals("0")) {
                                        // getJSONArray throws JSONException when data is missing
                                        // or not an array, which goes to the network-error branch
                                        // below before any row is cached.
                                        final JSONArray dataArray = jsonObject.getJSONArray("data");
                                        // Parsing each element and inserting it into the table run
                                        // on a new thread rather than the callback thread.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                List<VehicleType> vehicleTypes = new ArrayList<>();
                                                // The shown list and the table both start with a "#"
                                                // entry that has only an initial set; this is the
                                                // row the cache path treats specially at index 0.
                                                VehicleType type = new VehicleType();
                                                type.setCbi_initial("#");
                                                vehicleTypes.add(type);
                                                ModelBean bean = new ModelBean();
                                                bean.setCbi_initial("#");
                                                modelTable.insert("VEHICLE_MODEL", bean);
                                                // Each element is parsed twice from the same JSON
                                                // text, once as VehicleType for display and once as
                                                // ModelBean for the table, so both lists keep the
                                                // same order. Example: three data elements give four
                                                // items shown and four rows inserted, the "#" entry
                                                // first.
                                                for (int i = 0; i < dataArray.length(); i++) {
                                                    try {
                                                        VehicleType vehicleType = JsonUtils.fromJson(dataArray.getJSONObject(i).toString(), VehicleType.class);
                                                        ModelBean modelBean = JsonUtils.fromJson(dataArray.getJSONObject(i).toString(), ModelBean.class);
                                                        LogUtils.e(TAG, modelBean.toString());
                                                        vehicleTypes.add(vehicleType);
                                                        modelTable.insert("VEHICLE_MODEL", modelBean);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                view.showLoading(false);

                                                view.showBrands(vehicleTypes);
                                            }
                                        }).start();
                                    } else {
                                        // A non-"0" status caches nothing, so the next call tries
                                        // the download again.
                                        view.showLoading(false);
                                        view.showMessage(context.getString(R.string.network_error), 1);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                view.showLoading(false);
                                view.showMessage(context.getString(R.string.network_error), 1);
                            }
                        } else {
                            view.showLoading(false);
                            view.showMessage(context.getString(R.string.network_error), 1);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        view.showLoading(false);
                        view.showMessage(context.getString(R.string.network_error), 1);
                    }
                });

            } else {
                view.showMessage(context.getString(R.string.network_not_connected), 1);
            }
        }
    }

    /**
     * Loads the factories for the brand at the tapped position. With flag 0 the item read is the
     * one after position; otherwise it is the item at position itself.
     */
    public void loadManufacturers(int position, List<VehicleType> vehicleTypes, int flag) {
        int brandId;
        if (flag == 0) {
            // Keeps position+1 inside the list. Example with a list of size 5: position 4 becomes
            // 3 and item 4 is read; position 2 reads item 3. A list of size 1 with position 0
            // gives position -1 and item 0. An empty list makes get throw.
            if (position + 1 == vehicleTypes.size()) position--;
            VehicleType vehicleType = vehicleTypes.get(position + 1);
            brandId = vehicleType.getCbi_id();
        } else {
            VehicleType vehicleType = vehicleTypes.get(position);
            brandId = vehicleType.getCbi_id();
        }
        // The id is read before the connectivity check, so an out-of-range position throws even
        // when offline.
        if (OkHttpUtils.isNetworkConnected(context)) {
            view.showLoading(true);
            String apiKey = "YOUR_API_KEY";
            String appId = "YOUR_APP_ID";
            // TreeMap keeps keys in ascending order, which is the order the parameters are
            // concatenated in before hashing.
            Map<String, String> params = new TreeMap<String, String>();
            params.put("brand_id", brandId+"");
            // The signature covers only the request parameters plus the API key; appid is sent but
            // is not part of the hashed string.
            String sig = MD5Util.md5(StringUtil.concatSortedParams(params) + apiKey);
            String manufacturerUrl = AppConstant.QuameDexUrl.getCarFactoryUrl() + "appid=" + appId + "&brand_id=" + brandId + "&sig=" + sig;
            LogUtils.e(TAG, "请求汽车厂商:" + manufacturerUrl);
            OkHttpUtils.get(manufacturerUrl, new OkHttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    // Loading is cleared first, so every success outcome, error or not, leaves it
                    // off.
                    view.showLoading(false);
                    LogUtils.e(TAG, "接收到汽车厂商数据返回:" + response);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // An empty status string matches neither branch, so the view gets
                            // neither data nor a message.
                            if (!TextUtils.isEmpty(status)) {
                                if (status.equals("0")) {
                                    // Unlike the brand download, nothing is cached here; each call
                                    // fetches again, and parsing runs on the callback thread.
                                    JSONArray dataArray = jsonObject.getJSONArray("data");
                                    List<VehicleType> vehicleTypes = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        VehicleType vehicleType = JsonUtils.fromJson(dataArray.getJSONObject(i).toString(), VehicleType.class);
                                        LogUtils.e(TAG, vehicleType.toString());
                                        vehicleTypes.add(vehicleType);
                                    }
                                    view.showVehicleData(vehicleTypes, AppConstant.vehicleChoose.MANUFACTURER);
                                    LogUtils.e(TAG, "汽车厂商为" + vehicleTypes);
                                } else {
                                    view.showMessage(context.getString(R.string.network_error), 1);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.showMessage(context.getString(R.string.network_error), 1);
                        }
                    } else {
                        view.showMessage(context.getString(R.string.network_error), 1);
                    }

                }

                @Override
                public void onError(Exception e) {
                    view.showLoading(false);
                    view.showMessage(context.getString(R.string.network_error), 1);
                }
            });


        } else {
            view.showMessage(context.getString(R.string.network_not_connected), 1);
        }
    }

    /**
     * Loads the series for the factory at the tapped position, keyed by that item's group name
     * instead of a numeric id.
     */
    public void loadVehicleTypes(int position, List<VehicleType> vehicleTypes) {
        VehicleType vehicleType = vehicleTypes.get(position);
        // The group name is put into the URL as is, with no encoding step in this method.
        String typeName = vehicleType.getCsi_group();
        if (OkHttpUtils.isNetworkConnected(context)) {
            String apiKey = "YOUR_API_KEY";
            String appId = "YOUR_APP_ID";
            Map<String, String> params = new TreeMap<String, String>();
            // The same text is both the signed parameter and the query value, so the two stay
            // consistent.
            params.put("group_name", typeName);
            String sig = MD5Util.md5(StringUtil.concatSortedParams(params) + apiKey);
            String vehicleTypeUrl = AppConstant.QuameDexUrl.getCarSeriesUrl() + "appid=" + appId + "&group_name=" + typeName + "&sig=" + sig;
            LogUtils.e(TAG, "请求汽车厂商:" + vehicleTypeUrl);
            OkHttpUtils.get(vehicleTypeUrl, new OkHttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    LogUtils.e(TAG, "接收到汽车厂商数据返回:" + response);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (!TextUtils.isEmpty(status)) {
                                // Loading is cleared only inside this branch and in onError; the
                                // other outcomes leave it as it was.
                                if (status.equals("0")) {
                                    JSONArray dataArray = jsonObject.getJSONArray("data");
                                    List<VehicleType> vehicleTypes = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        VehicleType vehicleType = JsonUtils.fromJson(dataArray.getJSONObject(i).toString(), VehicleType.class);
                                        LogUtils.e(TAG, vehicleType.toString());
                                        vehicleTypes.add(vehicleType);
                                    }
                                    view.showLoading(false);
                                    LogUtils.e(TAG, "汽车厂商为" + vehicleTypes);
                                    view.showVehicleData(vehicleTypes, AppConstant.vehicleChoose.VEHICLETYPE);
                                } else {
                                    view.showMessage(context.getString(R.string.network_error), 1);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.showMessage(context.getString(R.string.network_error), 1);
                        }
                    } else {
                        view.showMessage(context.getString(R.string.network_error), 1);
                    }

                }

                @Override
                public void onError(Exception e) {
                    view.showLoading(false);
                    view.showMessage(context.getString(R.string.network_error), 1);
                }
            });


        } else {
            view.showMessage(context.getString(R.string.network_not_connected), 1);
        }
    }

    /**
     * Loads the available years for the series at the tapped position, using the series id and
     * brand id stored on that item.
     */
    public void loadYears(int position, List<VehicleType> vehicleTypes) {

        VehicleType vehicleType = vehicleTypes.get(position);
        int seriesId = vehicleType.getCsi_id();
        // The brand id is a String here, read from the series item, while loadManufacturers reads
        // it from the brand item as an int.
        String brandId = vehicleType.getCsi_brandid();

        if (OkHttpUtils.isNetworkConnected(context)) {
            String apiKey = "YOUR_API_KEY";
            String appId = "YOUR_APP_ID";
            Map<String, String> params = new TreeMap<String, String>();
            // In key order brand_id sorts before series_id, so the hashed string lists brand then
            // series, the same order used in the URL.
            params.put("brand_id", brandId);
            params.put("series_id", seriesId + "");
            String sig = MD5Util.md5(StringUtil.concatSortedParams(params) + apiKey);
            String yearUrl = AppConstant.QuameDexUrl.getCarYearUrl() + "appid=" + appId + "&brand_id=" + brandId + "&series_id=" + seriesId + "&sig=" + sig;
            LogUtils.e(TAG, "请求汽车年份数据:" + yearUrl);
            OkHttpUtils.get(yearUrl, new OkHttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    LogUtils.e(TAG, "接收到汽车年份数据返回:" + response);
                    // Loading is cleared as soon as a reply arrives, before the body is checked.
                    view.showLoading(false);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (!TextUtils.isEmpty(status)) {
                                if (status.equals("0")) {
                                    JSONArray dataArray = jsonObject.getJSONArray("data");
                                    List<VehicleType> vehicleTypes = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        VehicleType vehicleType = JsonUtils.fromJson(dataArray.getJSONObject(i).toString(), VehicleType.class);
                                        LogUtils.e(TAG, vehicleType.toString());
                                        vehicleTypes.add(vehicleType);
                                    }
                                    view.showVehicleData(vehicleTypes, AppConstant.vehicleChoose.VEHICLEYEAR);
                                    LogUtils.e(TAG, "汽车年份为" + vehicleTypes);
                                } else {
                                    view.showMessage(context.getString(R.string.network_error), 1);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.showMessage(context.getString(R.string.network_error), 1);
                        }
                    } else {
                        view.showMessage(context.getString(R.string.network_error), 1);
                    }

                }

                @Override
                public void onError(Exception e) {
                    view.showLoading(false);
                    view.showMessage(context.getString(R.string.network_error), 1);
                }
            });


        } else {
            view.showMessage(context.getString(R.string.network_not_connected), 1);
        }

    }

    /**
     * Loads the model details for the year item at the tapped position; that item carries the
     * brand id, series id and year.
     */
    public void loadVehicleDetails(int position, List<VehicleType> vehicleTypes) {
        VehicleType vehicleType = vehicleTypes.get(position);
        int seriesId = vehicleType.getCmi_seriesid();
        int brandId = vehicleType.getCmi_brandid();
        // The year is used exactly as the server returned it in the year list.
        String year = vehicleType.getCmi_year();

        if (OkHttpUtils.isNetworkConnected(context)) {
            String apiKey = "YOUR_API_KEY";
            String appId = "YOUR_APP_ID";
            // Sorted keys give brand_id, series_id, year, which also matches the order of the
            // query string built below.
            Map<String, String> params = new TreeMap<String, String>();
            params.put("brand_id", brandId+"");
            params.put("series_id", seriesId + "");
            params.put("year", year);
            String sig = MD5Util.md5(StringUtil.concatSortedParams(params) + apiKey);
            String detailsUrl = AppConstant.QuameDexUrl.getCarModelUrl() + "appid=" + appId + "&brand_id=" + brandId + "&series_id=" + seriesId + "&year=" + year + "&sig=" + sig;
            LogUtils.e(TAG, "请求汽车详细数据:" + detailsUrl);
            OkHttpUtils.get(detailsUrl, new OkHttpUtils.ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    LogUtils.e(TAG, "接收到汽车详细数据返回:" + response);
                    // As in loadYears, any reply clears loading before parsing.
                    view.showLoading(false);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (!TextUtils.isEmpty(status)) {
                                if (status.equals("0")) {
                                    JSONArray dataArray = jsonObject.getJSONArray("data");
                                    List<VehicleType> vehicleTypes = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        VehicleType vehicleType = JsonUtils.fromJson(dataArray.getJSONObject(i).toString(), VehicleType.class);
                                        LogUtils.e(TAG, vehicleType.toString());
                                        vehicleTypes.add(vehicleType);
                                    }
                                    view.showVehicleData(vehicleTypes, AppConstant.vehicleChoose.VEHICLEDETAILS);
                                    LogUtils.e(TAG, "汽车详细数据为" + vehicleTypes);
                                } else {
                                    view.showMessage(context.getString(R.string.network_error), 1);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.showMessage(context.getString(R.string.network_error), 1);
                        }
                    } else {
                        view.showMessage(context.getString(R.string.network_error), 1);
                    }

                }

                @Override
                public void onError(Exception e) {
                    // Here the message is shown before loading is cleared, the reverse of the
                    // order used in the other error callbacks.
                    view.showMessage(context.getString(R.string.network_error), 1);
                    view.showLoading(false);
                }
            });


        } else {
            view.showMessage(context.getString(R.string.network_not_connected), 1);
        }
    }
}
