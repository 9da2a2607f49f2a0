/*
 * Loads the stored licence, vehicle and insurance dates into a VehicleBean and submits edited
 * dates to the server. Submission converts each begin date to yyyyMM, derives each end month with
 * calculateDate, signs the sorted parameters with an MD5 digest and posts them. The response
 * callback hands the server's code to the listener. For one code value only, it also writes the
 * inputs and derived end dates back to the df_user preferences that loadVehicle reads.
 */
package com.quamedex.dofunassistant.main.module.me.model;

import android.content.Context;
import android.text.TextUtils;

import com.quamedex.dofunassistant.main.module.me.bean.VehicleBean;
import com.quamedex.dofunassistant.main.module.me.contract.AnnualExaminationContract;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.MD5Util;
import com.quamedex.dofunassistant.main.utils.OkHttpUtils;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;
import com.quamedex.dofunassistant.main.utils.StringUtil;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 年审信息 数据请求层
 */
public class AnnualExaminationModel implements AnnualExaminationContract.Model {
    private static final String TAG = "AnnualExaminationModel";
    private Context context;

    public AnnualExaminationModel(Context context) {
        this.context = context;
    }

    @Override
    public VehicleBean loadVehicle() {
        // Absent keys come back as empty strings; submitting such a bean unchanged makes
        // formatYearMonth throw.
        String beginDate = PreferencesUtils.getStringIn(context, "df_user", "drivingLicenseStartDate", "");
        String effectTime = PreferencesUtils.getStringIn(context, "df_user", "drivingLicenseEffectvieTime", "");
        String carBeginDate = PreferencesUtils.getStringIn(context, "df_user", "carStartDate", "");
        String insuranceBeginDate = PreferencesUtils.getStringIn(context, "df_user", "insuranceStartDate", "");

        VehicleBean bean = new VehicleBean();
        bean.setDriverLicenseExaminationBeginDate(beginDate);
        bean.setDriverLicenseExaminationEffectiveTime(effectTime);
        bean.setDrivingLicenseExaminationBeginDate(carBeginDate);
        bean.setCarInsuranceBeginDate(insuranceBeginDate);
        return bean;
    }

