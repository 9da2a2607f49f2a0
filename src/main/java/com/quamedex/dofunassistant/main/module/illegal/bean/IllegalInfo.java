/*
 * Carries one traffic violation record between Android components as a Parcelable. The protected
 * constructor, reached through CREATOR, reads values in exactly the order writeToParcel writes
 * them, and that order differs from the field declaration order. The getters and setters just
 * expose the seventeen fields. Adding or moving a field means changing both methods in step, or
 * every later value is read into the wrong field.
 */
package com.quamedex.dofunassistant.main.module.illegal.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 违章记录
 */
public class IllegalInfo implements Parcelable {

    /**
     * Android finds this static field by name when unparceling. createFromParcel delegates to the
     * protected constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<IllegalInfo> CREATOR = new Creator<IllegalInfo>() {
        @Override
        public IllegalInfo createFromParcel(Parcel in) {
            return new IllegalInfo(in);
        }

        @Override
        public IllegalInfo[] newArray(int size) {
            return new IllegalInfo[size];
        }
    };
    /**
     * The declared order here plays no part in parceling; sort is written and read last even
     * though it is declared first.
     */
    private int sort;
    private String wzChannel;
    private String address;
    private double serviceFee;
    private String zhinajin;
    private String processStatus;
    private int canHandle;
    private int deductPoint;
    private String wz_behavior;
    private String recordId;
    private String cityName;
    /**
     * Stored as a whole number, unlike the double serviceFee, and parceled with writeInt.
     */
    private int fine;
    private String carNo;
    private String time;
    private String paymentStatus;
    private int status;
    /**
     * Carried as a long with writeLong and readLong, so its full 64-bit range survives parceling.
     */
    private long cache_time;

    /**
     * Leaves every number at zero and every string null until setters fill them.
     */
    public IllegalInfo() {
    }

    /**
     * Order trace: serviceFee comes first as a double, then the strings zhinajin, address and
     * wzChannel, and it ends with cache_time as a long and sort as an int. A mismatch in type or
     * position corrupts every value after it.
     */
    protected IllegalInfo(Parcel in) {
        serviceFee = in.readDouble();
        zhinajin = in.readString();
        address = in.readString();
        wzChannel = in.readString();
        processStatus = in.readString();
        canHandle = in.readInt();
        deductPoint = in.readInt();
        wz_behavior = in.readString();
        recordId = in.readString();
        cityName = in.readString();
        fine = in.readInt();
        carNo = in.readString();
        time = in.readString();
        paymentStatus = in.readString();
        // status is an int here while paymentStatus and processStatus are strings; all three are
        // copied as they are, with no check.
        status = in.readInt();
        cache_time = in.readLong();
        sort = in.readInt();
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(double sFee) {
        this.serviceFee = sFee;
    }

    public String getZhinajin() {
        return zhinajin;
    }

    public void setZhinajin(String zhinajin) {
        this.zhinajin = zhinajin;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWzChannel() {
        return wzChannel;
    }

    public void setWzChannel(String wzChannel) {
        this.wzChannel = wzChannel;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public int getCanHandle() {
        return canHandle;
    }

    public void setCanHandle(int canHandle) {
        this.canHandle = canHandle;
    }

    public int getDeductPoint() {
        return deductPoint;
    }

    public void setDeductPoint(int deductPoint) {
        this.deductPoint = deductPoint;
    }

    public String getWz_behavior() {
        return wz_behavior;
    }

    public void setWz_behavior(String wz_behavior) {
        this.wz_behavior = wz_behavior;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getFine() {
        return fine;
    }

    public void setFine(int fine) {
        this.fine = fine;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCache_time() {
        return cache_time;
    }

    public void setCache_time(long cache_time) {
        this.cache_time = cache_time;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Zero declares that the parcel carries no file descriptors, which holds since every field is
     * a number or a String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored; the sequence below is the contract the Parcel constructor depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(serviceFee);
        dest.writeString(zhinajin);
        dest.writeString(address);
        dest.writeString(wzChannel);
        dest.writeString(processStatus);
        dest.writeInt(canHandle);
        dest.writeInt(deductPoint);
        dest.writeString(wz_behavior);
        dest.writeString(recordId);
        dest.writeString(cityName);
        dest.writeInt(fine);
        dest.writeString(carNo);
        dest.writeString(time);
        dest.writeString(paymentStatus);
        dest.writeInt(status);
        dest.writeLong(cache_time);
        dest.writeInt(sort);
    }

    /**
     * Prints fields in parcel order rather than declaration order; unset strings print as null.
     */
    @Override
    public String toString() {
        return "IllegalInfo{" +
                "serviceFee=" + serviceFee +
                ", zhinajin='" + zhinajin + '\'' +
                ", address='" + address + '\'' +
                ", wzChannel='" + wzChannel + '\'' +
                ", processStatus='" + processStatus + '\'' +
                ", canHandle=" + canHandle +
                ", deductPoint=" + deductPoint +
                ", wz_behavior='" + wz_behavior + '\'' +
                ", recordId='" + recordId + '\'' +
                ", cityName='" + cityName + '\'' +
                ", fine=" + fine +
                ", carNo='" + carNo + '\'' +
                ", time='" + time + '\'' +
                ", paymentStatus='" + paymentStatus + '\'' +
                ", status=" + status +
                ", cache_time=" + cache_time +
                ", sort=" + sort +
                '}';
    }
}
