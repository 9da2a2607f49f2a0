/*
 * Describes one vehicle entry: brand, series and model ids with their names, plate, engine and
 * frame numbers, owner id, usage flags and audit fields. Most fields are strings, but the trip
 * date, mileage, purchase date and update time are typed Object and keep whatever value was set.
 * Accessors are plain stores and reads with no checks, and toString lists every field.
 * VehicleResponseBody holds these entries in a list.
 */
package com.quamedex.dofunassistant.main.module.me.bean;

public class VehicleDataBean {

    private String engineno;
    private String updid;
    private String subtime;
    private String modelid;
    /**
     * Typed Object, so any value can be stored here; callers must check its runtime type before
     * casting it.
     */
    private Object tripdate;
    private String modelname;
    /**
     * Usage and link flags are kept as strings, not booleans, so a comparison must match the exact
     * text the setter received.
     */
    private String isuseobd;
    private String isusehost;
    private String licenceno;
    private String brandname;
    private String userid;
    private String seriesid;
    private String seat;
    private String seriesname;
    private String carframeno;
    /**
     * Object-typed like tripdate; nothing converts it to a number, so reading mileage means
     * checking its runtime type first.
     */
    private Object drivemile;
    private String stt;
    private Object purchasedate;
    private String brandid;
    private String islinkhost;
    /**
     * Object-typed, unlike subtime which is a String, so the two audit times can hold values of
     * different kinds.
     */
    private Object updtime;
    /**
     * Record id, separate from userid, brandid, seriesid and modelid.
     */
    private String id;

    public String getEngineno() {
        return engineno;
    }

    public void setEngineno(String engineno) {
        this.engineno = engineno;
    }

    public String getUpdid() {
        return updid;
    }

    public void setUpdid(String updid) {
        this.updid = updid;
    }

    public String getSubtime() {
        return subtime;
    }

    public void setSubtime(String subtime) {
        this.subtime = subtime;
    }

    public String getModelid() {
        return modelid;
    }

    public void setModelid(String modelid) {
        this.modelid = modelid;
    }

    /**
     * Returns the value as stored, without conversion, or null until set.
     */
    public Object getTripdate() {
        return tripdate;
    }

    public void setTripdate(Object tripdate) {
        this.tripdate = tripdate;
    }

    public String getModelname() {
        return modelname;
    }

    public void setModelname(String modelname) {
        this.modelname = modelname;
    }

    public String getIsuseobd() {
        return isuseobd;
    }

    public void setIsuseobd(String isuseobd) {
        this.isuseobd = isuseobd;
    }

    public String getIsusehost() {
        return isusehost;
    }

    public void setIsusehost(String isusehost) {
        this.isusehost = isusehost;
    }

    public String getLicenceno() {
        return licenceno;
    }

    public void setLicenceno(String licenceno) {
        this.licenceno = licenceno;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSeriesid() {
        return seriesid;
    }

    public void setSeriesid(String seriesid) {
        this.seriesid = seriesid;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getSeriesname() {
        return seriesname;
    }

    public void setSeriesname(String seriesname) {
        this.seriesname = seriesname;
    }

    public String getCarframeno() {
        return carframeno;
    }

    public void setCarframeno(String carframeno) {
        this.carframeno = carframeno;
    }

    public Object getDrivemile() {
        return drivemile;
    }

    public void setDrivemile(Object drivemile) {
        this.drivemile = drivemile;
    }

    public String getStt() {
        return stt;
    }

    public void setStt(String stt) {
        this.stt = stt;
    }

    public Object getPurchasedate() {
        return purchasedate;
    }

    public void setPurchasedate(Object purchasedate) {
        this.purchasedate = purchasedate;
    }

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public String getIslinkhost() {
        return islinkhost;
    }

    public void setIslinkhost(String islinkhost) {
        this.islinkhost = islinkhost;
    }

    public Object getUpdtime() {
        return updtime;
    }

    public void setUpdtime(Object updtime) {
        this.updtime = updtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "VehicleDataBean{" +
                "engineno='" + engineno + '\'' +
                ", updid='" + updid + '\'' +
                ", subtime='" + subtime + '\'' +
                ", modelid='" + modelid + '\'' +
                ", tripdate=" + tripdate +
                ", modelname='" + modelname + '\'' +
                ", isuseobd='" + isuseobd + '\'' +
                ", isusehost='" + isusehost + '\'' +
                ", licenceno='" + licenceno + '\'' +
                ", brandname='" + brandname + '\'' +
                ", userid='" + userid + '\'' +
                ", seriesid='" + seriesid + '\'' +
                ", seat='" + seat + '\'' +
                ", seriesname='" + seriesname + '\'' +
                ", carframeno='" + carframeno + '\'' +
                ", drivemile=" + drivemile +
                ", stt='" + stt + '\'' +
                ", purchasedate=" + purchasedate +
                ", brandid='" + brandid + '\'' +
                ", islinkhost='" + islinkhost + '\'' +
                ", updtime=" + updtime +
                ", id='" + id + '\'' +
                '}';
    }
}