    @Override
    public void commitAnnualExamination(final commitAnnualExaminationInfoListener listener, VehicleBean bean) {
        final String drivingLicenseStartTime = bean.getDriverLicenseExaminationBeginDate();
        final String drivingLicenseEffectTime = bean.getDriverLicenseExaminationEffectiveTime();
        final String drivingLicenseExaminationBeginDate = bean.getDrivingLicenseExaminationBeginDate();
        final String carInsruanceBeginTime = bean.getCarInsuranceBeginDate();

        // Both default to null when absent; a TreeMap accepts null values, so the puts below still
        // succeed.
        String userId = PreferencesUtils.getStringIn(context, "df_user", "userId",null);
        String sessionId = PreferencesUtils.getStringIn(context.getApplicationContext(), "df_user", "sessionId",null);

        // Only the licence end uses the second argument; the vehicle and insurance branches ignore
        // it, hence the empty strings.
        final String drivingLicenseEndTime = calculateDate(drivingLicenseStartTime, drivingLicenseEffectTime, dateType.LICENSE_BEGIN_DATE);
        final String carEndTime = calculateDate(drivingLicenseExaminationBeginDate, "", dateType.VEHICLE_BEGIN_DATE);
        final String carInsuranceEndTime = calculateDate(carInsruanceBeginTime, "", dateType.INSURANCE_BEGIN_DATE);

        LogUtils.e(TAG, "驾照开始日期:" + formatYearMonth(drivingLicenseStartTime) + " 驾照结束日期:" + drivingLicenseEndTime + " 车辆开始日期:" + formatYearMonth(drivingLicenseExaminationBeginDate) + " 车辆结束日期:" +
                carEndTime + " 保险开始日期:" + formatYearMonth(carInsruanceBeginTime) + "保险结束日期:" + carInsuranceEndTime);

        Map<String, String> params = new TreeMap<>();
        params.put("drivingLicenseStartDate", formatYearMonth(drivingLicenseStartTime));
        params.put("drivingLicenseEndDate", drivingLicenseEndTime);
        params.put("carStartDate", formatYearMonth(drivingLicenseExaminationBeginDate));
        params.put("carEndDate", carEndTime);
        params.put("insuranceStartDate", formatYearMonth(carInsruanceBeginTime));
        params.put("insuranceEndDate", carInsuranceEndTime);
        params.put("userId", userId);
        params.put("session", sessionId);

        // The TreeMap iterates in key order, and the digest covers only the eight entries above.
        // appid and sig are put afterwards, so moving those puts earlier would change the
        // signature.
        String temp = StringUtil.concatSortedParams(params);
        String sig = MD5Util.md5(temp + "YOUR_APP_SECRET").toString();

        params.put("appid", "YOUR_APP_ID");
        params.put("sig", sig);

        OkHttpUtils.postJson(AppConstant.QuameDexUrl.getSaveAnnualVerificationUrl(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(e + "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String re = response.body().string();
                    LogUtils.e(TAG, "提交年审信息返回" + re);
                    JSONObject obj = new JSONObject(re);
                    String msg = obj.getString("code");
                    // onSuccess receives whatever code came back, before the check below, so the
                    // listener must interpret the code itself.
                    listener.onSuccess(msg);
                    // Only this code value triggers the save; begin dates are stored as entered,
                    // and end dates are stored in the form produced by formatChineseDate.
                    if (!TextUtils.isEmpty(msg) && msg.equals("CD000001")) {
                        //保存到本地
                        PreferencesUtils.putStringIn(context, "df_user", "drivingLicenseStartDate", drivingLicenseStartTime);
                        PreferencesUtils.putStringIn(context, "df_user", "drivingLicenseEffectvieTime", drivingLicenseEffectTime);
                        PreferencesUtils.putStringIn(context, "df_user", "drivingLicenseEndTime", formatChineseDate(drivingLicenseEndTime));
                        PreferencesUtils.putStringIn(context, "df_user", "carStartDate", drivingLicenseExaminationBeginDate);
                        PreferencesUtils.putStringIn(context, "df_user", "carEndTime", formatChineseDate(carEndTime));
                        PreferencesUtils.putStringIn(context, "df_user", "insuranceStartDate", carInsruanceBeginTime);
                        PreferencesUtils.putStringIn(context, "df_user", "insuranceEndDate", formatChineseDate(carInsuranceEndTime));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or lacks "code" reaches the failure callback.
                    listener.onFailure(e + "");
                    e.printStackTrace();
                }
            }
        }, params);

        // 年审信息提交回调接口
        // 成功(onSuccess) or 失败(onFailure)
    }

