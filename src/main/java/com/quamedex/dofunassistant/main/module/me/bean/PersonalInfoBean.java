/*
 * Collects one user's profile, vehicle identity and document dates into a single mutable holder,
 * together with a nested record of remaining and total counts for the driver license, driving
 * license and insurance. Every field is set and read through plain accessors with no conversion or
 * checks. Strings start null and the nested ints start at 0. The nested class shares its simple
 * name with the top-level ExaminedInfoBean in this package but is a separate type without the
 * annual-examination record, and inside this class that name refers to the nested one.
 */
package com.quamedex.dofunassistant.main.module.me.bean;

public class PersonalInfoBean {

    /**
     * Dates are kept as the strings given to the setters; nothing parses them or checks that a
     * start precedes its end.
     */
    private String carenddate;
    private String insurancestartdate;
    private String drivinglicenseenddate;
    private String drivingcertificatedate;
    private String drivinglicensestartdate;
    private String insuranceenddate;
    private String carstartdate;
    /**
     * Vehicle and profile descriptors, all plain strings that start null.
     */
    private String modelname;
    private String avatar;
    private String licenceno;
    private String userName;
    private String brandname;
    private String brandid;
    private String engineno;
    private String carframeno;
    /**
     * Typed as the nested PersonalInfoBean.ExaminedInfoBean, so an instance of the top-level
     * ExaminedInfoBean cannot be assigned here; the two are unrelated types.
     */
    private ExaminedInfoBean examinedInfoBean;
    /**
     * Identity and contact fields whose accessors sit below toString; toString leaves these three
     * out, so they never appear in its output.
     */
    private String userId;
    private String realName;
    private String mobile;

    public String getCarenddate() {
        return carenddate;
    }

    public void setCarenddate(String carenddate) {
        this.carenddate = carenddate;
    }

    public String getInsurancestartdate() {
        return insurancestartdate;
    }

    public void setInsurancestartdate(String insurancestartdate) {
        this.insurancestartdate = insurancestartdate;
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

    public String getModelname() {
        return modelname;
    }

    public void setModelname(String modelname) {
        this.modelname = modelname;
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

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    /**
     * Returns the stored instance itself, so changes made through the result are seen by this
     * bean.
     */
    public ExaminedInfoBean getExaminedInfoBean() {
        return examinedInfoBean;
    }

    public void setExaminedInfoBean(ExaminedInfoBean examinedInfoBean) {
        this.examinedInfoBean = examinedInfoBean;
    }

    public String getEngineno() {
        return engineno;
    }

    public void setEngineno(String engineno) {
        this.engineno = engineno;
    }

    public String getCarframeno() {
        return carframeno;
    }

    public void setCarframeno(String carframeno) {
        this.carframeno = carframeno;
    }

    @Override
    public String toString() {
        return "PersonalInfoBean{" +
                "carenddate='" + carenddate + '\'' +
                ", insurancestartdate='" + insurancestartdate + '\'' +
                ", drivinglicenseenddate='" + drivinglicenseenddate + '\'' +
                ", drivingcertificatedate='" + drivingcertificatedate + '\'' +
                ", drivinglicensestartdate='" + drivinglicensestartdate + '\'' +
                ", insuranceenddate='" + insuranceenddate + '\'' +
                ", carstartdate='" + carstartdate + '\'' +
                ", modelname='" + modelname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", licenceno='" + licenceno + '\'' +
                ", userName='" + userName + '\'' +
                ", brandname='" + brandname + '\'' +
                ", brandid='" + brandid + '\'' +
                ", engineno='" + engineno + '\'' +
                ", carframeno='" + carframeno + '\'' +
                ", examinedInfoBean=" + examinedInfoBean +
                '}';
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Static, so it can be built without a PersonalInfoBean instance; it holds the same six counts
     * as the top-level ExaminedInfoBean but no date record.
     */
    public static class ExaminedInfoBean {
        /**
         * Each count is stored as given and defaults to 0; no rule ties a remaining count to its
         * total.
         */
        private int driverLicenseRemainTime;
        private int drivingLicenseRemainTime;
        private int insuranceRemainTime;

        private int driverLicenseTotalTime;
        private int drivingLicenseTotalTime;
        private int insuranceTotalTime;

        public int getDriverLicenseRemainTime() {
            return driverLicenseRemainTime;
        }

        public void setDriverLicenseRemainTime(int driverLicenseRemainTime) {
            this.driverLicenseRemainTime = driverLicenseRemainTime;
        }

        public int getDrivingLicenseRemainTime() {
            return drivingLicenseRemainTime;
        }

        public void setDrivingLicenseRemainTime(int drivingLicenseRemainTime) {
            this.drivingLicenseRemainTime = drivingLicenseRemainTime;
        }

        public int getInsuranceRemainTime() {
            return insuranceRemainTime;
        }

        public void setInsuranceRemainTime(int insuranceRemainTime) {
            this.insuranceRemainTime = insuranceRemainTime;
        }

        public int getDriverLicenseTotalTime() {
            return driverLicenseTotalTime;
        }

        public void setDriverLicenseTotalTime(int driverLicenseTotalTime) {
            this.driverLicenseTotalTime = driverLicenseTotalTime;
        }

        public int getDrivingLicenseTotalTime() {
            return drivingLicenseTotalTime;
        }

        public void setDrivingLicenseTotalTime(int drivingLicenseTotalTime) {
            this.drivingLicenseTotalTime = drivingLicenseTotalTime;
        }

        public int getInsuranceTotalTime() {
            return insuranceTotalTime;
        }

        public void setInsuranceTotalTime(int insuranceTotalTime) {
            this.insuranceTotalTime = insuranceTotalTime;
        }

        @Override
        public String toString() {
            return "ExaminedInfoBean{" +
                    "driverLicenseRemainTime=" + driverLicenseRemainTime +
                    ", drivingLicenseRemainTime=" + drivingLicenseRemainTime +
                    ", insuranceRemainTime=" + insuranceRemainTime +
                    ", driverLicenseTotalTime=" + driverLicenseTotalTime +
                    ", drivingLicenseTotalTime=" + drivingLicenseTotalTime +
                    ", insuranceTotalTime=" + insuranceTotalTime +
                    '}';
        }
    }
}
