/*
 * Turns six date strings, a start and an end for a driving licence, a car and insurance, into
 * month counts: for each pair, total is the months from start to end and remain is the months from
 * the current year-month to end, both via DateUtils.monthsBetween. loadAnnualExamination and
 * loadExaminedInfo read the same six keys from the df_user preferences and return null unless
 * every one is present and not the literal string null. loadExaminedInfo hands the arithmetic to
 * fillExaminedInfo and copies the result from PersonalInfoBean's nested bean into a standalone
 * ExaminedInfoBean, while toExaminedInfo does the same arithmetic directly on an
 * AnnualExaminationBean.
 */
package com.quamedex.dofunassistant.main.module.me.utils;

import android.text.TextUtils;

import com.quamedex.dofunassistant.main.QuameDexApplication;
import com.quamedex.dofunassistant.main.module.me.bean.ExaminedInfoBean;
import com.quamedex.dofunassistant.main.module.me.bean.PersonalInfoBean;
import com.quamedex.dofunassistant.main.utils.DateUtils;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;
import com.quamedex.dofunassistant.main.utils.TextUtil;

public class AnnualExaminationTimeUtils {
    private static final String TAG = "AnnualExaminationTimeUtils";
    /**
     * A pair is computed only when both dates are non-empty and not the literal null; a skipped
     * pair leaves its two fields as a new ExaminedInfoBean holds them, unlike fillExaminedInfo,
     * which writes 0 and -1. The input bean is attached to the result as passed.
     */
    public static ExaminedInfoBean toExaminedInfo(ExaminedInfoBean.AnnualExaminationBean annualExaminationBean) {
        // Read once so all three remain values are measured from the same year-month.
        String currentDate= DateUtils.currentYearMonth();
        String drivinglicensestartdate= annualExaminationBean.getDrivinglicensestartdate();
        String drivinglicenseenddate= annualExaminationBean.getDrivinglicenseenddate();
        String carstartdate= annualExaminationBean.getCarstartdate();
        String carenddate= annualExaminationBean.getCarenddate();
        String insurancestartdate= annualExaminationBean.getInsurancestartdate();
        String insuranceenddate= annualExaminationBean.getInsuranceenddate();
        ExaminedInfoBean examinedInfoBean=new ExaminedInfoBean();
        examinedInfoBean.setAnnualExaminationBean(annualExaminationBean);

        if (!TextUtils.isEmpty(drivinglicensestartdate) && !"null".equals(drivinglicensestartdate) &&
                !TextUtils.isEmpty(drivinglicenseenddate) && !"null".equals(drivinglicenseenddate)) {
            // The drivinglicense dates feed the DriverLicense fields, while the car dates below
            // feed the DrivingLicense fields; keep this mapping when changing either block.
            int driverLicenseRemainTime = DateUtils.monthsBetween(currentDate, drivinglicenseenddate);
            int driverLicenseTotalTime = DateUtils.monthsBetween(drivinglicensestartdate, drivinglicenseenddate);
            examinedInfoBean.setDriverLicenseRemainTime(driverLicenseRemainTime);
            examinedInfoBean.setDriverLicenseTotalTime(driverLicenseTotalTime);
        }

        if (!TextUtils.isEmpty(carstartdate) && !"null".equals(carstartdate) &&
                !TextUtils.isEmpty(carenddate) && !"null".equals(carenddate)) {
            int drivingLicenseRemainTime = DateUtils.monthsBetween(currentDate, carenddate);
            int drivingLicenseTotalTime = DateUtils.monthsBetween(carstartdate, carenddate);
            examinedInfoBean.setDrivingLicenseRemainTime(drivingLicenseRemainTime);
            examinedInfoBean.setDrivingLicenseTotalTime(drivingLicenseTotalTime);
        }
        if (!TextUtils.isEmpty(insurancestartdate) && !"null".equals(insurancestartdate) &&
                !TextUtils.isEmpty(insuranceenddate) && !"null".equals(insuranceenddate)) {
            int insuranceRemainTime = DateUtils.monthsBetween(currentDate, insuranceenddate);
            int insuranceTotalTime = DateUtils.monthsBetween(insurancestartdate, insuranceenddate);
            examinedInfoBean.setInsuranceRemainTime(insuranceRemainTime);
            examinedInfoBean.setInsuranceTotalTime(insuranceTotalTime);
        }
        return examinedInfoBean;
    }

