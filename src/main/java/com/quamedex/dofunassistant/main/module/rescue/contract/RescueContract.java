/*
 * Declares the three roles of the rescue screen as nested interfaces: a view that only renders, a
 * presenter that takes user actions and incoming rescue data, and a model that owns the socket
 * connection. Both the presenter and the model expose getSocketClient, so the object holding the
 * connection can be reached from either role.
 */
package com.quamedex.dofunassistant.main.module.rescue.contract;

import com.quamedex.dofunassistant.main.module.rescue.bean.DriverInfoBean;
import com.quamedex.dofunassistant.main.module.rescue.bean.RescueInfoBean;
import com.quamedex.dofunassistant.main.module.rescue.bean.RescuePriceInfoBean;
import com.quamedex.dofunassistant.main.module.rescue.socketConnect.SocketClient;

import java.util.Map;

public interface RescueContract {

    /**
     * Most commands here take no arguments, so any order data they send must come from state the
     * implementing class already holds.
     */
    interface RescuePresenter {
        void releaseResources();
        void requestPrice();                      //请求救援的价格
        void sendCancelOrder();                     //通知 socket 取消订单
        void startWaiting();                      //开始救援等待界面
        void setOrderWaiting(boolean state);       //设置订单的状态
        void startRescue();                        //开始救援
        void cancelRescue();                       //取消救援订单
        void cancelOrder();                        //取消订单
        void sendHeartbeatCommand();               //向服务端发送心跳

        /**
         * 接收到RescueModel中的数据
         */
        void publishRescue(RescueInfoBean rescueInfoBean);              //发布一条救援

        void showDriverCount(int count);            //请求到司机的数量

        /**
         * The coordinates come as a bare double array. Elsewhere in this module such arrays are
         * read with index 0 as latitude and index 1 as longitude, so callers should keep that
         * order.
         */
        void requestStartPrice(double[] userLatLng, String rescueCity, int orderType);     //设置价格

        void showDriverCancel(String reason);             //司机取消救援的订单

        SocketClient getSocketClient();            //获取RescueModel中的对象

        void sendWaitingRescue();                  //发送等待救援指令
        void evaluateRescue(int star);             //提交星级评价
        void requestPriceIntroduce(String city);   //获取价格说明
    }

    /**
     * RescueModelImpl implements this role and also acts as the SocketClient callback.
     */
    interface RescueModel {
        void sendJson(String jsonStr);            //发送json

        void disconnect();                          //断开socket

        SocketClient getSocketClient();                //获取socket

        /**
         * In RescueModelImpl each call builds a new client and overwrites the stored one, so call
         * it only when a fresh connection is wanted.
         */
        void connectSocket();                       //创建socket连接

        /**
         * In RescueModelImpl this and onSocketClosed have empty bodies. Incoming messages are
         * handled through the SocketClient callback's onMessage instead.
         */
        void onSocketMessage(String type, String json);         //socket解析json前的接收消息方法

        void onSocketClosed(String reason);                     //socket关闭或失败
    }

    /**
     * 救援界面的显示
     */
    interface RescueView {
        void showLoading();
        void dismissDialog();
        void showMessage(String message);
        void showDriverCount(int count);  //显示司机的数量
        /**
         * The waiting time is a long. When isWaiting is false the model passes 0.
         */
        void showWaitingTime(long waiting_time, boolean isWaiting);  //显示等待时长
        /**
         * Both values are ints. The model never forwards a price of -1.
         */
        void showOrderPrice(int order_type, int money); //显示救援订单的预估价格
        void showDriverInfo(DriverInfoBean driverInfoBean, boolean isWaiting);  //显示司机的信息
        void showPriceInfo(RescuePriceInfoBean priceInfoBean);

        void showOrderStatus(String order_status, int orderStatus);    //显示救援的状态消息
        void showRoute(double[] point, String distance, String time);  //显示司机抵达现场的路线
        void showRescueFee(String fee);                               //显示救援订单的所有费用
        void showConnectError();//服务器开小差，网路异常，请稍后重试
        void showDriverCancel(String reason);                          //显示司机取消救援的原因
        /**
         * When fed from RescueModelImpl's rescue_finish parsing, the keys are server field names
         * such as order_amount or mileage_rate, and order_type is stored as a whole-number double.
         */
        void showFeeDetails(Map<String, Double> rsfd);//费用详情

        void showWaitingView();  //显示等待视图

        void showRescueView();   //显示救援详情视图

        void showFinishView();  //显示完成界面

        void hideWaitingView();   //隐藏等待视图

        void showEvaluateSuccess();  //评价成功
        void showEvaluateFailed();   //评价失败

    }
}
