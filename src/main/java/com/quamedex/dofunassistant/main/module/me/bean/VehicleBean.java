/*
 * Plain holder of the bound car and its document dates. Every value is text, ids and dates
 * included, so callers parse dates and compare ids as strings. Nothing is checked or converted on
 * set.
 */
package com.quamedex.dofunassistant.main.module.me.bean;

/**
 * The bound vehicle and its document dates as the personal centre edits them.
 */
public class VehicleBean {
    private String engineNo;
    private String carName;
    private String carFrameNo;
    private String plateNo;
    /**
     * carId and userId are separate strings. Likewise modelId, seriesId and brandId are set one by
     * one, so changing one does not update the others or carName.
     */
    private String carId;
    private String userId;
    private String modelId;
    private String seriesId;
    private String brandId;
    /**
     * The date fields are text. Parse them before comparing, because string order matches date
     * order only for fixed-width formats.
     */
    private String driverLicenseExaminationBeginDate;
    /**
     * Holds an effective time, not a begin date, so it cannot be swapped with the fields around
     * it.
     */
    private String driverLicenseExaminationEffectiveTime;
    private String drivingLicenseExaminationBeginDate;
    private String carInsuranceBeginDate;

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarFrameNo() {
        return carFrameNo;
    }

    public void setCarFrameNo(String carFrameNo) {
        this.carFrameNo = carFrameNo;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getDriverLicenseExaminationBeginDate() {
        return driverLicenseExaminationBeginDate;
    }

    public void setDriverLicenseExaminationBeginDate(String driverLicenseExaminationBeginDate) {
        this.driverLicenseExaminationBeginDate = driverLicenseExaminationBeginDate;
    }

    public String getDriverLicenseExaminationEffectiveTime() {
        return driverLicenseExaminationEffectiveTime;
    }

    public void setDriverLicenseExaminationEffectiveTime(String driverLicenseExaminationEffectiveTime) {
        this.driverLicenseExaminationEffectiveTime = driverLicenseExaminationEffectiveTime;
    }

    public String getDrivingLicenseExaminationBeginDate() {
        return drivingLicenseExaminationBeginDate;
    }

    public void setDrivingLicenseExaminationBeginDate(String drivingLicenseExaminationBeginDate) {
        this.drivingLicenseExaminationBeginDate = drivingLicenseExaminationBeginDate;
    }

    public String getCarInsuranceBeginDate() {
        return carInsuranceBeginDate;
    }

    public void setCarInsuranceBeginDate(String carInsuranceBeginDate) {
        this.carInsuranceBeginDate = carInsuranceBeginDate;
    }
}