    public static  ExaminedInfoBean.AnnualExaminationBean loadAnnualExamination (){
        // The driving-licence and car end dates are stored under keys ending in EndTime, while
        // insurance uses insuranceEndDate.
        String driverLicenseStartDate = PreferencesUtils.getStringIn(QuameDexApplication.getAppContext(), "df_user", "drivingLicenseStartDate", null);
        String driverLicenseEndDate = PreferencesUtils.getStringIn(QuameDexApplication.getAppContext(), "df_user", "drivingLicenseEndTime", null);
        String startDate = PreferencesUtils.getStringIn(QuameDexApplication.getAppContext(), "df_user", "carStartDate", null);
        String endDate = PreferencesUtils.getStringIn(QuameDexApplication.getAppContext(), "df_user", "carEndTime", null);
        String insuranceStartDate = PreferencesUtils.getStringIn(QuameDexApplication.getAppContext(), "df_user", "insuranceStartDate", null);
        String insuranceEndDate = PreferencesUtils.getStringIn(QuameDexApplication.getAppContext(), "df_user", "insuranceEndDate", null);

        // All six values are required: one missing key or one stored string null makes the method
        // return null. Empty strings are not rejected here and pass into the bean.
        if (driverLicenseStartDate == null ||
                driverLicenseEndDate == null ||
                startDate == null ||
                endDate == null ||
                insuranceStartDate == null ||
                insuranceEndDate == null ||

                "null".equals(driverLicenseStartDate) ||
                "null".equals(driverLicenseEndDate) ||
                "null".equals(startDate) ||
                "null".equals(endDate) ||
                "null".equals(insuranceStartDate) ||
                "null".equals(insuranceEndDate)
        ) {
            return null;
        }
        ExaminedInfoBean.AnnualExaminationBean annualExaminationBean =new ExaminedInfoBean.AnnualExaminationBean();
        annualExaminationBean.setDrivinglicensestartdate(driverLicenseStartDate);
        annualExaminationBean.setDrivinglicenseenddate(driverLicenseEndDate);
        annualExaminationBean.setCarstartdate(startDate);
        annualExaminationBean.setCarenddate(endDate);
        annualExaminationBean.setInsurancestartdate(insuranceStartDate);
        annualExaminationBean.setInsuranceenddate(insuranceEndDate);
        return  annualExaminationBean;
    }
    /**
     * Reads and validates the same six preferences as loadAnnualExamination, then wraps them in a
     * PersonalInfoBean so that fillExaminedInfo does the month arithmetic.
     */
    public static  ExaminedInfoBean loadExaminedInfo(){
        String driverLicenseStartDate = PreferencesUtils.getStringIn(QuameDexApplication.getAppContext(), "df_user", "drivingLicenseStartDate", null);
        String driverLicenseEndDate = PreferencesUtils.getStringIn(QuameDexApplication.getAppContext(), "df_user", "drivingLicenseEndTime", null);
        String startDate = PreferencesUtils.getStringIn(QuameDexApplication.getAppContext(), "df_user", "carStartDate", null);
        String endDate = PreferencesUtils.getStringIn(QuameDexApplication.getAppContext(), "df_user", "carEndTime", null);
        String insuranceStartDate = PreferencesUtils.getStringIn(QuameDexApplication.getAppContext(), "df_user", "insuranceStartDate", null);
        String insuranceEndDate = PreferencesUtils.getStringIn(QuameDexApplication.getAppContext(), "df_user", "insuranceEndDate", null);

        if (driverLicenseStartDate == null ||
                driverLicenseEndDate == null ||
                startDate == null ||
                endDate == null ||
                insuranceStartDate == null ||
                insuranceEndDate == null ||

                "null".equals(driverLicenseStartDate) ||
                "null".equals(driverLicenseEndDate) ||
                "null".equals(startDate) ||
                "null".equals(endDate) ||
                "null".equals(insuranceStartDate) ||
                "null".equals(insuranceEndDate)
        ) {
            return null;
        }
        PersonalInfoBean personalInfoBean=new PersonalInfoBean();
        personalInfoBean.setDrivinglicensestartdate(driverLicenseStartDate);
        personalInfoBean.setDrivinglicenseenddate(driverLicenseEndDate);
        personalInfoBean.setCarstartdate(startDate);
        personalInfoBean.setCarenddate(endDate);
        personalInfoBean.setInsurancestartdate(insuranceStartDate);
        personalInfoBean.setInsuranceenddate(insuranceEndDate);
        personalInfoBean= fillExaminedInfo(personalInfoBean);

        // fillExaminedInfo returns its argument even after an exception, and in that case no new
        // nested bean has been attached; this check turns that case into a null result.
        if(personalInfoBean ==null || personalInfoBean.getExaminedInfoBean() == null){
            return null;
        }
        // Copies the six month values field by field from PersonalInfoBean.ExaminedInfoBean into
        // the separate top-level ExaminedInfoBean type.
        ExaminedInfoBean examinedInfoBean=new ExaminedInfoBean();
        examinedInfoBean.setDrivingLicenseTotalTime(personalInfoBean.getExaminedInfoBean().getDrivingLicenseTotalTime());
        examinedInfoBean.setDrivingLicenseRemainTime(personalInfoBean.getExaminedInfoBean().getDrivingLicenseRemainTime());

        examinedInfoBean.setDriverLicenseTotalTime(personalInfoBean.getExaminedInfoBean().getDriverLicenseTotalTime());
        examinedInfoBean.setDriverLicenseRemainTime(personalInfoBean.getExaminedInfoBean().getDriverLicenseRemainTime());

        examinedInfoBean.setInsuranceTotalTime(personalInfoBean.getExaminedInfoBean().getInsuranceTotalTime());
        examinedInfoBean.setInsuranceRemainTime(personalInfoBean.getExaminedInfoBean().getInsuranceRemainTime());
        return examinedInfoBean;
    }

