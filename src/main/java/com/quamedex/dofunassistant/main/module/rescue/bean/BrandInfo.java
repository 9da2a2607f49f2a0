/*
 * Mutable data holder for one vehicle brand, pairing a Long id with an Integer cbi_id and the
 * string fields cbi_name, cbi_initial, cbi_image and cbi_stt. Every field is exposed through a
 * plain getter and setter with no validation.
 */
package com.quamedex.dofunassistant.main.module.rescue.bean;

/**
 * 车辆品牌
 */
public class BrandInfo {
    /**
     * Boxed types let id and cbi_id stay null until set, as the no-argument and id-only
     * constructors leave them.
     */
    private Long id;
    private Integer cbi_id;
    private String cbi_name;
    private String cbi_initial;
    private String cbi_image;
    private String cbi_stt;

    public BrandInfo() {
    }

    public BrandInfo(Long id) {
        this.id = id;
    }

    /**
     * Assigns every field directly, with no copying or null checks.
     */
    public BrandInfo(Long id, Integer cbi_id, String cbi_name, String cbi_initial, String cbi_image, String cbi_stt) {
        this.id = id;
        this.cbi_id = cbi_id;
        this.cbi_name = cbi_name;
        this.cbi_initial = cbi_initial;
        this.cbi_image = cbi_image;
        this.cbi_stt = cbi_stt;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCbi_id() {
        return this.cbi_id;
    }

    public void setCbi_id(Integer cbi_id) {
        this.cbi_id = cbi_id;
    }

    public String getCbi_name() {
        return this.cbi_name;
    }

    public void setCbi_name(String cbi_name) {
        this.cbi_name = cbi_name;
    }

    public String getCbi_initial() {
        return this.cbi_initial;
    }

    public void setCbi_initial(String cbi_initial) {
        this.cbi_initial = cbi_initial;
    }

    public String getCbi_image() {
        return this.cbi_image;
    }

    public void setCbi_image(String cbi_image) {
        this.cbi_image = cbi_image;
    }

    public String getCbi_stt() {
        return this.cbi_stt;
    }

    public void setCbi_stt(String cbi_stt) {
        this.cbi_stt = cbi_stt;
    }

}
