/*
 * Links the rescue socket to the screen logic. It creates a SocketClient, registers itself as that
 * client's callback, and turns each typed incoming message into a call on the AnalysisSocketBack
 * given at construction. Outgoing JSON goes through sendJson, which creates a client first if none
 * exists. onMessage switches on the message type, reads the JSON "data" object and forwards the
 * extracted values; most parse errors are caught silently, so a malformed message produces no
 * callback. The latest order amount is cached across messages, and the stored "rescue_order"
 * preference decides whether connecting triggers a heartbeat and whether waiting time is shown.
 */
package com.quamedex.dofunassistant.main.module.rescue.model;

import android.content.Context;
import android.text.TextUtils;

import com.quamedex.dofunassistant.main.module.rescue.bean.DriverInfoBean;
import com.quamedex.dofunassistant.main.module.rescue.contract.RescueContract;
import com.quamedex.dofunassistant.main.module.rescue.socketConnect.GPSUtil;
import com.quamedex.dofunassistant.main.module.rescue.socketConnect.SocketClient;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only onMessage, from the SocketCallBack role, contains parsing logic. The contract's own socket
 * hooks are empty here.
 */
public class RescueModelImpl implements RescueContract.RescueModel, SocketClient.SocketCallBack {

    private String TAG = "RescueModelImpl";

    private Context context;
    /**
     * Never null-checked, so a non-null listener must be supplied before any socket message
     * arrives.
     */
    private AnalysisSocketBack callback;  //回调监听
    /**
     * Null until connectSocket runs, either directly or through sendJson.
     */
    public SocketClient socketClient;     //socket客户端
    /**
     * Written by grab_order, waiting_rescue_driving, parseDriverInfo and heartbeat statuses -3 and
     * 2. It is read by arrive_rescuescene, which passes null if none of those has arrived yet.
     */
    private String orderAmount;           //获取到救援的费用


    public RescueModelImpl(Context context, AnalysisSocketBack analysisSocketBack) {
        this.context = context;
        callback = analysisSocketBack;
    }

    /**
     * 发送json
     *
     * @param jsonStr
     */
    @Override
    public void sendJson(String jsonStr) {
        if (socketClient != null) {
            LogUtils.e(TAG, "---socket --发送-jsonStr=" + jsonStr);
            socketClient.send(jsonStr);
        } else {
            LogUtils.e(TAG, "---socketClient == null-------------");
            // connectSocket always assigns a new client, so the message below goes to a client
            // created just now.
            connectSocket();
            LogUtils.e(TAG, "-------再次发送");
            if (socketClient != null) {
                socketClient.send(jsonStr);
            }
        }
    }

    /**
     * 断开socket连接
     */
    @Override
    public void disconnect() {
        if (socketClient != null) {
            // The flag is set before close() so it is already in place while the client shuts
            // down.
            socketClient.setManualClose(true);
            // The field is not cleared afterwards, so a later sendJson sends through this same
            // client instead of creating a new one.
            socketClient.close();
        }
    }

    @Override
    public SocketClient getSocketClient() {
        return socketClient;
    }

    /**
     * 连接socket
     */
    @Override
    public void connectSocket() {
        // Replaces any earlier reference. The previous client is not closed here.
        socketClient = new SocketClient(context);
        // Registering this instance is what routes incoming messages into onMessage.
        socketClient.setSocketCallBack(this);
    }

