/*
 * Runs the app's server calls for configuration, trips, violations, analytics, assessments,
 * insurance, device and car binding, and verification codes, and hands each result to a
 * LoadDataCallBack. Every public method first rejects a null callback, then subscribes to a call
 * from DataRequest.createDataCallApi() on the io scheduler. Most methods deliver results on the
 * Android main thread, but loadAnalytics, loadInsurance and loadAssessments have no observeOn, so
 * their callbacks run off the main thread. The incremental queries read a last-updated timestamp
 * from SharePrfUtil, send it, and store the server's new timestamp before calling onSuccess.
 * Binding and config results are also written to PubCache.
 */
package com.norrelix.data.api;

import android.content.Context;

import com.norrelix.data.pojos.KAnalytic;
import com.norrelix.data.pojos.KAssessment;
import com.norrelix.data.pojos.KConfiguration;
import com.norrelix.data.pojos.KInsurance;
import com.norrelix.data.pojos.KViolation;
import com.norrelix.data.pojos.Model;
import com.norrelix.data.pojos.TripResult;
import com.norrelix.data.utils.L;
import com.norrelix.data.utils.PubCache;
import com.norrelix.data.utils.SharePrfUtil;
import com.norrelix.data.utils.Utils;

import java.util.HashMap;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Each method returns as soon as its request is subscribed; the outcome arrives later through the
 * callback, never as a return value.
 */
public class LoadDataCallImpl implements LoadDataCall {

    /**
     * Needed both for toasts and for the SharePrfUtil timestamp store, so every method that shows
     * a message or reads a timestamp relies on it.
     */
    Context context;

    public LoadDataCallImpl(Context context) {
        this.context = context;
    }

    /**
     * Runs before any request is built, so a null callback fails at once with
     * IllegalArgumentException and no network call is made.
     */
    private void checkCallback(LoadDataCallBack callBack) {
        if (callBack == null) {
            throw new IllegalArgumentException("LoadDataCallBack can not be null");
        }
    }

