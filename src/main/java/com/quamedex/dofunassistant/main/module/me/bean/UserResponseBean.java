/*
 * Holds one user and vehicle record as plain strings: profile fields, vehicle identifiers,
 * document start and end dates, audit fields and a status value. Each setter stores its argument
 * unchanged and each getter returns it, and every field is null until set. Unlike the other beans
 * here it has no nested counts and does not override toString, so printing it shows only the class
 * name and hash code.
 */
package com.quamedex.dofunassistant.main.module.me.bean;

public class UserResponseBean {

    /**
     * Dates are unparsed strings, and no order between start and end dates is enforced.
     */
    private String carenddate;
    /**
     * Audit values are stored alongside the data fields with no special handling.
     */
    private String updid;
    private String engineno;
    private String subtime;
    private String drivinglicenseenddate;
    private String drivingcertificatedate;
    private String drivinglicensestartdate;
    private String modelname;
    /**
     * Kept as a free-form string; nothing in this class checks or interprets its value.
     */
    private String returnStatus;
    private String avatar;
    private String licenceno;
    private String userName;
    private String brandname;
    private String insurancestartdate;
    private String carframeno;
    private String insuranceenddate;
    private String carstartdate;
    private String brandid;

    public String getCarenddate() {
        return carenddate;
    }

    public void setCarenddate(String carenddate) {
        this.carenddate = carenddate;
    }

    public String getUpdid() {
        return updid;
    }

    public void setUpdid(String updid) {
        this.updid = updid;
    }

    public String getEngineno() {
        return engineno;
    }

    public void setEngineno(String engineno) {
        this.engineno = engineno;
    }

    public String getSubtime() {
        return subtime;
    }

    public void setSubtime(String subtime) {
        this.subtime = subtime;
    }

    public String getDrivinglicenseenddate() {
        return drivinglicenseenddate;
    }

    public void setDrivinglicenseenddate(String drivinglicenseenddate) {
        this.drivinglicenseenddate = drivinglicenseenddate;
    }

    public String getDrivingcertificatedate() {
        return drivingcertificatedate;
    }

    public void setDrivingcertificatedate(String drivingcertificatedate) {
        this.drivingcertificatedate = drivingcertificatedate;
    }

    public String getDrivinglicensestartdate() {
        return drivinglicensestartdate;
    }

    public void setDrivinglicensestartdate(String drivinglicensestartdate) {
        this.drivinglicensestartdate = drivinglicensestartdate;
    }

    public String getModelname() {
        return modelname;
    }

    public void setModelname(String modelname) {
        this.modelname = modelname;
    }

    /**
     * Returns null when the status was never set, so a comparison must allow for null.
     */
    public String getReturnStatus() {
        return returnStatus;
    }

    public void setReturnStatus(String returnStatus) {
        this.returnStatus = returnStatus;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLicenceno() {
        return licenceno;
    }

    public void setLicenceno(String licenceno) {
        this.licenceno = licenceno;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getInsurancestartdate() {
        return insurancestartdate;
    }

    public void setInsurancestartdate(String insurancestartdate) {
        this.insurancestartdate = insurancestartdate;
    }

    public String getCarframeno() {
        return carframeno;
    }

    public void setCarframeno(String carframeno) {
        this.carframeno = carframeno;
    }

    public String getInsuranceenddate() {
        return insuranceenddate;
    }

    public void setInsuranceenddate(String insuranceenddate) {
        this.insuranceenddate = insuranceenddate;
    }

    public String getCarstartdate() {
        return carstartdate;
    }

    public void setCarstartdate(String carstartdate) {
        this.carstartdate = carstartdate;
    }

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }
}
