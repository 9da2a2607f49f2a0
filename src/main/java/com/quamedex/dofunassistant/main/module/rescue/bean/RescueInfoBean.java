/*
 * Collects what a user enters for one rescue order: token, order type, province, city and county,
 * place name, address, location point, latitude and longitude, contact phone, truck model, lift
 * count, oil type, litres of fuel and an expiry value. Each field is read and written through a
 * plain getter/setter pair with no validation. Most values are strings, so any numeric meaning
 * (count, expiry) is parsed elsewhere. Only oil_amount is a primitive; the coordinates are boxed
 * and can be null.
 */
package com.quamedex.dofunassistant.main.module.rescue.bean;

public class RescueInfoBean {
    /**
     * The user token travels in the same object as the order details.
     */
    private String user_token; //用户token
    private String order_type;//订单类型
    private String rescue_provice; //省份
    private String rescue_city; //城市
    private String rescue_county; //县
    private String rescue_poi_name; //poi名称
    private String rescue_user_address; //用户地址
    private String rescue_user_point; // 用户位置点
    /**
     * Latitude and Longitude start with a capital letter, so their setters can assign without
     * "this.", since the lowercase parameter is a different name.
     */
    private Double Latitude;//纬度
    private Double Longitude; //经度
    private String rescue_moblie; //联系电话
    private String rescue_truck_model; //车型品牌
    private String rescue_truck_num; //抬升数量
    private String rescue_oil_type; //油品类型
    /**
     * A primitive float defaults to 0, so an order where fuel was never set cannot be told apart
     * from one asking for zero litres.
     */
    private float oil_amount; // 加油升数
    /**
     * Expiry is kept as text; no format or time zone is read or checked here.
     */
    private String expire_in; //过期时间

    /**
     * Accessors follow no particular field order; oil amount and token come first.
     */
    public float getOil_amount() {
        return oil_amount;
    }

    public void setOil_amount(float oil_amount) {
        this.oil_amount = oil_amount;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getExpire_in() {
        return expire_in;
    }

    public void setExpire_in(String expire_in) {
        this.expire_in = expire_in;
    }

    public String getRescue_provice() {
        return rescue_provice;
    }

    public void setRescue_provice(String rescue_provice) {
        this.rescue_provice = rescue_provice;
    }

    public String getRescue_city() {
        return rescue_city;
    }

    public void setRescue_city(String rescue_city) {
        this.rescue_city = rescue_city;
    }

    public String getRescue_county() {
        return rescue_county;
    }

    public void setRescue_county(String rescue_county) {
        this.rescue_county = rescue_county;
    }

    public String getRescue_poi_name() {
        return rescue_poi_name;
    }

    public void setRescue_poi_name(String rescue_poi_name) {
        this.rescue_poi_name = rescue_poi_name;
    }

    public String getRescue_user_address() {
        return rescue_user_address;
    }

    public void setRescue_user_address(String rescue_user_address) {
        this.rescue_user_address = rescue_user_address;
    }

    /**
     * Boxed Double: returns null until setLatitude is called.
     */
    public Double getLatitude() {
        return Latitude;
    }

    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public void setLongitude(Double longitude) {
        Longitude = longitude;
    }

    public String getRescue_user_point() {
        return rescue_user_point;
    }

    public void setRescue_user_point(String rescue_user_point) {
        this.rescue_user_point = rescue_user_point;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }


    public String getRescue_moblie() {
        return rescue_moblie;
    }

    public void setRescue_moblie(String rescue_moblie) {
        this.rescue_moblie = rescue_moblie;
    }

    public String getRescue_truck_model() {
        return rescue_truck_model;
    }

    public void setRescue_truck_model(String rescue_truck_model) {
        this.rescue_truck_model = rescue_truck_model;
    }

    /**
     * The lift count is text, e.g. "2", and must be parsed before use in arithmetic.
     */
    public String getRescue_truck_num() {
        return rescue_truck_num;
    }

    public void setRescue_truck_num(String rescue_truck_num) {
        this.rescue_truck_num = rescue_truck_num;
    }

    public String getRescue_oil_type() {
        return rescue_oil_type;
    }

    public void setRescue_oil_type(String rescue_oil_type) {
        this.rescue_oil_type = rescue_oil_type;
    }
}
