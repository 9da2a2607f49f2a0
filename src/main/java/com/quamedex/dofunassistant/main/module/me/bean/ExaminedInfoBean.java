/*
 * Holds a user's document status as three pairs of int counts, remaining and total, for driver
 * license, driving license and insurance, plus a nested record of the underlying start and end
 * date strings. Both classes are plain mutable holders. Each setter stores its argument as given
 * and each getter returns it, with no parsing, validation or link between the counts and the
 * dates. Ints default to 0 and the nested record to null until set.
 */
package com.quamedex.dofunassistant.main.module.me.bean;

public class ExaminedInfoBean {
    /**
     * Stays null until setAnnualExaminationBean is called, and toString then prints null in its
     * place.
     */
    private AnnualExaminationBean annualExaminationBean;
    /**
     * Remaining counts are independent of the totals below: nothing keeps remaining at or below
     * its total, or at or above zero, so 400 remaining with 365 total is stored as is.
     */
    private int driverLicenseRemainTime;
    private int drivingLicenseRemainTime;
    private int insuranceRemainTime;

    /**
     * Totals default to 0 until set, so a caller dividing a remaining count by its total must
     * handle that zero itself.
     */
    private int driverLicenseTotalTime;
    private int drivingLicenseTotalTime;
    private int insuranceTotalTime;

    public AnnualExaminationBean getAnnualExaminationBean() {
        return annualExaminationBean;
    }

    public void setAnnualExaminationBean(AnnualExaminationBean annualExaminationBean) {
        this.annualExaminationBean = annualExaminationBean;
    }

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
                "annualExaminationBean=" + annualExaminationBean +
                ", driverLicenseRemainTime=" + driverLicenseRemainTime +
                ", drivingLicenseRemainTime=" + drivingLicenseRemainTime +
                ", insuranceRemainTime=" + insuranceRemainTime +
                ", driverLicenseTotalTime=" + driverLicenseTotalTime +
                ", drivingLicenseTotalTime=" + drivingLicenseTotalTime +
                ", insuranceTotalTime=" + insuranceTotalTime +
                '}';
    }

    /**
     * Carries the raw date strings for the same documents plus the car dates, along with record
     * and user ids and audit values. Being static, it can be created without an ExaminedInfoBean
     * instance.
     */
    public static class AnnualExaminationBean {

        /**
         * Each field starts null and keeps whatever string the setter received; nothing parses the
         * dates or checks that a start comes before its end.
         */
        private String carenddate;
        private String insurancestartdate;
        private String updid;
        private String drivinglicenseenddate;
        private String subtime;
        private String drivingcertificatedate;
        private String drivinglicensestartdate;
        private String insuranceenddate;
        private String carstartdate;
        private String updtime;
        private String id;
        private String userid;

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

        public String getUpdid() {
            return updid;
        }

        public void setUpdid(String updid) {
            this.updid = updid;
        }

        public String getDrivinglicenseenddate() {
            return drivinglicenseenddate;
        }

        public void setDrivinglicenseenddate(String drivinglicenseenddate) {
            this.drivinglicenseenddate = drivinglicenseenddate;
        }

        public String getSubtime() {
            return subtime;
        }

        public void setSubtime(String subtime) {
            this.subtime = subtime;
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

        public String getUpdtime() {
            return updtime;
        }

        public void setUpdtime(String updtime) {
            this.updtime = updtime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        @Override
        public String toString() {
            return "AnnualExaminationBean{" +
                    "carenddate='" + carenddate + '\'' +
                    ", insurancestartdate='" + insurancestartdate + '\'' +
                    ", updid='" + updid + '\'' +
                    ", drivinglicenseenddate='" + drivinglicenseenddate + '\'' +
                    ", subtime='" + subtime + '\'' +
                    ", drivingcertificatedate='" + drivingcertificatedate + '\'' +
                    ", drivinglicensestartdate='" + drivinglicensestartdate + '\'' +
                    ", insuranceenddate='" + insuranceenddate + '\'' +
                    ", carstartdate='" + carstartdate + '\'' +
                    ", updtime='" + updtime + '\'' +
                    ", id='" + id + '\'' +
                    ", userid='" + userid + '\'' +
                    '}';
        }
    }
}
