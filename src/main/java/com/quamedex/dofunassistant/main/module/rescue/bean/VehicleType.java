/*
 * Flattens three related records into one bean: a brand (cbi_ fields), a vehicle series (csi_
 * fields) and a vehicle model (cmi_ fields), each with an id, name and status. The model points
 * back through cmi_seriesid and cmi_brandid, and the series through csi_brandid. Every field is
 * read and written through a plain getter and setter with no checks. toString prints all seventeen
 * fields for logging or debugging.
 */
package com.quamedex.dofunassistant.main.module.rescue.bean;

/**
 * Ids use mixed types across the three groups: int, boxed Integer and String.
 */
public class VehicleType {
    //品牌LOGO
    private String cbi_image;
    //品牌ID
    private int cbi_id;
    //品牌名称
    private String cbi_name;
    //车辆种类首字母缩写
    private String cbi_initial;
    //品牌状态
    private String cbi_stt;
    //车辆种类ID
    private Integer csi_id;
    //车辆种类名称
    private String csi_name;
    //品牌表ID
    private String csi_brandid;
    //车辆种类组
    private String csi_group;
    //车辆种类状态
    private String csi_stt;
    //车型表ID
    private int cmi_id;
    //车型名称
    private String cmi_name;
    //车辆种类ID
    private int cmi_seriesid;
    //品牌表ID
    private int cmi_brandid;
    //参考价
    private double cmi_price;
    //年份
    private String cmi_year;
    //车型状态
    private String cmi_stt;

    /**
     * The getter returns a primitive int from the boxed csi_id field.
     */
    public int getCsi_id() {
        return csi_id;
    }

    public void setCsi_id(int csi_id) {
        this.csi_id = csi_id;
    }

    public String getCsi_name() {
        return csi_name;
    }

    public void setCsi_name(String csi_name) {
        this.csi_name = csi_name;
    }

    /**
     * The series' brand id is text, while cbi_id and cmi_brandid are ints, so matching a series to
     * its brand means converting one side, e.g. "12" to 12.
     */
    public String getCsi_brandid() {
        return csi_brandid;
    }

    public void setCsi_brandid(String csi_brandid) {
        this.csi_brandid = csi_brandid;
    }

    @Override
    public String toString() {
        // After cbi_id, every value is printed inside single quotes, numbers included, and unset
        // object fields print as null.
        return "VehicleType{" +
                ", cbi_id=" + cbi_id +
                ", cbi_name='" + cbi_name + '\'' +
                ", cbi_initial='" + cbi_initial + '\'' +
                ", cbi_image='" + cbi_image + '\'' +
                ", cbi_stt='" + cbi_stt + '\'' +
                ", csi_id='" + csi_id + '\'' +
                ", csi_name='" + csi_name + '\'' +
                ", csi_brandid='" + csi_brandid + '\'' +
                ", csi_group='" + csi_group + '\'' +
                ", csi_stt='" + csi_stt + '\'' +
                ", cmi_id='" + cmi_id + '\'' +
                ", cmi_name='" + cmi_name + '\'' +
                ", cmi_seriesid='" + cmi_seriesid + '\'' +
                ", cmi_brandid='" + cmi_brandid + '\'' +
                ", cmi_price='" + cmi_price + '\'' +
                ", cmi_year='" + cmi_year + '\'' +
                ", cmi_stt='" + cmi_stt + '\'' +
                '}';
    }

    public String getCsi_group() {
        return csi_group;
    }

    public void setCsi_group(String csi_group) {
        this.csi_group = csi_group;
    }

    /**
     * Status values for brand, series and model are free text; this class does not check them.
     */
    public String getCsi_stt() {
        return csi_stt;
    }

    public void setCsi_stt(String csi_stt) {
        this.csi_stt = csi_stt;
    }

    /**
     * cbi_id is a primitive int, so an unset brand id reads as 0.
     */
    public int getCbi_id() {
        return cbi_id;
    }

    public void setCbi_id(int cbi_id) {
        this.cbi_id = cbi_id;
    }

    public String getCbi_name() {
        return cbi_name;
    }

    public void setCbi_name(String cbi_name) {
        this.cbi_name = cbi_name;
    }

    public String getCbi_initial() {
        return cbi_initial;
    }

    public void setCbi_initial(String cbi_initial) {
        this.cbi_initial = cbi_initial;
    }

    public String getCbi_image() {
        return cbi_image;
    }

    public void setCbi_image(String cbi_image) {
        this.cbi_image = cbi_image;
    }



    public String getCbi_stt() {
        return cbi_stt;
    }

    public void setCbi_stt(String cbi_stt) {
        this.cbi_stt = cbi_stt;
    }

    public int getCmi_id() {
        return cmi_id;
    }

    public void setCmi_id(int cmi_id) {
        this.cmi_id = cmi_id;
    }

    public String getCmi_name() {
        return cmi_name;
    }

    public void setCmi_name(String cmi_name) {
        this.cmi_name = cmi_name;
    }

    /**
     * Links the model to a series through an int, matching the series id read by getCsi_id.
     */
    public int getCmi_seriesid() {
        return cmi_seriesid;
    }

    public void setCmi_seriesid(int cmi_seriesid) {
        this.cmi_seriesid = cmi_seriesid;
    }

    /**
     * The model's brand id is an int, while the series stores its brand id as text.
     */
    public int getCmi_brandid() {
        return cmi_brandid;
    }

    public void setCmi_brandid(int cmi_brandid) {
        this.cmi_brandid = cmi_brandid;
    }

    /**
     * The reference price is a double, so unset reads as 0.0, and decimal amounts may show
     * rounding error.
     */
    public double getCmi_price() {
        return cmi_price;
    }

    public void setCmi_price(double cmi_price) {
        this.cmi_price = cmi_price;
    }

    /**
     * The year is kept as a string, so it is not compared or sorted as a number here.
     */
    public String getCmi_year() {
        return cmi_year;
    }

    public void setCmi_year(String cmi_year) {
        this.cmi_year = cmi_year;
    }

    /**
     * The model status is stored as text, with no allowed values enforced.
     */
    public String getCmi_stt() {
        return cmi_stt;
    }

    public void setCmi_stt(String cmi_stt) {
        this.cmi_stt = cmi_stt;
    }
}
