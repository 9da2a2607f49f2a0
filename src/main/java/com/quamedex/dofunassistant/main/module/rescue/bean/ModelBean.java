/*
 * Describes one vehicle brand record: id, name, initial-letter abbreviation and logo. Four public
 * static strings spell out the names of the four private fields, so code can refer to those keys
 * without writing the literals. Instance data goes through plain accessors, and toString prints
 * all four values.
 */
package com.quamedex.dofunassistant.main.module.rescue.bean;

public class ModelBean {
    /**
     * 车辆品牌表ID
     */
    public static String id="cbi_id";
    /**
     * 车辆品牌名称
     */
    public static String name="cbi_name";
    /**
     * 品牌首字母缩写
     */
    public static String initial="cbi_initial";
    /**
     * 品牌LOGO
     */
    public static String image="cbi_image";

    /**
     * 品牌表ID
     */
    private Integer cbi_id;
    /**
     * 品牌名称
     */
    private String cbi_name;
    /**
     * 品牌首字母缩写
     */
    private String cbi_initial;
    /**
     *品牌LOGO
     */
    private String cbi_image;



    /**
     * cbi_id is a boxed Integer, so it reads null rather than 0 when unset.
     */
    public Integer getCbi_id() {
        return cbi_id;
    }

    public void setCbi_id(Integer cbi_id) {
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

    @Override
    public String toString() {
        // The id prints without quotes and the text fields in single quotes; any unset field
        // prints as null.
        return "ModelBean{" +
                "cbi_id=" + cbi_id +
                ", cbi_name='" + cbi_name + '\'' +
                ", cbi_initial='" + cbi_initial + '\'' +
                ", cbi_image='" + cbi_image + '\'' +
                '}';
    }


}