    @Override
    public void loadConfig(final LoadDataCallBack<KConfiguration> callBack) {
        checkCallback(callBack);
        DataRequest.createDataCallApi().config()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<Model<KConfiguration>>>() {
                    @Override
                    public void call(Response<Model<KConfiguration>> res) {
                        // A non-successful HTTP response, or one without data, reaches onFailure as
                        // an HttpException; the cached config stays.
                        if (res.isSuccessful() && res.body().data != null) {
                            // Saved before onSuccess, so the cache already holds the new
                            // configuration when the callback runs.
                            PubCache.getInstance().saveConfig(res.body().data);
                            callBack.onSuccess(res.body().data);
                        } else {
                            callBack.onFailure(new HttpException(res));
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors raised by the call itself, rather than a non-2xx reply, arrive here,
                    // and the cached config is left untouched.
                    @Override
                    public void call(Throwable throwable) {
                        callBack.onFailure(throwable);
                    }
                });
    }

    @Override
    public void deleteTrip(String tripId, final LoadDataCallBack<HashMap> callBack) {
        checkCallback(callBack);
        // Both failure paths call onFailure first and then show the same fixed toast; a successful
        // delete shows nothing.
        DataRequest.createDataCallApi().deleteTrip("DELETE", tripId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<HashMap>>() {
                    @Override
                    public void call(Response<HashMap> res) {
                        // Any 2xx reply counts as success, even one with no body, in which case
                        // onSuccess receives null.
                        if (res.isSuccessful()) {
                            callBack.onSuccess(res.body());
                        } else {
                            callBack.onFailure(new HttpException(res));
                            L.toast(context, "网络故障，请稍后再试");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callBack.onFailure(throwable);
                        L.toast(context, "网络故障，请稍后再试");
                    }
                });
    }

    @Override
    public void bindCarInfo(final String engineNo, final String vin, final LoadDataCallBack<HashMap> callBack) {
        checkCallback(callBack);
        // If Utils.isAnyBlank finds engineNo or vin blank, no request is sent and the callback is
        // never called, so the caller gets no answer at all.
        if (!Utils.isAnyBlank(engineNo, vin)) {
            HashMap params = new HashMap();
            params.put("engine_no", engineNo);
            params.put("vin", vin);
            DataRequest.createDataCallApi().bindCarInfo(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Response<HashMap>>() {
                        @Override
                        public void call(Response<HashMap> res) {
                            if (res.isSuccessful() && res.body() != null) {
                                String message = (String) res.body().get("msg");
                                // The server's msg field is shown as a toast before anything is
                                // cached or the callback runs.
                                L.toast(context, message);
                                // A new KConfiguration carries only vin and engine number; every
                                // other field keeps its default when it is handed to saveConfig.
                                KConfiguration config = new KConfiguration();
                                config.vin = vin;
                                config.engineNo = engineNo;
                                PubCache.getInstance().saveConfig(config);
                                callBack.onSuccess(res.body());
                            } else {
                                callBack.onFailure(new HttpException(res));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Here the toast comes before onFailure, the reverse of the order used
                            // in deleteTrip and sendVerifyCode.
                            L.toast(context, "绑定失败，请重试");
                            callBack.onFailure(throwable);
                        }
                    });
        }
    }

    @Override
    public void bindDevice(final String mobile, final String licenseNo, String code, final LoadDataCallBack<HashMap> callBack) {
        checkCallback(callBack);
        // mobile, licenseNo and code must all be non-blank; otherwise nothing is sent and the
        // callback is never called.
        if (!Utils.isAnyBlank(mobile, licenseNo, code)) {
            HashMap params = new HashMap();
            params.put("mobile", mobile);
            params.put("license_no", licenseNo);
            params.put("code", code);
            DataRequest.createDataCallApi().bind(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Response<HashMap>>() {
                        @Override
                        public void call(Response<HashMap> res) {
                            if (res.isSuccessful() && res.body() != null) {
                                String message = (String) res.body().get("msg");
                                L.toast(context, message);
                                // Only mobile and licenseNo go to the cache; the verification code
                                // is used in the request alone.
                                KConfiguration config = new KConfiguration();
                                config.licenseNo = licenseNo;
                                config.mobile = mobile;
                                PubCache.getInstance().saveConfig(config);
                                callBack.onSuccess(res.body());
                            } else {
                                callBack.onFailure(new HttpException(res));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            L.toast(context, "绑定失败，请重试");
                            callBack.onFailure(throwable);
                        }
                    });
        }
    }

    @Override
    public void loadTripRecords(final LoadDataCallBack<TripResult> callBack) {
        checkCallback(callBack);
        // The stored timestamp defaults to 0 before any successful reply, so the first query sends
        // 0 and each later one sends the timestamp the previous successful reply carried.
        long lastUpdated = SharePrfUtil.getLong(context, "key_last_updated_trip", 0L);
        DataRequest.createDataCallApi().queryTripRecords(lastUpdated)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Model<TripResult>>() {
                    @Override
                    public void call(Model<TripResult> result) {
                        // A reply with success false calls neither onSuccess nor onFailure and
                        // leaves the timestamp unchanged, so the next call sends the same value
                        // again.
                        if (result.success) {
                            // The timestamp is stored before onSuccess, so it is already updated
                            // when the callback runs.
                            SharePrfUtil.putLong(context, "key_last_updated_trip", result.timestamp);
                            callBack.onSuccess(result.data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callBack.onFailure(throwable);
                    }
                });
    }

    @Override
    public void loadCityViolations(String cityName, final LoadDataCallBack<KViolation> callBack) {
        checkCallback(callBack);
        HashMap params = new HashMap();
        params.put("city", cityName);
        // This shares key_last_updated_illegal with loadViolationRecords, so a successful call to
        // either one changes the timestamp the other sends next.
        long lastUpdate = SharePrfUtil.getLong(context, "key_last_updated_illegal", 0L);
        DataRequest.createDataCallApi().addRulesCity("PUT", lastUpdate, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<Model<KViolation>>>() {
                    @Override
                    public void call(Response<Model<KViolation>> res) {
                        if (res.isSuccessful() && res.body() != null) {
                            // Unlike loadViolationRecords, a present body with null data still
                            // counts as success here, and its timestamp is stored.
                            SharePrfUtil.putLong(context, "key_last_updated_illegal", res.body().timestamp);
                            callBack.onSuccess(res.body().data);
                        } else {
                            callBack.onFailure(new HttpException(res));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callBack.onFailure(throwable);
                    }
                });
    }

    @Override
    public void loadAnalytics(final LoadDataCallBack<KAnalytic> callBack) {
        checkCallback(callBack);
        long lastUpdate = SharePrfUtil.getLong(context, "key_last_updated_score", 0L);
        // Without observeOn, onSuccess and onFailure run on an io scheduler thread, so callers
        // must switch to the main thread before touching views.
        DataRequest.createDataCallApi().queryAnalytics(lastUpdate)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Model<KAnalytic>>() {
                    @Override
                    public void call(Model<KAnalytic> result) {
                        // As in loadTripRecords, success false produces no callback and keeps the
                        // old key_last_updated_score value.
                        if (result.success) {
                            SharePrfUtil.putLong(context, "key_last_updated_score", result.timestamp);
                            callBack.onSuccess(result.data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callBack.onFailure(throwable);
                    }
                });
    }

    @Override
    public void sendVerifyCode(String mobile, final LoadDataCallBack<HashMap> callBack) {
        checkCallback(callBack);
        // An invalid number skips the request and only shows a toast; the callback is not called.
        if (Utils.isPhoneNumber(mobile)) {
            HashMap params = new HashMap();
            params.put("mobile", mobile);
            DataRequest.createDataCallApi().sendVerifyCode(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Response<HashMap>>() {
                        @Override
                        public void call(Response<HashMap> res) {
                            // A successful send calls onSuccess first and then shows the
                            // confirmation toast.
                            if (res.isSuccessful()) {
                                callBack.onSuccess(res.body());
                                L.toast(context, "验证码已发送");
                            } else {
                                callBack.onFailure(new HttpException(res));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            callBack.onFailure(throwable);
                            L.toast(context, "验证码发送失败，请重试");
                        }
                    });
        } else {
            L.toast(context, "请输入正确的手机号");
        }
    }

    @Override
    public void loadInsurance(final LoadDataCallBack<KInsurance> callBack) {
        checkCallback(callBack);
        // Not incremental: no timestamp is sent or stored, and results arrive on an io thread
        // because there is no observeOn.
        DataRequest.createDataCallApi().queryInsurance()
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Model<KInsurance>>() {
                    @Override
                    public void call(Model<KInsurance> result) {
                        // When success is false, no callback is made.
                        if (result.success) {
                            callBack.onSuccess(result.data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callBack.onFailure(throwable);
                    }
                });
    }

    @Override
    public void loadAssessments(final LoadDataCallBack<KAssessment> callBack) {
        checkCallback(callBack);
        long lastUpdated = SharePrfUtil.getLong(context, "key_last_updated_grade", 0L);
        // Follows the loadAnalytics pattern under its own key_last_updated_grade key, with
        // callbacks again delivered off the main thread.
        DataRequest.createDataCallApi().queryAssessments(lastUpdated)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Model<KAssessment>>() {
                    @Override
                    public void call(Model<KAssessment> kAssessmentModel) {
                        if (kAssessmentModel.success) {
                            SharePrfUtil.putLong(context, "key_last_updated_grade", kAssessmentModel.timestamp);
                            callBack.onSuccess(kAssessmentModel.data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callBack.onFailure(throwable);
                    }
                });
    }

    @Override
    public void loadViolationRecords(final LoadDataCallBack<KViolation> callBack) {
        checkCallback(callBack);
        long lastUpdate = SharePrfUtil.getLong(context, "key_last_updated_illegal", 0L);
        DataRequest.createDataCallApi().queryViolationRecords(lastUpdate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<Model<KViolation>>>() {
                    @Override
                    public void call(Response<Model<KViolation>> res) {
                        // A reply with no data field value is treated as failure and leaves
                        // key_last_updated_illegal unchanged, so the next query sends the same
                        // timestamp again.
                        if (res.isSuccessful() && res.body().data != null) {
                            SharePrfUtil.putLong(context, "key_last_updated_illegal", res.body().timestamp);
                            callBack.onSuccess(res.body().data);
                        } else {
                            callBack.onFailure(new HttpException(res));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callBack.onFailure(throwable);
                    }
                });
    }

}