    /**
     * 接收socket消息并解析出来
     *
     * @param type
     * @param response
     */
    @Override
    public void onMessage(String type, String response) {
        LogUtils.e(TAG, "-----socket返回----response=" + response);
        // Types not listed below are ignored. A null type throws NullPointerException, because
        // Java's switch on a String throws for null.
        switch (type) {
            case "onConnect":   //socket已连接
                // Only the value 1 triggers a heartbeat. The default of 0 covers the case where
                // the preference was never written.
                int order = PreferencesUtils.getInt(context, "rescue_order", 0);
                if (order == 1) {  //有未完成的订单
                    LogUtils.e(TAG, "------有未完成订单,发送心跳-----");
                    callback.sendHeartbeat();
                }
                break;
            // Received but deliberately produces no callback.
            case "order_add":   //新增加一个救援的订单
                break;
            case "getExpected":  //预估订单的价格
                try {
                    JSONObject getExpected_obj = new JSONObject(response).getJSONObject("data");
                    int forcast_price = getExpected_obj.getInt("expected_order_amount");
                    int order_type = getExpected_obj.getInt("order_type");
                    LogUtils.e(TAG, "-----socket返回----forcast_price=" + forcast_price);
                    // -1 means no estimate and is suppressed. For example, data
                    // {"expected_order_amount":120,"order_type":1} calls showOrderPrice(1, 120).
                    if (forcast_price != -1) {
                        callback.showOrderPrice(order_type, forcast_price);
                    }
                } catch (Exception e) {

                }
                break;
            case "waiting_rescue": //获取接单司机的总数
                try {
                    JSONObject waitingRescue_obj = new JSONObject(response).getJSONObject("data");
                    int driver_number = waitingRescue_obj.getInt("num");
                    LogUtils.e(TAG, "-----socket返回----driver_number=" + driver_number);
                    // A count of -1 is dropped. Any other value, including 0, is shown.
                    if (driver_number != -1) {
                        callback.showDriverCount(driver_number);
                    }
                } catch (Exception e) {

                }
                break;
            case "grab_order": //抢单成功,显示救援的详情界面
                try {
                    DriverInfoBean driverInfoBean = new DriverInfoBean();
                    JSONObject grabOrder_obj = new JSONObject(response).getJSONObject("data");
                    // parseDriverInfo already reads these same fields and calls showDriverInfo. On
                    // a well-formed message showDriverInfo therefore fires twice with equal
                    // values: once from there and once at the end of this block.
                    parseDriverInfo(grabOrder_obj,true);
                    String driver_true_name = grabOrder_obj.getString("true_name");
                    // Index 0 is used as latitude and index 1 as longitude. An array shorter than
                    // two entries throws, and the generic catch swallows it.
                    double[] grab_point = GPSUtil.parsePoint(grabOrder_obj.getString("grab_point"));
                    String driver_mobile_num = grabOrder_obj.getString("mobile_num");
                    String driver_head_pic = grabOrder_obj.getString("head_pic");
                    String driver_distance = grabOrder_obj.getString("distance");
                    String driver_duration = grabOrder_obj.getString("duration");
                    String driver_truck_license_plate = grabOrder_obj.getString("truck_license_plate");
                    orderAmount = grabOrder_obj.getString("order_amount");

                    driverInfoBean.setDriver_Name(driver_true_name);
                    driverInfoBean.setGrab_latitude(grab_point[0]);
                    driverInfoBean.setGrab_longitude(grab_point[1]);
                    driverInfoBean.setDriver_mobile(driver_mobile_num);
                    driverInfoBean.setDriver_headPicture(driver_head_pic);
                    driverInfoBean.setDriver_truck_license_plate(driver_truck_license_plate);
                    driverInfoBean.setDriver_distance(driver_distance);
                    driverInfoBean.setDriver_duration(driver_duration);
                    driverInfoBean.setDriver_order_amount(orderAmount);
                    callback.showDriverInfo(driverInfoBean, true);
                } catch (Exception e) {

                }
                break;
            case "waiting_rescue_driving": //司机已出动,正在前往现场
                LogUtils.e(TAG, "-----socket返回----司机前往现场----");
                try {
                    JSONObject waitingRescueDriving_obj = new JSONObject(response).getJSONObject("data");
                    // The amount is cached here so a later arrive_rescuescene, which carries no
                    // data, can report it.
                    double[] point_str = GPSUtil.parsePoint(waitingRescueDriving_obj.getString("point_str"));
                    String distance = waitingRescueDriving_obj.getString("distance");  //救援距离的路程
                    String duration = waitingRescueDriving_obj.getString("duration");  //剩余的时间
                    orderAmount = waitingRescueDriving_obj.getString("order_amount");
                    // Distance and duration are passed on exactly as the server sent them, without
                    // parsing.
                    callback.showRoute(point_str, distance, duration);
                } catch (Exception e) {
                }
                break;
            case "arrive_rescuescene": //司机已到现场
                // Uses whatever amount the last driver or route message left in orderAmount.
                callback.onArriveScene(orderAmount);
                break;
            case "rescue_finish":  //服务费用的明细
                LogUtils.e(TAG, "-------开始解析完成救援的字符串-----1111-");
                try {
                    JSONObject finishRescue_obj = new JSONObject(response).getJSONObject("data");
                    // A finish message without order_status produces no callback.
                    if (finishRescue_obj.has("order_status")) {
                        int order_status = finishRescue_obj.getInt("order_status");
                        // Only statuses 3 and 4 produce fee details. Any other value is ignored.
                        if (order_status == 3 || order_status == 4) {
                            LogUtils.e(TAG, "-------开始解析完成救援的字符串-----22222-");

                            Map<String, Double> rsfd = new HashMap<>();
                            // Adding 0d widens the int so it fits the Double map. For example,
                            // order_type 2 is stored as 2.0.
                            rsfd.put("order_type", finishRescue_obj.getInt("order_type") + 0d);//救援类型
                            // Every key is required. A missing one throws before showFeeDetails,
                            // so a partial map is never delivered.
                            rsfd.put("order_amount", finishRescue_obj.getDouble("order_amount"));//订单总额
                            rsfd.put("initiate_rate", finishRescue_obj.getDouble("initiate_rate")); //起步价
                            rsfd.put("mileage_rate", finishRescue_obj.getDouble("mileage_rate")); //里程费用
                            rsfd.put("deputy_wheel_rate", finishRescue_obj.getDouble("deputy_wheel_rate"));//轮备胎费用
                            rsfd.put("oil_amount", finishRescue_obj.getDouble("oil_amount"));//油费
                            rsfd.put("driving_km", finishRescue_obj.getDouble("driving_km")); //行程公里数
                            rsfd.put("all_driving_km", finishRescue_obj.getDouble("all_driving_km"));//总公里数
                            rsfd.put("basement_trailer_rate", finishRescue_obj.getDouble("basement_trailer_rate"));//平板车费
                            rsfd.put("user_service_amount", finishRescue_obj.getDouble("user_service_amount"));//救援服务费用


                            // Read only for logging, yet a missing order_amount_ic still aborts
                            // the fee callback because getString throws first.
                            String order_amount_ic = finishRescue_obj.getString("order_amount_ic");
                            LogUtils.e(TAG, "-----socket返回服务费----order_amount_ic=" + order_amount_ic);
                            callback.showFeeDetails(rsfd);
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case "service_cancel_order":  //取消订单
                // No payload is parsed. The preference flag is not cleared on this path, unlike
                // heartbeat status -3.
                callback.onOrderCanceled();
                break;
            case "driver_cancel_order":  //司机取消了救援
                try {
                    JSONObject driverCancel_obj = new JSONObject(response).getJSONObject("data");
                    String cancel_reason = driverCancel_obj.getString("cancel_reason");
                    LogUtils.e(TAG, "-----socket返回--司机取消救援--cancel_reason=" + cancel_reason);
                    // A reason that TextUtils reports as empty is replaced with "unknown" so the
                    // view gets non-empty text.
                    if (TextUtils.isEmpty(cancel_reason)) {
                        cancel_reason = "unknown";
                    }
                    callback.showDriverCancel(cancel_reason);
                } catch (Exception e) {

                }
                break;
            case "heartbeat":  //心跳
                try {
                    JSONObject heartBeat_obj = new JSONObject(response).getJSONObject("data");
                    if (heartBeat_obj.has("order_status")) {
                        int order_status = heartBeat_obj.getInt("order_status");
                        LogUtils.e(TAG, "-------心跳数据,救援状态-----------order_status=" + order_status);
                        // Statuses -3, -2, -1, 4 and 5 go here. The rest go to the else branch,
                        // where only 0, 1 and 2 act, so a status such as 3 does nothing.
                        if (order_status == -3 || order_status == -2 || order_status == -1 || order_status == 4 || order_status == 5) {
                            if (order_status == -3) {
                                // order_amount is read before the flag is cleared. If it is
                                // missing, the exception skips both the flag reset and
                                // onOrderCanceled.
                                orderAmount = heartBeat_obj.getString("order_amount");
                                PreferencesUtils.putInt(context, "rescue_order", 0);
                                callback.onOrderCanceled();  //取消订单
                            } else if (order_status == -2) {
                                // This branch leaves the rescue_order flag as it is.
                                String cancel_reason = new JSONObject(response).getJSONObject("data").getString("cancel_reason");
                                LogUtils.e(TAG, "-----socket返回--司机取消救援--cancel_reason=" + cancel_reason);
                                if (TextUtils.isEmpty(cancel_reason)) {
                                    cancel_reason = "unknown";
                                }
                                callback.showDriverCancel(cancel_reason);
                            } else {
                                // Statuses -1, 4 and 5 only clear the flag and send no callback.
                                PreferencesUtils.putInt(context, "rescue_order", 0);
                            }
                        } else {
                            if (order_status == 0) {    //等待救援
                                // Read as an int and widened to long for the view.
                                long waiting_time = heartBeat_obj.getInt("waiting_time");
                                int isRescue = PreferencesUtils.getInt(context, "rescue_order", 0);
                                // Waiting time is shown only while the stored flag says an order
                                // is pending.
                                if (isRescue == 1) {         //需要救援
                                    LogUtils.e(TAG, "--heartBeat----waitRescue-------long_time=" + waiting_time);
                                    callback.showWaitingTime(waiting_time, true);
                                }
                            } else if (order_status == 1) {  //司机前往现场
                                // A time of 0 with false tells the listener the waiting phase is
                                // over.
                                callback.showWaitingTime(0, false);
                                // true means the driver is still travelling. The arrival branch
                                // below passes false.
                                parseDriverInfo(heartBeat_obj,true);
                            } else if (order_status == 2) {  //到达现场
                                callback.showWaitingTime(0, false);
                                parseDriverInfo(heartBeat_obj,false);
                                // Re-reads the amount that parseDriverInfo just cached, so
                                // onArriveScene still gets it even if parseDriverInfo failed
                                // earlier and caught its own error.
                                orderAmount = heartBeat_obj.getString("order_amount");
                                callback.onArriveScene(orderAmount);
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * 解析司机信息并回调
     * @param jsonObject
     * @param isDriving
     */
    public void parseDriverInfo(JSONObject jsonObject,boolean isDriving){
        // Builds a DriverInfoBean from the message fields and reports it through showDriverInfo.
        // Only JSONException is caught here; other errors, such as a short coordinate array,
        // propagate to onMessage's generic catch.
        DriverInfoBean driverInfoBean = new DriverInfoBean();
        try {
            String driver_true_name = jsonObject.getString("true_name");
            double[] grab_point = GPSUtil.parsePoint(jsonObject.getString("grab_point"));
            String driver_mobile_num = jsonObject.getString("mobile_num");
            String driver_head_pic = jsonObject.getString("head_pic");
            String driver_distance = jsonObject.getString("distance");
            String driver_duration = jsonObject.getString("duration");
            String driver_truck_license_plate = jsonObject.getString("truck_license_plate");
            // Read after all the other fields, so orderAmount changes only if every earlier field
            // parsed.
            orderAmount = jsonObject.getString("order_amount");

            driverInfoBean.setDriver_Name(driver_true_name);
            driverInfoBean.setGrab_latitude(grab_point[0]);
            driverInfoBean.setGrab_longitude(grab_point[1]);
            driverInfoBean.setDriver_mobile(driver_mobile_num);
            driverInfoBean.setDriver_headPicture(driver_head_pic);
            driverInfoBean.setDriver_truck_license_plate(driver_truck_license_plate);
            driverInfoBean.setDriver_distance(driver_distance);
            driverInfoBean.setDriver_duration(driver_duration);
            driverInfoBean.setDriver_order_amount(orderAmount);
            callback.showDriverInfo(driverInfoBean, isDriving);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty because all message handling happens in onMessage.
     */
    @Override
    public void onSocketMessage(String type, String message) {
    }

    @Override
    public void onSocketClosed(String reason) {
    }

    /**
     * Socket回调的方法
     */
    public interface AnalysisSocketBack {
        /**
         * Every method is invoked from onMessage, on whatever thread SocketClient delivers
         * messages from. This class does not switch threads.
         */
        void onOrderCanceled();                                      //订单被取消

        void showDriverInfo(DriverInfoBean driverInfo, boolean isDriving);        //显示司机的数据

        void showFeeDetails(Map<String, Double> rsfd);                             //显示费用明细

        /**
         * Never called with a price of -1.
         */
        void showOrderPrice(int order_type, int forcast_price);                   //显示救援预估的价格

        void showDriverCount(int driver_number);                                   //显示司机的数量

        /**
         * The array holds latitude at index 0 and longitude at index 1, as GPSUtil.parsePoint
         * returned them.
         */
        void showRoute(double[] gcj02_point_str, String distance, String timeStr);  //显示司机赶往现场的路线图

        /**
         * The price can be null if arrival is reported before any message carried order_amount.
         */
        void onArriveScene(String price);             //到达现场

        void showDriverCancel(String reason);            //司机取消了订单

        void showWaitingTime(long waiting_time, boolean isWaiting);          //显示等待时长

        void sendHeartbeat();                        //有未完成订单时发送心跳
    }
}
