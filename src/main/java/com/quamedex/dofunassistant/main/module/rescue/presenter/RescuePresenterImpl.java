/*
 * Runs a road-rescue order for a view by combining HTTP requests with socket messages. The HTTP
 * calls go through OkHttpUtils.postJsonWithCommon with the same secret and version headers, and
 * they publish, cancel, rate the order and fetch price rules. The socket commands are JSON
 * envelopes of the form {"inname": name, "data": {...}} that are handed to model.sendJson. A
 * successful publish saves oid, uid and user_token to preferences and then sends order_add; the
 * later calls read those preference values, not the fields. The model calls back into this class
 * as its AnalysisSocketBack, and each socket event is passed on to the view.
 */
package com.quamedex.dofunassistant.main.module.rescue.presenter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.module.rescue.bean.DriverInfoBean;
import com.quamedex.dofunassistant.main.module.rescue.bean.RescueInfoBean;
import com.quamedex.dofunassistant.main.module.rescue.bean.RescuePriceInfoBean;
import com.quamedex.dofunassistant.main.module.rescue.contract.RescueContract;
import com.quamedex.dofunassistant.main.module.rescue.model.RescueModelImpl;
import com.quamedex.dofunassistant.main.module.rescue.socketConnect.GPSUtil;
import com.quamedex.dofunassistant.main.module.rescue.socketConnect.SocketClient;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.OkHttpUtils;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;
import com.quamedex.dofunassistant.main.utils.StringUtil;
import com.quamedex.dofunassistant.main.utils.ToolsUtils;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 道路救援的 Presenter
 */
public class RescuePresenterImpl implements RescueContract.RescuePresenter,RescueModelImpl.AnalysisSocketBack {
    /**
     * Set only by a successful publish and used there only for logging; every other method reads
     * the preference copies instead.
     */
    private String    orderId;
    private String    userId;
    private String    userToken;
    private String rescueCity;
    private String logTag="RescuePresenterImpl";

    private Context context;
    private RescueContract.RescueView view;
    /**
     * Package-private; it owns the socket, so every socket command and every connect or close goes
     * through it.
     */
    RescueContract.RescueModel model;


    public RescuePresenterImpl(Context context,RescueContract.RescueView rescueView) {
        this.context = context;
        this.view = rescueView;


        // Passing this as the model's listener routes socket events back into the pass-through
        // methods below, such as showDriverCount and onArriveScene.
        model = new RescueModelImpl(context, this);
    }

    /**
     * Returns the model's client directly, so a caller shares the same connection that
     * setOrderWaiting closes.
     */
    @Override
    public SocketClient getSocketClient() {
        return model.getSocketClient();
    }


    @Override
    public void startRescue() {
        // Connecting the socket is the only step here. Publishing the order is done separately in
        // publishRescue.
        model.connectSocket();


    }