    /**
     * 根据开始日期和类型算出结束日期(yyyyMM)
     *
     * @param beginDate   驾照/车辆登记/保险生效的开始日期
     * @param effectYears 驾照有效期
     */
    private String calculateDate(String beginDate, String effectYears, AnnualExaminationModel.dateType type) {
        // Dates are counted as year*12+month so adding periods needs no carry: 2015-07-05 becomes
        // 201507, and months = 2015*12+7 = 24187.
        int years = Integer.parseInt(formatYearMonth(beginDate).substring(0, 4));          //开始的年
        int months = years * 12 + Integer.parseInt(formatYearMonth(beginDate).substring(4, 6));   //开始日期换算成的总月数

        int currentYears = Integer.parseInt(currentYearMonth().substring(0, 4));
        int currentMonths = currentYears * 12 + Integer.parseInt(currentYearMonth().substring(4, 6));

        //根据类型计算下次年审截止日期
        if (type == dateType.VEHICLE_BEGIN_DATE) {//车辆年审：前3次每2年，之后9次每年，其后每半年，直到晚于当前月份
            // Steps 0-2 add 24 months, steps 3-11 add 12, and later steps add 6, stopping at the
            // first total past the current month. With months 24187 and a current month of
            // 2019*12+6 = 24234, step 0 gives 24211 and step 1 gives 24235, ending the loop. If
            // 100 steps never pass it, all 708 added months are kept.
            for (int i = 0; i < 100; i++) {
                months = months + (i < 3 ? 24 : (i >= 3 && i < 12) ? 12 : 6);
                if (months > currentMonths) {
                    break;
                }
            }
        } else if (type == dateType.INSURANCE_BEGIN_DATE) {
            // Insurance always ends twelve months after its begin month, whatever the current
            // month.
            months = months + 12;
        } else if (type == dateType.LICENSE_BEGIN_DATE) {
            // All but the last character of effectYears is parsed as whole years; an empty string,
            // a single character, or a non-numeric remainder throws.
            months = months + (Integer.parseInt(effectYears.substring(0, effectYears.length() - 1))) * 12;
        }

        // Subtracting 1 first keeps month 12 in its own year. For example, insurance end 24199
        // gives year 24198/12 = 2016 and month 24198%12+1 = 7, so 201607.
        years = (months - 1) / 12;//结束日期的年份
        int endMonth = (months - 1) % 12 + 1;//结束日期的月份(1-12)

        // Months 1-9 get a leading zero so every result is six characters, which formatChineseDate
        // indexes by position.
        if (endMonth < 10) {
            String endTime = years + "0" + endMonth;
            LogUtils.e(TAG, "------------" + years + "0" + endMonth + "------------");
            return endTime;
        } else {
            String endTime = years + "" + endMonth;
            return endTime;
        }
    }


    //从2015-07-05转换成201507
    private String formatYearMonth(String date) {
        // Needs at least six characters, or StringIndexOutOfBoundsException is thrown. Input of
        // eight or more characters takes indexes 5-6 as the month. Shorter input takes the single
        // character at index 5 and zero-pads it, so 2015-7 becomes 201507.
        String yearMonth = date.substring(0, 4);//yyyy
        if (date.length() >= 8) {
            yearMonth = yearMonth + date.substring(5, 7);  //yyyyMM
        } else {
            yearMonth = yearMonth + "0" + date.substring(5, 6);  //yyyyMM
        }
        return yearMonth;
    }
    //从201507转换成2015年7月
    private String formatChineseDate(String date) {
        String str = "";
        // Expects six-character yyyyMM input; a leading zero in the month is dropped, so 201507
        // becomes 2015年7月 and 201511 becomes 2015年11月.
        String month = date.substring(4, 5);
        if (month.equals("0")) {
            month = date.substring(5, 6);
        } else {
            month = date.substring(4, 6);
        }
        str = date.substring(0, 4) + "年" + month + "月";
        return str;
    }

    /**
     * Selects the branch in calculateDate; a type matching no branch returns the begin month
     * itself as the end.
     */
    enum dateType {
        LICENSE_BEGIN_DATE, LICENSE_EFFECTIVE_DATE, VEHICLE_BEGIN_DATE, INSURANCE_BEGIN_DATE
    }

    private String currentYear() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        LogUtils.e(TAG, "当前年份" + str);

        if (Integer.parseInt(str) < 2017) {
            str = "2017";
        }
        return str;
    }

    private String currentYearMonth() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
        Date curDate = new Date(System.currentTimeMillis());
        String str;
        str = formatter.format(curDate);

        // A device clock reading earlier than 201700 is replaced by the fixed 201702, which is
        // then used as the current month for the vehicle loop.
        if (Integer.parseInt(formatter.format(curDate)) < 201700) {
            str = "201702";
        }
        return str;
    }

    // 年审回调接口
    public interface commitAnnualExaminationInfoListener {
        //回调成功参数
        void onSuccess(String dataObjects);

        //回调失败参数
        void onFailure(String str);
    }
}
