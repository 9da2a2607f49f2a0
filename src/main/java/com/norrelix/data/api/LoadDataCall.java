package com.norrelix.data.api;

import com.norrelix.data.pojos.KAnalytic;
import com.norrelix.data.pojos.KAssessment;
import com.norrelix.data.pojos.KConfiguration;
import com.norrelix.data.pojos.KInsurance;
import com.norrelix.data.pojos.KViolation;
import com.norrelix.data.pojos.TripResult;

import java.util.HashMap;

/**
 * Callback-style counterpart of DataCallApi. Methods return nothing and hand the payload to the
 * given LoadDataCallBack, typed like the matching endpoint, for example KConfiguration for config.
 * sendVerifyCode, bindDevice, bindCarInfo and deleteTrip take plain arguments instead of the HashMap
 * bodies the endpoints take.
 */
public interface LoadDataCall {

    /**
     * 加载config数据
     */
    void loadConfig(final LoadDataCallBack<KConfiguration> callBack);

    /**
     * 获取验证码
     */
    void sendVerifyCode(String phone, final LoadDataCallBack<HashMap> callBack);

    /**
     * 绑定设备
     */
    void bindDevice(String mobile, String licenseNo, String code, final LoadDataCallBack<HashMap> callBack);

    /**
     * 绑定车辆信息
     */
    void bindCarInfo(String engineNo, String vin, final LoadDataCallBack<HashMap> callBack);

    /**
     * 行程记录
     */
    void loadTripRecords(final LoadDataCallBack<TripResult> callBack);

    /**
     * 删除某条行程
     */
    void deleteTrip(String tripId, final LoadDataCallBack<HashMap> callBack);

    /**
     * 警告记录
     */
    void loadViolationRecords(final LoadDataCallBack<KViolation> callBack);

    /**
     * 单个城市的规则
     */
    void loadCityViolations(String city, final LoadDataCallBack<KViolation> callBack);

    /**
     * 成绩单记录
     */
    void loadAnalytics(final LoadDataCallBack<KAnalytic> callBack);

    /**
     * 评估单记录
     */
    void loadAssessments(final LoadDataCallBack<KAssessment> callBack);

    /**
     * 保险测试
     */
    void loadInsurance(final LoadDataCallBack<KInsurance> callBack);

}