    /**
     * 填充检验信息
     *
     * @param personalInfoBean
     */
    public static PersonalInfoBean fillExaminedInfo(PersonalInfoBean personalInfoBean) {
        // Any exception, including a NullPointerException from a null argument, is printed and the
        // argument is returned: a null input returns null, and a failure partway leaves the new
        // nested bean unattached.
        try{
        String currentDate = DateUtils.currentYearMonth();
        String drivinglicensestartdate = personalInfoBean.getDrivinglicensestartdate();
        String drivinglicenseenddate = personalInfoBean.getDrivinglicenseenddate();
        String carstartdate = personalInfoBean.getCarstartdate();
        String carenddate = personalInfoBean.getCarenddate();
        String insurancestartdate = personalInfoBean.getInsurancestartdate();
        String insuranceenddate = personalInfoBean.getInsuranceenddate();
        // A fresh nested bean is filled and attached only at the end, so the argument's earlier
        // result is replaced only when all three pairs finish.
        PersonalInfoBean.ExaminedInfoBean examinedInfoBean = new PersonalInfoBean.ExaminedInfoBean();
        // Car dates drive the DrivingLicense fields. TextUtil.isEmptyOrNA decides whether a date
        // is usable, and a missing date in either position skips the whole pair.
        if (!TextUtil.isEmptyOrNA(carstartdate)  &&
                !TextUtil.isEmptyOrNA(carenddate) ) {

            int drivingLicenseRemainTime = DateUtils.monthsBetween(currentDate, carenddate);
            int drivingLicenseTotalTime = DateUtils.monthsBetween(carstartdate, carenddate);

            examinedInfoBean.setDrivingLicenseRemainTime(drivingLicenseRemainTime);
            examinedInfoBean.setDrivingLicenseTotalTime(drivingLicenseTotalTime);
        } else {
            examinedInfoBean.setDrivingLicenseRemainTime(0);
            // A missing pair is marked with remain 0 and total -1, and the -1 total flags the pair
            // as absent.
            examinedInfoBean.setDrivingLicenseTotalTime(-1);
        }

        // Driving-licence dates drive the DriverLicense fields, with the same 0 and -1 fallback.
        if (!TextUtil.isEmptyOrNA(drivinglicensestartdate)  &&
                !TextUtil.isEmptyOrNA(drivinglicenseenddate) ) {

            int driverLicenseRemainTime = DateUtils.monthsBetween(currentDate, drivinglicenseenddate);
            int driverLicenseTotalTime = DateUtils.monthsBetween(drivinglicensestartdate, drivinglicenseenddate);

            examinedInfoBean.setDriverLicenseRemainTime(driverLicenseRemainTime);
            examinedInfoBean.setDriverLicenseTotalTime(driverLicenseTotalTime);
        } else {
            examinedInfoBean.setDriverLicenseRemainTime(0);
            examinedInfoBean.setDriverLicenseTotalTime(-1);
        }


        // Insurance follows the same rule; the three pairs are independent, so one missing pair
        // does not stop the others from being computed.
        if (!TextUtil.isEmptyOrNA(insurancestartdate) &&
                !TextUtil.isEmptyOrNA(insuranceenddate) ) {

            int insuranceRemainTime = DateUtils.monthsBetween(currentDate, insuranceenddate);
            int insuranceTotalTime = DateUtils.monthsBetween(insurancestartdate, insuranceenddate);

            examinedInfoBean.setInsuranceRemainTime(insuranceRemainTime);
            examinedInfoBean.setInsuranceTotalTime(insuranceTotalTime);
        } else {
            examinedInfoBean.setInsuranceRemainTime(0);
            examinedInfoBean.setInsuranceTotalTime(-1);
        }
        // Attaching here replaces any nested bean the argument already had, and the same object is
        // returned, so for a non-null argument the return value and the argument are one bean.
        personalInfoBean.setExaminedInfoBean(examinedInfoBean);
        return personalInfoBean;
        }catch (Exception e){
            e.printStackTrace();
        }
        return personalInfoBean;
    }
}
