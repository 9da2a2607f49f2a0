/*
 * Holds the details of one driver who took a rescue order: coordinates, name, plate, phone,
 * position text, avatar, distance, estimated time and order total. Each field has a getter and
 * setter that store or return the value as given, with no checks, conversion or defaults.
 */
package com.quamedex.dofunassistant.main.module.rescue.bean;

/**
 * A plain mutable bean: nothing is validated, so any field may still be null when read.
 */
public class DriverInfoBean {
    //抢单人所在位置的经度
    private Double grab_longitude;
    //抢单人所在位置的纬度
    private Double grab_latitude;

    private String driver_Name;//抢单人名字
    private String driver_truck_license_plate;//抢单人车牌号
    private String driver_mobile; //司机电话
    /**
     * The position here is text, separate from the numeric grab coordinates; no code in this class
     * keeps the two consistent.
     */
    private String driver_grab_point; //司机位置点(坐标)
    private String driver_point_str; //司机位置事值
    private String driver_headPicture; //司机头像
    /**
     * 距离
     */
    private String driver_distance;

    /**
     * 预计时间
     */
    private String driver_duration;

    /**
     * 订单总价
     */
    private String driver_order_amount;

    /**
     * Returns a boxed Double, so the result is null until the setter runs, and unboxing it into a
     * double before that throws.
     */
    public Double getGrab_latitude() {
        return grab_latitude;
    }

    public void setGrab_latitude(Double grab_latitude) {
        this.grab_latitude = grab_latitude;
    }

    /**
     * The longitude accessors come after the latitude ones, unlike the field order; nothing
     * depends on this order.
     */
    public Double getGrab_longitude() {
        return grab_longitude;
    }

    public void setGrab_longitude(Double grab_longitude) {
        this.grab_longitude = grab_longitude;
    }
    public String getDriver_Name() {
        return driver_Name;
    }

    public void setDriver_Name(String driver_Name) {
        this.driver_Name = driver_Name;
    }

    public String getDriver_truck_license_plate() {
        return driver_truck_license_plate;
    }

    public void setDriver_truck_license_plate(String driver_truck_license_plate) {
        this.driver_truck_license_plate = driver_truck_license_plate;
    }

    public String getDriver_mobile() {
        return driver_mobile;
    }

    public void setDriver_mobile(String driver_mobile) {
        this.driver_mobile = driver_mobile;
    }

    public String getDriver_grab_point() {
        return driver_grab_point;
    }

    public void setDriver_grab_point(String driver_grab_point) {
        this.driver_grab_point = driver_grab_point;
    }

    public String getDriver_point_str() {
        return driver_point_str;
    }

    public void setDriver_point_str(String driver_point_str) {
        this.driver_point_str = driver_point_str;
    }

    public String getDriver_headPicture() {
        return driver_headPicture;
    }

    public void setDriver_headPicture(String driver_headPicture) {
        this.driver_headPicture = driver_headPicture;
    }

    /**
     * Distance, duration and amount are all kept as strings, so any unit or number format is fixed
     * by whoever fills them, not by this class.
     */
    public String getDriver_distance() {
        return driver_distance;
    }

    public void setDriver_distance(String driver_distance) {
        this.driver_distance = driver_distance;
    }

    public String getDriver_duration() {
        return driver_duration;
    }

    public void setDriver_duration(String driver_duration) {
        this.driver_duration = driver_duration;
    }

    public String getDriver_order_amount() {
        return driver_order_amount;
    }

    /**
     * Stores the amount text unchanged; arithmetic on it needs parsing by the caller.
     */
    public void setDriver_order_amount(String driver_order_amount) {
        this.driver_order_amount = driver_order_amount;
    }
}