    /**
     * Sends the order details and, only on status 0, stores the order identity and starts the
     * socket order_add; every other outcome ends in showOrderStatus with code 1.
     */
    @Override
    public void publishRescue(RescueInfoBean rescueInfo) {
        // The position is converted from GCJ-02 to BD-09 before it is sent, so user_point is never
        // the raw GCJ-02 pair.
        double[] bd09Point = GPSUtil.gcj02ToBd09(rescueInfo.getLatitude(), rescueInfo.getLongitude());
        // The second element of the converted pair comes first in the string, then the first,
        // joined by a comma with no space.
        String userPoint = bd09Point[1] + "," + bd09Point[0];


        // The map is a raw type, so values keep whatever type the getters return; only order_type
        // is forced to a string by the concatenation below.
        Map map = new HashMap<>();
        final Map<String, String> mheadMap = new HashMap<>();
        mheadMap.put("secret", "YOUR_RESCUE_API_SECRET");
        mheadMap.put("v", "1.0.0");


        map.put("province", rescueInfo.getRescue_provice());
        map.put("city", rescueInfo.getRescue_city());
        map.put("county", rescueInfo.getRescue_county());
        map.put("poi_name", rescueInfo.getRescue_poi_name());
        map.put("user_address", rescueInfo.getRescue_user_address());
        map.put("user_point", userPoint);
        map.put("order_type", ""+rescueInfo.getOrder_type());
        map.put("mobile", rescueInfo.getRescue_moblie());


        map.put("truck_model", rescueInfo.getRescue_truck_model());
        map.put("user_truck_num", rescueInfo.getRescue_truck_num());
        map.put("oil_type", rescueInfo.getRescue_oil_type());
        map.put("oil_amount", rescueInfo.getOil_amount());


        // The map becomes the JSON body and mheadMap supplies the headers; both callbacks report
        // through the view.
        OkHttpUtils.postJsonWithCommon(AppConstant.QuameDexUrl.BanYarOfficalApi.PUBLISH_RESCUE_URL, new Callback() {
            // A network failure is reported as a failed publish.
            @Override
            public void onFailure(Call call, IOException e) {
                view.showOrderStatus(StringUtil.getResourceString(R.string.tv_sendRescue_failed), 1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so the result is kept in a local and parsed from
                // there.
                String result = response.body().string();
                LogUtils.e(logTag,"------发布一条救援---result" + result);
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws when "info" is absent, and that happens before status is
                    // checked, so a reply without "info" skips the saves and the price request and
                    // is reported as a failed publish.
                    String info = jsonObject.getString("info");
                    LogUtils.e(logTag,"info =" + info);
                    int status = jsonObject.getInt("status");
                    LogUtils.e(logTag,"status =" + status);
                    // 0 means the order was accepted; 9999 uses the server's own info text; any
                    // other status falls back to the generic failure string.
                    if (status==0){
                        JSONObject data = jsonObject.getJSONObject("data");
                        // These values are written to preferences as well as to fields because the
                        // later calls (requestPrice, cancelOrder, evaluateRescue, heartbeat) read
                        // rescue_oid, rescue_uid and rescue_user_token back from preferences.
                        orderId  = data.getString("oid");
                        userId = data.getString("uid");
                        PreferencesUtils.putString(context,"rescue_uid",userId);
                        PreferencesUtils.putString(context,"rescue_oid",orderId);


                        userToken = data.getString("user_token");
                        PreferencesUtils.putString(context,"rescue_user_token",userToken);



                        LogUtils.e(logTag,"oid=" + orderId);
                        LogUtils.e(logTag,"uid=" + userId);
                        LogUtils.e(logTag,"-----user_token=" + userToken);
                        LogUtils.e(logTag,"------------run in ---Thread.currentThread()=" + Thread.currentThread());

                         // The waiting display starts at zero before order_add goes out, so the
                         // timer shows even while the socket reply is pending.
                         view.showWaitingTime(0,true);
                        requestPrice( );

                    }else if (status == 9999) {
                        // A non-empty server message wins; for example, if info is empty the fixed
                        // tv_notSend_twice text is shown instead.
                        if (!TextUtils.isEmpty(info)) {
                            view.showOrderStatus(info, 1);
                        } else {
                            view.showOrderStatus(StringUtil.getResourceString(R.string.tv_notSend_twice), 1);


                        }
                    }else {
                        view.showOrderStatus(StringUtil.getResourceString(R.string.tv_sendRescue_failed), 1);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e(logTag,"JSONException =" + e);
                    view.showOrderStatus(StringUtil.getResourceString(R.string.tv_sendRescue_failed), 1);

                }

            }
        }, map, mheadMap);

    }
    /**
     * Cancels over HTTP using the stored token and oid. A network failure does nothing, so the
     * view stays as it was.
     */
    @Override
    public  void  cancelOrder(){
        String mUrl = AppConstant.QuameDexUrl.BanYarOfficalApi.CANCEL_RESCUE_URL;
        Map<String, String> mmap = new HashMap<>();
        final Map<String, String> mheadMap = new HashMap<>();
        mheadMap.put("secret", "YOUR_RESCUE_API_SECRET");
        mheadMap.put("v", "1.0.0");


        // The token is read without a default, while oid falls back to "" when nothing was stored.
        String rescue_user_token = PreferencesUtils.getString(context,"rescue_user_token");
        mmap.put("user_token", rescue_user_token);
        mmap.put("oid", PreferencesUtils.getStringOrDefault(context,"rescue_oid",""));

        OkHttpUtils.postJsonWithCommon(mUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtils.e(logTag,"------cancel_result =" + result);
                JSONObject jsonObject = null;
                String info = null;
                try {
                    jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    LogUtils.e(logTag,"------status =" + status);
                    // Either status returns the view to the rescue form; only a rejected cancel
                    // also closes the socket through setOrderWaiting(false).
                    if (status==0){
                        view.showRescueView();
                    }else {
                        view.showRescueView();
                        setOrderWaiting(false);
                    }
                    // info is read after the view update, so a reply without info still updates
                    // the view and only the log shows null.
                    info = jsonObject.getString("info");
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                LogUtils.e(logTag,"info =" + info);
            }
        }, mmap, mheadMap);

    }

