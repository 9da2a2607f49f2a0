/*
 * Keeps the bound user's profile, vehicle, inspection and driving-grade data in preferences and
 * refreshes it from the server. fetchUser, fetchVehicle and fetchAnnualExamination all call
 * requestPersonalInfo, which posts a signed binding-status request, saves the returned profile,
 * sets the binding flag and hands the parsed bean back to a per-call callback that reshapes it.
 * fetchDrivingEvaluation and fetchIllegalInfo use their own endpoints, and fetchDrivingEvaluation
 * falls back to the grade values it cached earlier when offline. Failures reach callers as the
 * negative int constants below. There is one shared instance, created on first use through the
 * holder class.
 */
package com.quamedex.dofunassistant.main.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quamedex.dofunassistant.main.QuameDexApplication;
import com.quamedex.dofunassistant.main.base.AnnualExaminationParam;
import com.quamedex.dofunassistant.main.base.DrivingEvaluationParam;
import com.quamedex.dofunassistant.main.base.IUserManager;
import com.quamedex.dofunassistant.main.base.UserParam;
import com.quamedex.dofunassistant.main.base.VehicleParam;
import com.quamedex.dofunassistant.main.module.evaluation.bean.DrivingEvaluationBean;
import com.quamedex.dofunassistant.main.module.evaluation.utils.DrivingLevelUtils;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfoBody;
import com.quamedex.dofunassistant.main.module.me.bean.ExaminedInfoBean;
import com.quamedex.dofunassistant.main.module.me.bean.PersonalInfoBean;
import com.quamedex.dofunassistant.main.module.me.bean.UserBean;
import com.quamedex.dofunassistant.main.module.me.bean.VehicleDataBean;
import com.quamedex.dofunassistant.main.module.me.utils.AnnualExaminationTimeUtils;
import com.quamedex.dofunassistant.main.network.DataResult;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.MD5Util;
import com.quamedex.dofunassistant.main.utils.OkHttpUtils;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;
import com.quamedex.dofunassistant.main.utils.StringUtil;
import com.quamedex.dofunassistant.main.utils.TextUtil;
import com.quamedex.dofunassistant.main.utils.ToolsUtils;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;
import com.quamedex.dofuncommon.baseutils.ACache;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import rx.Subscriber;

public class UserManager implements IUserManager {

    /**
     * Success
     */
    public static final int STATUS_OK = 1;

    /**
     * Generic error
     */
    public static final int ERROR_GENERIC = -1;

    public static final int ERROR_CODE_2 = -2;

    public static final int ERROR_CODE_3 = -3;

    /**
     * Vehicle data is incomplete
     */
    public static final int ERROR_VEHICLE_INCOMPLETE = -4;

    /**
     * No examination data
     */
    public static final int ERROR_NO_EXAMINATION = -5;

    public static final int ERROR_CODE_6 = -6;

    /***
     * The account is not bound
     */
    public static final int ERROR_NOT_BOUND = -7;
    /**
     * Posts driving-evaluation results to the main thread when a caller passes sync as true.
     */
    private static final String TAG = "UserManager";
    private Handler mainHandler;
    /**
     * The application context, captured once in the constructor and used for connectivity checks
     * and for preference writes.
     */
    private Context context;

    /**
     * The JVM loads this nested class only on the first getInstance call, so the instance is built
     * lazily, and class initialisation makes that single construction thread-safe.
     */
    private static class InstanceHolder {
        static UserManager instance = new UserManager();
    }

    /**
     * The Handler is bound to the main looper explicitly, so the first getInstance call may come
     * from any thread. The application context must already exist at that point.
     */
    private UserManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        context = getAppContext();
    }

    public static UserManager getInstance() {
        return UserManager.InstanceHolder.instance;
    }

    public static String getMobile() {
        // The key must match the writer (PersonalInfoPresenter) and clearPersonalData.
        return PreferencesUtils.getStringOrDefault(getAppContext(), "df_user", "mobile", null);
    }

    public static String getPassword() {
        return PreferencesUtils.getStringOrDefault(getAppContext(), "df_user", "password", null);
    }

    /**
     * Like most of the "df_user" getters, this returns null when the key has never been written or
     * was cleared by clearPersonalData.
     */
    public static String getUserId() {
        return PreferencesUtils.getStringOrDefault(getAppContext(), "df_user", "userId", null);
    }

    /**
     * Unlike the other profile getters, this defaults to the string "0" rather than null, and
     * clearPersonalData never resets it, so only saveVehicleData changes it.
     */
    public static String getCarId() {
        return PreferencesUtils.getStringOrDefault(getAppContext(), "df_user", "carId", "0");
    }

    public static String getModelName() {
        return PreferencesUtils.getStringOrDefault(getAppContext(), "df_user", "modelName", null);
    }

    public static String getBrandName() {
        return PreferencesUtils.getStringOrDefault(getAppContext(), "df_user", "brandName", null);
    }

    public static String getLicenceNo() {
        return PreferencesUtils.getStringOrDefault(getAppContext(), "df_user", "licenceNo", null);
    }

    public static String getCarframeNo() {
        return PreferencesUtils.getStringOrDefault(getAppContext(), "df_user", "carframeNo", null);
    }

    public static String getEngineNo() {
        return PreferencesUtils.getStringOrDefault(getAppContext(), "df_user", "engineNo", null);
    }

    public static String getBrandId() {
        return PreferencesUtils.getStringOrDefault(getAppContext(), "df_user", "brandId", null);
    }


    /**
     * clearPersonalData writes "-1" here instead of null, so after a clear this returns "-1", and
     * returns null only if the key was never written.
     */
    public static String getSessionId() {
        return PreferencesUtils.getStringOrDefault(getAppContext(), "df_user", "sessionId", null);
    }

    public static String getNickName() {
        return PreferencesUtils.getStringOrDefault(getAppContext(), "df_user", "nickName", null);
    }

    public static String getAvatar() {
        return PreferencesUtils.getStringOrDefault(getAppContext(), "df_user", "avatar", null);
    }

    public static String getInsuranceStartDate() {
        return PreferencesUtils.getStringOrDefault(getAppContext(), "df_user", "insuranceStartDate", null);
    }


    /**
     * These four discount getters use the default preference file, not "df_user".
     * fetchDrivingEvaluation writes them and reads them back as its offline cache, and its offline
     * check relies on these defaults: "0" for level and QR code, and null for percent.
     */
    public static String getCurrentLevel() {
        return PreferencesUtils.getStringOrDefault(getAppContext(), "current_level", "0");
    }

    public static String getDiscountQrCode() {
        return PreferencesUtils.getStringOrDefault(getAppContext(), "discount_qr_code", "0");
    }

    public static String getDiscountAmount() {
        return PreferencesUtils.getStringOrDefault(getAppContext(), "discount_amount", "0");
    }

    public static String getDiscountPercent() {
        return PreferencesUtils.getStringOrDefault(getAppContext(), "discount_percent", null);
    }

    /**
     * Stored in the default preference file. requestPersonalInfo sets it to false on an unbound
     * reply and to true after saving a bound profile; the key string must match the one
     * isBindingStatus reads.
     */
    public static void setBindingStatus(boolean b) {
        PreferencesUtils.putBoolean(getAppContext(), "binding_statue", b);
    }

    public static boolean isBindingStatus() {
        return PreferencesUtils.getBooleanOrDefault(getAppContext(), "binding_statue", false);
    }

    /**
     * Defaults to false, and nothing in this class writes the "USE" flag.
     */
    public static boolean isUse() {
        return PreferencesUtils.getBooleanOrDefault(getAppContext(), "USE", false);
    }

    /**
     * param and sync are not read. Offline there is no cached fallback, so the callback gets
     * ERROR_GENERIC at once. Online only the user name and avatar are copied from the profile, and
     * the result is delivered from inside requestPersonalInfo's response handler without being
     * posted to the main thread.
     */
    @Override
    public void fetchUser(UserParam param, UserCallback callback, final boolean sync) {
        if (!OkHttpUtils.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onError(ERROR_GENERIC);
            }
            return;
        }

        requestPersonalInfo(new PersonalInfoCallback() {
            @Override
            public void onSuccess(PersonalInfoBean personalInfoBean) {
                UserBean userBean = new UserBean();
                userBean.setName(personalInfoBean.getUserName());
                userBean.setAvatar(personalInfoBean.getAvatar());
                callback.onSuccess(userBean);
            }

            @Override
            public void onError(int errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });

    }

    /**
     * sync is not read, and offline the result is ERROR_GENERIC without any cached fallback.
     * Otherwise every outcome comes from requestPersonalInfo, including ERROR_NOT_BOUND when the
     * server reports no binding.
     */
    @Override
    public void fetchVehicle(VehicleCallback callback, final boolean sync) {
        VehicleParam.create();
        if (!OkHttpUtils.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onError(ERROR_GENERIC);
            }
            return;
        }
        requestPersonalInfo(new PersonalInfoCallback() {
            @Override
            public void onSuccess(PersonalInfoBean personalInfoBean) {
                // The vehicle counts as complete only when licence, engine and frame numbers all
                // pass TextUtil.isEmptyOrNA. For example, a profile with a licence and engine
                // number but an empty frame number yields ERROR_VEHICLE_INCOMPLETE.
                if (TextUtil.isEmptyOrNA(personalInfoBean.getLicenceno())
                        || TextUtil.isEmptyOrNA(personalInfoBean.getEngineno())
                        || TextUtil.isEmptyOrNA(personalInfoBean.getCarframeno())) {
                    callback.onError(ERROR_VEHICLE_INCOMPLETE);
                } else {
                    // Only the six fields below are copied, so the bean's id, series id and model
                    // id stay unset.
                    VehicleDataBean vehicleDataBean = new VehicleDataBean();
                    vehicleDataBean.setBrandid(personalInfoBean.getBrandid());
                    vehicleDataBean.setBrandname(personalInfoBean.getBrandname());
                    vehicleDataBean.setCarframeno(personalInfoBean.getCarframeno());
                    vehicleDataBean.setEngineno(personalInfoBean.getEngineno());
                    vehicleDataBean.setModelname(personalInfoBean.getModelname());
                    vehicleDataBean.setLicenceno(personalInfoBean.getLicenceno());
                    callback.onSuccess(vehicleDataBean);
                }
            }

            @Override
            public void onError(int errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    @Override
    public void fetchAnnualExamination(AnnualExaminationParam param, final AnnualExaminationCallback callback, final boolean sync) {

        if (!OkHttpUtils.isNetworkConnected(context)) {
            // Offline the answer comes from examined info cached by AnnualExaminationTimeUtils. If
            // nothing is cached the callback gets ERROR_GENERIC.
            ExaminedInfoBean bean = AnnualExaminationTimeUtils.loadExaminedInfo();
            if (callback != null) {
                if (bean != null) {
                    callback.onSuccess(bean);
                } else {
                    callback.onError(ERROR_GENERIC);
                }

            }
            return;
        }

        // The profile handed back here is the one returned by
        // AnnualExaminationTimeUtils.fillExaminedInfo, so its examined info is whatever that
        // utility computed from the saved profile.
        requestPersonalInfo(new PersonalInfoCallback() {
            @Override
            public void onSuccess(PersonalInfoBean personalInfoBean) {
                if (personalInfoBean.getExaminedInfoBean() != null) {
                    // A new bean is built so the caller never receives the profile's own
                    // examined-info object.
                    ExaminedInfoBean examinedInfo = new ExaminedInfoBean();
                    int insuranceRemainTime = personalInfoBean.getExaminedInfoBean().getInsuranceRemainTime();
                    int drivingLicenseRemainTime = personalInfoBean.getExaminedInfoBean().getDrivingLicenseRemainTime();
                    int insuranceTotalTime = personalInfoBean.getExaminedInfoBean().getInsuranceTotalTime();
                    int driverLicenseRemainTime = personalInfoBean.getExaminedInfoBean().getDriverLicenseRemainTime();
                    int driverLicenseTotalTime = personalInfoBean.getExaminedInfoBean().getDriverLicenseTotalTime();
                    int drivingLicenseTotalTime = personalInfoBean.getExaminedInfoBean().getDrivingLicenseTotalTime();

                    // All six values must match at once for the "no data" case: every remain time
                    // 0 and every total time -1. For example, insurance 0 and -1 with driving
                    // licence 0 and 365 still counts as data and reaches onSuccess.
                    if (insuranceRemainTime == 0 && -1 == (insuranceTotalTime) &&
                            drivingLicenseRemainTime == 0 && -1 == (drivingLicenseTotalTime) &&
                            driverLicenseRemainTime == 0 && -1 == (driverLicenseTotalTime)) {
                        callback.onError(ERROR_NO_EXAMINATION);
                    } else {
                        examinedInfo.setInsuranceRemainTime(insuranceRemainTime);
                        examinedInfo.setDrivingLicenseRemainTime(drivingLicenseRemainTime);
                        examinedInfo.setInsuranceTotalTime(insuranceTotalTime);
                        examinedInfo.setDriverLicenseRemainTime(driverLicenseRemainTime);
                        examinedInfo.setDriverLicenseTotalTime(driverLicenseTotalTime);
                        examinedInfo.setDrivingLicenseTotalTime(drivingLicenseTotalTime);
                        callback.onSuccess(examinedInfo);
                    }
                } else {
                    callback.onError(ERROR_NO_EXAMINATION);
                }

            }

            @Override
            public void onError(int errorCode) {
                callback.onError(errorCode);
            }
        });

    }

    /**
     * Shared by the three profile-based fetch methods. It does no connectivity check of its own,
     * so callers check first. The callback runs on whatever thread OkHttpUtils uses for okhttp
     * responses, and each path ends in exactly one onSuccess or onError call unless the callback
     * itself throws.
     */
    public void requestPersonalInfo(PersonalInfoCallback personalInfoCallback){
        Map<String, String> params = new HashMap<>();
        params.put("business", "binding_the_user_info");
        params.put("channel", "car");
        String deviceId = ToolsUtils.readCid();
        params.put("deviceId", deviceId);

        // The signature covers only business, channel and deviceId, sorted and joined by
        // StringUtil.concatSortedParams, with the app secret appended before hashing. appid and
        // sig are put into the map after hashing, so they are not part of the signed string;
        // moving either put above this line would change the signature.
        String uStr = StringUtil.concatSortedParams(params) + "APP_SECRET_PLACEHOLDER";
        String md5 = MD5Util.md5(uStr);
        params.put("sig", md5);
        params.put("appid", "APP_ID_PLACEHOLDER");

        // Query binding status and personal info
        OkHttpUtils.postJson(AppConstant.QuameDexUrl.getImeiBindStatusUrl(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any transport failure, such as a timeout or no route, maps to ERROR_GENERIC, and
                // the IOException itself is dropped.
                personalInfoCallback.onError(ERROR_GENERIC);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body can be read only once. A missing "code" or "body" key, or malformed
                    // JSON, throws here or below and is reported as ERROR_GENERIC by the catch.
                    String body = response.body().string();
                    JSONObject jsonObject = new JSONObject(body);
                    String code = jsonObject.getString("code");
                    // Only the code "CD000001" counts as success; every other code, including a
                    // bound or unbound reply with a different code, becomes ERROR_GENERIC.
                    if (code.equals("CD000001")) {
                        // An unbound reply clears the flag and wipes every stored profile field
                        // before the caller hears ERROR_NOT_BOUND, so callers that read the
                        // getters afterwards see nulls.
                        if ("false".equals(jsonObject.getJSONObject("body").getString("returnStatus"))) {
                            setBindingStatus(false);
                            getInstance().clearPersonalData();
                            personalInfoCallback.onError(ERROR_NOT_BOUND);
                        } else {
                            //解析数据
                            JSONObject dataObject = jsonObject.getJSONObject("body");
                            // Gson maps the body object to the bean by field name, so a field
                            // absent from the reply stays at its Java default.
                            PersonalInfoBean personalInfoBean = new Gson().fromJson(dataObject.toString(), PersonalInfoBean.class);
                            // 保存数据
                            savePersonalInfo(personalInfoBean);
                            // Bound only once the data is saved: a page shown for the bound state
                            // reads it.
                            setBindingStatus(true);
                            // Saving happens before this step, so the stored preferences hold the
                            // raw server values, while callers get the bean after fillExaminedInfo
                            // has processed it.
                            PersonalInfoBean personalInfoBeanAnnual = AnnualExaminationTimeUtils.fillExaminedInfo(personalInfoBean);
                            personalInfoCallback.onSuccess(personalInfoBeanAnnual);
                            LogUtils.logMessage("保存的数据 " + personalInfoBeanAnnual.toString() + "\n" + personalInfoBeanAnnual.getExaminedInfoBean());
                        }
                    } else {
                        personalInfoCallback.onError(ERROR_GENERIC);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    personalInfoCallback.onError(ERROR_GENERIC);
                }

            }
        }, params);
    }

    /**
     * param must carry a non-null url for the online path. The offline fallback needs all three
     * cached values: level and QR code not "0", and percent not null. A fresh install has the
     * defaults, so it gets ERROR_GENERIC. The offline path never posts to the main thread,
     * whatever sync is.
     */
    @Override
    public void fetchDrivingEvaluation(DrivingEvaluationParam param, final DrivingEvaluationCallback callback, final boolean sync) {
        if (!OkHttpUtils.isNetworkConnected(context)) {
            if (!("0".equals(getCurrentLevel())) && !("0".equals(getDiscountQrCode())) && (getDiscountPercent() != null)) {
                DrivingEvaluationBean drivingEvaluationBean = new DrivingEvaluationBean();
                drivingEvaluationBean.setDiscount_url(getDiscountQrCode());
                drivingEvaluationBean.setGrade(getCurrentLevel());
                drivingEvaluationBean.setDiscount(getDiscountAmount());
                drivingEvaluationBean.setDiscount_percent(getDiscountPercent());
                if (callback != null) {
                    callback.onSuccess(drivingEvaluationBean);
                }
            } else {
                if (callback != null) {
                    callback.onError(ERROR_GENERIC);
                }
            }
            return;
        }

        // The response arrives as a raw string. Parsing, caching and the sync decision all happen
        // inside this callback.
        OkHttpUtils.get(param.url,new OkHttpUtils.ResultCallback<String>(){
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    final DrivingEvaluationBean evaluationBean = new DrivingEvaluationBean();
                    if (code.equals("CD000001")) {
                        JSONObject dataObject = jsonObject.getJSONObject("body");
                        evaluationBean.setGrade(dataObject.getString("grade"));
                        String currentLevel = evaluationBean.getGrade();
                        // Discount details are read and cached only for a real grade. For grade
                        // "N" or an empty grade, the bean carries only the grade and the cache
                        // keeps the previous values, so a later offline call returns the last real
                        // grade.
                        if (!TextUtils.isEmpty(currentLevel) && !currentLevel.equals("N")) {
                            evaluationBean.setDiscount(dataObject.getString("discount"));
                            evaluationBean.setDiscount_url(dataObject.getJSONObject("links").getJSONObject("quote").getString("url"));
                            // The percent comes from the grade through DrivingLevelUtils rather
                            // than from the reply; it is computed twice, once for the bean and
                            // once for storage.
                            evaluationBean.setDiscount_percent(DrivingLevelUtils.getDiscountByLevel(dataObject.getString("grade")));
                            PreferencesUtils.putString(QuameDexApplication.getContext(), "discount_qr_code", evaluationBean.getDiscount_url());
                            PreferencesUtils.putString(QuameDexApplication.getContext(), "discount_amount", evaluationBean.getDiscount());
                            PreferencesUtils.putString(QuameDexApplication.getContext(), "current_level", evaluationBean.getGrade());
                            PreferencesUtils.putString(QuameDexApplication.getContext(), "discount_percent",
                                    DrivingLevelUtils.getDiscountByLevel(dataObject.getString("grade")));
                        }
                        if (callback != null) {
                            // With sync true the success is posted to the main looper; with false
                            // it runs directly on the thread that delivered the HTTP response.
                            if (sync) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(evaluationBean);
                                    }
                                });
                            } else {
                                callback.onSuccess(evaluationBean);
                            }
                        }
                    } else {
                        // A non-success code is reported as a success carrying grade "N", not as
                        // an error, so callers must check the grade.
                        final DrivingEvaluationBean drivingEvaluationBean = new DrivingEvaluationBean();
                        drivingEvaluationBean.setGrade("N");
                        if (callback != null) {
                            if (sync) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(drivingEvaluationBean);
                                    }
                                });
                            } else {
                                callback.onSuccess(drivingEvaluationBean);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    // Missing keys such as "links", "quote" or "discount" for a graded user land
                    // here, and nothing is cached, because the exception stops the method before
                    // the preference writes.
                    notifyDrivingEvaluationError(sync, callback);
                }
            }
            @Override
            public void onError(Exception e) {

                notifyDrivingEvaluationError(sync, callback);
            }
        });
    }

    /**
     * sync is not read, so every result arrives on whatever thread the observables emit on. There
     * are three routes. Offline and the online non-refresh case both query by bound vehicle, while
     * an online refresh queries without binding. Only the online routes map the client result
     * "no_binding" to ERROR_NOT_BOUND.
     */
    @Override
    public void fetchIllegalInfo(IllegalInfoCallback callback, final boolean sync, boolean isRefresh) {

        if (!OkHttpUtils.isNetworkConnected(context)) {
            LogUtils.logInfo(TAG, "查询违章 无网络");
            // With no network this still subscribes to the bound-vehicle query and relies on that
            // delegate for any result. A null return list is treated as an error here.
            ApiServiceFactory.getInstance().getIllegalDelegate().queryByBoundVehicle().subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (callback != null) {
                        callback.onError(ERROR_GENERIC);
                    }
                }

                @Override
                public void onNext(Object o) {
                    // The raw Subscriber delivers Object, so this cast assumes the delegate emits
                    // DataResult<IllegalInfoBody>. Any other type throws ClassCastException inside
                    // onNext.
                    handleResult((DataResult<IllegalInfoBody>) o);
                }

                public void handleResult(final DataResult<IllegalInfoBody> dataResult) {
                    if (dataResult.getData().getReturnList() == null) {
                        if (callback != null) {
                            callback.onError(ERROR_GENERIC);
                        }
                    } else {
                        if (callback != null) {
                            callback.onSuccess(dataResult.getData().getReturnList());
                        }
                    }
                }
            });
        } else {
            if (isRefresh) {
                ApiServiceFactory.getInstance().getIllegalDelegate().queryWithoutBinding().subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(ERROR_GENERIC);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((DataResult<IllegalInfoBody>) o);
                    }

                    // For a refresh, any client result other than "no_binding" is passed to
                    // onSuccess with whatever list the data holds.
                    public void handleResult(final DataResult<IllegalInfoBody> dataResult) {
                        if ("no_binding".equals(dataResult.getClientResult())) {
                            if (callback != null) {
                                callback.onError(ERROR_NOT_BOUND);
                            }
                        } else {
                            if (callback != null) {
                                callback.onSuccess(dataResult.getData().getReturnList());
                            }
                        }
                    }
                });
            } else {
                ApiServiceFactory.getInstance().getIllegalDelegate().queryByBoundVehicle().subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(ERROR_GENERIC);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((DataResult<IllegalInfoBody>) o);
                    }

                    // This branch reads the callback without a null check, unlike the other two
                    // routes, so the callback must be non-null on this path.
                    public void handleResult(final DataResult<IllegalInfoBody> result) {
                        if ("no_binding".equals(result.getClientResult())) {
                            callback.onError(ERROR_NOT_BOUND);
                        } else {
                            callback.onSuccess(result.getData().getReturnList());
                        }
                    }
                });
            }
        }
    }

    /**
     * Mirrors the sync rule of the success path, so errors and results reach the caller on the
     * same thread. A null callback is ignored.
     */
    private void notifyDrivingEvaluationError(boolean sync, DrivingEvaluationCallback callback) {
        if (callback == null) {
            return;
        }
        if (!sync) {
            callback.onError(ERROR_GENERIC);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ERROR_GENERIC);
                }
            });
        }
    }

    /**
     * Writes the vehicle under "df_user" and also copies licence and model into the default file
     * under "rescue_" keys. This is the only shown writer of carId, seriesId and modelId.
     * savePersonalInfo later overwrites the shared keys but not these three.
     */
    public void saveVehicleData(VehicleDataBean vehicleDataBean) {
        PreferencesUtils.putString(context, "df_user", "carId", vehicleDataBean.getId());
        PreferencesUtils.putString(context, "df_user", "modelName", vehicleDataBean.getModelname());
        PreferencesUtils.putString(context, "df_user", "brandName", vehicleDataBean.getBrandname());
        PreferencesUtils.putString(context, "df_user", "engineNo", vehicleDataBean.getEngineno());
        PreferencesUtils.putString(context, "df_user", "carframeNo", vehicleDataBean.getCarframeno());
        PreferencesUtils.putString(context, "df_user", "licenceNo", vehicleDataBean.getLicenceno());
        PreferencesUtils.putString(context, "rescue_licenceNo", vehicleDataBean.getLicenceno());
        PreferencesUtils.putString(context, "rescue_modelName", vehicleDataBean.getModelname());
        PreferencesUtils.putString(context, "df_user", "brandId", vehicleDataBean.getBrandid());
        PreferencesUtils.putString(context, "df_user", "seriesId", vehicleDataBean.getSeriesid());
        PreferencesUtils.putString(context, "df_user", "modelId", vehicleDataBean.getModelid());
    }


    /**
     * Saves the fields that clearPersonalData resets and the getters read, so a key renamed here
     * must be renamed in both places. For example, the end dates go under "drivingLicenseEndTime"
     * and "carEndTime". It does not touch userId, mobile, sessionId or carId.
     */
    private void savePersonalInfo(PersonalInfoBean personalInfoBean) {
        String drivinglicensestartdate = personalInfoBean.getDrivinglicensestartdate();
        String drivinglicenseenddate = personalInfoBean.getDrivinglicenseenddate();
        String carstartdate = personalInfoBean.getCarstartdate();
        String carenddate = personalInfoBean.getCarenddate();
        String insurancestartdate = personalInfoBean.getInsurancestartdate();
        String insuranceenddate = personalInfoBean.getInsuranceenddate();
        PreferencesUtils.putString(context, "df_user", "drivingLicenseStartDate", drivinglicensestartdate);
        PreferencesUtils.putString(context, "df_user", "drivingLicenseEndTime", drivinglicenseenddate);
        PreferencesUtils.putString(context, "df_user", "carStartDate", carstartdate);
        PreferencesUtils.putString(context, "df_user", "carEndTime", carenddate);
        PreferencesUtils.putString(context, "df_user", "insuranceStartDate", insurancestartdate);
        PreferencesUtils.putString(context, "df_user", "insuranceEndDate", insuranceenddate);
        PreferencesUtils.putString(context, "df_user", "modelName", personalInfoBean.getModelname());
        PreferencesUtils.putString(context, "df_user", "brandName", personalInfoBean.getBrandname());
        LogUtils.logMessage("saveAllData " + UserManager.getModelName() + " " + personalInfoBean.getModelname());
        PreferencesUtils.putString(context, "df_user", "engineNo", personalInfoBean.getEngineno());
        PreferencesUtils.putString(context, "df_user", "carframeNo", personalInfoBean.getCarframeno());
        PreferencesUtils.putString(context, "df_user", "licenceNo", personalInfoBean.getLicenceno());
        PreferencesUtils.putString(context, "df_user", "brandId", personalInfoBean.getBrandid());
        PreferencesUtils.putString(context, "rescue_licenceNo", personalInfoBean.getLicenceno());
        PreferencesUtils.putString(context, "rescue_modelName", personalInfoBean.getModelname());
        PreferencesUtils.putString(context, "df_user", "nickName", personalInfoBean.getUserName());
        PreferencesUtils.putString(context, "df_user", "avatar", personalInfoBean.getAvatar());
    }

    /**
     * Called on an unbound reply from requestPersonalInfo. It leaves carId, the "rescue_" copies,
     * the discount cache and the binding flag as they are; the flag is set separately by the
     * caller.
     */
    public void clearPersonalData() {
        LogUtils.logMessage("删除个人数据");
        // The cache entry keyed by the licence number has to be removed first, because the licence
        // number itself is nulled further down and could not be looked up afterwards.
        if (getLicenceNo() != null) {
            ACache.get(getAppContext()).remove(getLicenceNo());
        }
        PreferencesUtils.putString(context, "df_user", "sessionId", "-1");
        PreferencesUtils.putString(context, "df_user", "userId", null);
        PreferencesUtils.putString(context, "df_user", "drivingLicenseStartDate", null);
        PreferencesUtils.putString(context, "df_user", "drivingLicenseEffectvieTime", null);
        PreferencesUtils.putString(context, "df_user", "drivingLicenseEndTime", null);
        PreferencesUtils.putString(context, "df_user", "carStartDate", null);
        PreferencesUtils.putString(context, "df_user", "carEffectiveTime", null);
        PreferencesUtils.putString(context, "df_user", "carEndTime", null);
        PreferencesUtils.putString(context, "df_user", "insuranceStartDate", null);
        PreferencesUtils.putString(context, "df_user", "insuranceEndDate", null);
        PreferencesUtils.putString(context, "df_user", "alias", null);
        PreferencesUtils.putString(context, "df_user", "mobile", null);

        PreferencesUtils.putString(context, "df_user", "nickName", null);
        PreferencesUtils.putString(context, "df_user", "sex", null);
        PreferencesUtils.putString(context, "df_user", "dateOfBirth", null);
        PreferencesUtils.putString(context, "df_user", "iconServicePath", null);
        PreferencesUtils.putString(context, "df_user", "interestStr", null);
        PreferencesUtils.putString(context, "df_user", "avatar", null);

        PreferencesUtils.putString(context, "df_user", "modelName", null);
        PreferencesUtils.putString(context, "df_user", "engineNo", null);
        PreferencesUtils.putString(context, "df_user", "carframeNo", null);
        PreferencesUtils.putString(context, "df_user", "licenceNo", null);
        PreferencesUtils.putString(context, "df_user", "brandName", null);
        PreferencesUtils.putString(context, "df_user", "brandId", null);
        PreferencesUtils.putString(context, "df_user", "seriesId", null);
        PreferencesUtils.putString(context, "df_user", "modelId", null);
    }


    /**
     * Static so that the static getters work without first building the singleton.
     */
    private static Context getAppContext() {
        return QuameDexApplication.getContext();
    }

}