    /**
     * 向服务端发送心跳
     */
    @Override
    public void sendHeartbeatCommand() {
        //uid,oid，type=1,city,sys,sysver,ver,terminal,devid,platform
        String ruid = PreferencesUtils.getStringOrDefault(context,"rescue_uid","");
        // An empty roid does not block sending; only uid and city are checked below.
        String roid = PreferencesUtils.getStringOrDefault(context,"rescue_oid","");
        String city = PreferencesUtils.getStringOrDefault(context,"rescue_city","");


        // The stored city is read only to decide whether to send, so a missing city suppresses the
        // heartbeat entirely.
        if (!TextUtils.isEmpty(ruid)  && !TextUtils.isEmpty(city)) {
            Map<String, Object> innerJson = new HashMap<>();
            innerJson.put("uid", ruid);
            // The map is copied into a JSONObject, so the Integer 1 is sent as a JSON number, not
            // as a string.
            innerJson.put("type", 1);
            innerJson.put("city", "");
            innerJson.put("sys", "Android");
            innerJson.put("sysver", "" + Build.VERSION.RELEASE);
            innerJson.put("ver", "" + ToolsUtils.getVersionName(context));
            // devid carries the device brand and platform carries the model name from Build.
            innerJson.put("devid", "" + Build.BRAND);
            innerJson.put("platform", "" + Build.MODEL);
            innerJson.put("terminal", "car");
            innerJson.put("oid", roid);
            innerJson.put("secret", "YOUR_RESCUE_API_SECRET");
            JSONObject innerJsonObject = new JSONObject(innerJson);

            JSONObject outJsonObject = new JSONObject();
            // put is called with non-null keys and non-numeric or finite values here, so the catch
            // exists only because JSONException is a checked exception.
            try {
                outJsonObject.put("inname", "heartbeat");
                outJsonObject.put("data", innerJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String datas = outJsonObject.toString();
            model.sendJson(datas);
        }

    }

    /**
     * 通过 socket 发送下单指令
     */
    @Override
    public void requestPrice() {



        // oid and uid default to "" if publish never stored them, so the message is still sent,
        // but with empty identifiers.
        Map<String, Object> innerJson = new HashMap<>();
        innerJson.put("oid",  PreferencesUtils.getStringOrDefault(context,"rescue_oid",""));
        innerJson.put("uid", PreferencesUtils.getStringOrDefault(context,"rescue_uid",""));
        innerJson.put("type", 1);
        innerJson.put("secret", "YOUR_RESCUE_API_SECRET");
        JSONObject innerJsonObject = new JSONObject(innerJson);

        JSONObject outJsonObject = new JSONObject();
        try {
            // order_add is the socket command that follows a successful publish; the same envelope
            // shape is used by cancel_order and waiting_rescue.
            outJsonObject.put("inname", "order_add");
            outJsonObject.put("data", innerJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String datas = outJsonObject.toString();
        model.sendJson(datas);

    }

    /*
    *
    * 设置价格
    */
    @Override
    public void requestStartPrice(double[] userLatLng, String rescueCity, int orderType) {
        // Shows a starting price right away and then replaces it with the city's server rate. The
        // userLatLng argument is not read in this method.
        String mUrl = AppConstant.QuameDexUrl.BanYarOfficalApi.PRICE_RULE_URL;
        Map<String, String> map = new HashMap<>();


        final Map<String, String> mheadMap = new HashMap<>();
        // 先显示默认起步价，请求成功后再更新
        if (orderType==1){
            // The fixed value is 185 for order type 1 and 85 for any other type, and the failure
            // paths below reuse the same pair.
            view.showOrderPrice(orderType,185);
        }else {
            view.showOrderPrice(orderType,85);
        }

        mheadMap.put("secret","YOUR_RESCUE_API_SECRET");
        mheadMap.put("v","1.0.0");


        // The rescueCity parameter shadows the field of the same name, so the request uses the
        // argument.
        map.put("city", rescueCity);



        LogUtils.e(logTag,"--------priceRule_url=" + mUrl);
        // orderType is captured by the anonymous callback, which works because the parameter is
        // never reassigned.
        OkHttpUtils.postJsonWithCommon(mUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
             if (orderType==1){
                    view.showOrderPrice(orderType,185);
                }else {
                    view.showOrderPrice(orderType,85);
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                LogUtils.e(logTag,"------price_result =" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // With status 0, the rate key depends on the type; for example, type 2 with
                    // other_initiate_rate 90 first shows 85 and then 90.
                    if (status==0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (orderType==1){
                            // If the key is missing, getInt throws into the catch and the default
                            // shown earlier stays on screen.
                            int truck_initiate_rate = data.getInt("truck_initiate_rate");
                            view.showOrderPrice(orderType,truck_initiate_rate);

                        }else {
                            int other_initiate_rate = data.getInt("other_initiate_rate");
                            view.showOrderPrice(orderType,other_initiate_rate);


                        }

                    }else {
                        if (orderType==1){
                            view.showOrderPrice(orderType,185);
                        }else {
                            view.showOrderPrice(orderType,85);
                        }
                    }
                    // info is read only for the log after the price is shown, so its absence just
                    // skips that log line.
                    String info = jsonObject.getString("info");
                    LogUtils.e(logTag,"info =" + info);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, map, mheadMap);
    }

    /**
     * 通过 socket 发送取消订单指令
     */
    @Override
    public void sendCancelOrder() {
        LogUtils.e(logTag,"------发送取消救援指令-----");

        Map<String, Object> innerJson = new HashMap<>();
        // oid and uid come from preferences, where the publish stored them, so a page opened
        // again on an open order cancels it too. The message name sent is "cancel_order".
        innerJson.put("oid", PreferencesUtils.getStringOrDefault(context,"rescue_oid",""));
        innerJson.put("uid", PreferencesUtils.getStringOrDefault(context,"rescue_uid",""));
        innerJson.put("type", 1);
        innerJson.put("secret", "YOUR_RESCUE_API_SECRET");
        JSONObject innerJsonObject = new JSONObject(innerJson);

        JSONObject outJsonObject = new JSONObject();
        try {
            outJsonObject.put("inname", "cancel_order");
            outJsonObject.put("data", innerJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String datas = outJsonObject.toString();

        model.sendJson(datas);
    }

    /**
     * 通过 socket 发送等待救援指令
     */
    @Override
    public void sendWaitingRescue() {
        // Tells the server over the socket that the user is still waiting, using the same stored
        // oid and uid as order_add.
        Map<String, Object> innerJson = new HashMap<>();
        innerJson.put("oid", PreferencesUtils.getStringOrDefault(context,"rescue_oid",""));
        // uid comes from preferences too, so both name the order that the publish stored.
        innerJson.put("uid", PreferencesUtils.getStringOrDefault(context,"rescue_uid",""));
        innerJson.put("type", 1);
        innerJson.put("secret", "YOUR_RESCUE_API_SECRET");
        JSONObject innerJsonObject = new JSONObject(innerJson);

        JSONObject outJsonObject = new JSONObject();
        try {
            outJsonObject.put("inname", "waiting_rescue");
            outJsonObject.put("data", innerJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String datas = outJsonObject.toString();
        model.sendJson(datas);
    }

    /**
     * 提交星级评价
     */
    @Override
    public void evaluateRescue(int star) {
        // Posts the star rating for the stored order. A network failure is silent, and the view
        // gets no callback.
        String mUrl = AppConstant.QuameDexUrl.BanYarOfficalApi.EVALUATE_RESCUE_URL;
        // A raw map lets star go in as an int, while the token and oid are strings.
        Map mmap = new HashMap<>();
        final Map<String, String> mheadMap = new HashMap<>();
        mheadMap.put("secret", "YOUR_RESCUE_API_SECRET");
        mheadMap.put("v", "1.0.0");

        mmap.put("user_token", PreferencesUtils.getString(context,"rescue_user_token"));
        mmap.put("oid", PreferencesUtils.getStringOrDefault(context,"rescue_oid",""));
        mmap.put("star", star);

        OkHttpUtils.postJsonWithCommon(mUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // getString("info") runs inside the log call before the status branch, so a
                    // reply without info throws and neither showEvaluateSuccess nor
                    // showEvaluateFailed is called.
                    LogUtils.e(logTag,"------status =" + status + "-----info=" + jsonObject.getString("info"));
                    if (status==0){
                        view.showEvaluateSuccess();
                    }else {
                        view.showEvaluateFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, mmap, mheadMap);
    }

    /**
     * 获取价格说明
     */
    @Override
    public void requestPriceIntroduce(String city) {
        // Uses the same price-rule endpoint as requestStartPrice but builds the full price
        // description for the view.
        String mUrl = AppConstant.QuameDexUrl.BanYarOfficalApi.PRICE_RULE_URL;
        Map<String, String> map = new HashMap<>();
        final Map<String, String> mheadMap = new HashMap<>();
        mheadMap.put("secret", "YOUR_RESCUE_API_SECRET");
        mheadMap.put("v", "1.0.0");

        map.put("city", city);

        OkHttpUtils.postJsonWithCommon(mUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure shows the connection-failed text, unlike requestStartPrice,
                // which falls back to fixed prices.
                view.showOrderStatus(StringUtil.getResourceString(R.string.tv_connect_server_failed), 1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtils.e(logTag,"------price_result =" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Eight integer fields are needed; if any of them is missing, getInt throws
                    // and the catch only prints, so the view receives neither showPriceInfo nor a
                    // failure status.
                    if (jsonObject.getInt("status")==0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        RescuePriceInfoBean priceInfo = new RescuePriceInfoBean();
                        priceInfo.setInitiate_km(data.getInt("initiate_km"));
                        priceInfo.setTruck_initiate_rate(data.getInt("truck_initiate_rate"));
                        priceInfo.setTruck_amount(data.getInt("truck_amount"));
                        priceInfo.setOther_initiate_rate(data.getInt("other_initiate_rate"));
                        priceInfo.setOther_amount(data.getInt("other_amount"));
                        priceInfo.setDeputy_wheel(data.getInt("deputy_wheel"));
                        priceInfo.setBasement_trailer(data.getInt("basement_trailer"));
                        priceInfo.setMost_deputy_wheel(data.getInt("most_deputy_wheel"));
                        view.showPriceInfo(priceInfo);
                    }else {
                        view.showOrderStatus(StringUtil.getResourceString(R.string.tv_getPriceIntroduce_failed), 1);
                    }
                    String info = jsonObject.getString("info");
                    LogUtils.e(logTag,"info =" + info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, map, mheadMap);
    }

    /**
     * This mirrors startRescue: that call connects the model's socket and this one disconnects it.
     */
    @Override
    public void releaseResources() {
        model.disconnect();
    }

    /**
     * The methods from here down are AnalysisSocketBack callbacks that the model triggers, and
     * each one hands its values to the view unchanged.
     */
    @Override
    public void showOrderPrice(int orderType, int orderInitialPrice) {
        view.showOrderPrice(orderType,orderInitialPrice);
    }

    @Override
    public void showDriverCount(int count) {
        view.showDriverCount(count);
    }

    @Override
    public void onOrderCanceled() {
        view.showRescueView();
    }

    @Override
    public void showDriverInfo(DriverInfoBean driverInfo, boolean isDriving) {
        // The driver's picture value goes to showMessage before the driver details are shown.
        view.showMessage(driverInfo.getDriver_headPicture());
        view.showDriverInfo(driverInfo, isDriving);


    }

    @Override
    public void showRoute(double[] point, String distance, String duration) {
        view.showRoute(point, distance, duration);
    }

    @Override
    public void showDriverCancel(String info) {
        view.showDriverCancel(info);
    }

    @Override
    public void showFeeDetails(Map<String, Double> feeDetailsMap) {
        view.showFeeDetails(feeDetailsMap);
    }



    @Override
    public void onArriveScene(String price) {
        view.showRescueFee(price);

    }

    /**
     * 发送心跳
     */
    @Override
    public void sendHeartbeat() {
        LogUtils.e(logTag,"------发送心跳-----");
        // The heartbeat reuses sendHeartbeatCommand's payload, so it is skipped when no uid or
        // city has been stored.
        sendHeartbeatCommand();

    }

    @Override
    public void showWaitingTime(long waitTime, boolean isWaiting) {
        view.showWaitingTime(waitTime,isWaiting);
    }

    /**
     * Closes the model's socket and passes the flag to SocketClient.close; when the client is
     * null, it only logs.
     */
    @Override
    public void setOrderWaiting(boolean isWaitingOrder) {
        // getSocketClient is called again below rather than cached, so the null check and the
        // close both ask the model.
        if (model.getSocketClient() != null) {
            LogUtils.e(logTag,"---onDestroyView---关闭socket");
            model.getSocketClient().close(isWaitingOrder);
        }else {
            LogUtils.e(logTag,"--socketClient==null----关闭socket");

        }
    }

    private void onMessage(String message) {
    }

    @Override
    public void startWaiting() {

    }

    @Override
    public void cancelRescue() {


    }


}
