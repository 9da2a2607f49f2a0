/*
 * Supplies violation queries that are cached per licence number. queryByBoundVehicle tries the
 * cache first when a licence number exists, and otherwise goes to the network. The network path
 * loads the user, derives the bound vehicle, saves it and requests its violations. Every result
 * with a matching code is timestamped and stored as JSON under the licence number. Failures before
 * the query itself appear as client markers, "no_binding" or "data_no_perfect", instead of errors.
 */
package com.quamedex.dofunassistant.main.module.illegal.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quamedex.dofunassistant.main.QuameDexApplication;
import com.quamedex.dofunassistant.main.base.BaseServiceDelegate;
import com.quamedex.dofunassistant.main.manager.ApiServiceFactory;
import com.quamedex.dofunassistant.main.manager.UserManager;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfo;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfoBody;
import com.quamedex.dofunassistant.main.module.me.bean.UserResponseBean;
import com.quamedex.dofunassistant.main.module.me.bean.VehicleDataBean;
import com.quamedex.dofunassistant.main.network.ApiServerHelper;
import com.quamedex.dofunassistant.main.network.DataResult;
import com.quamedex.dofunassistant.main.utils.MD5Util;
import com.quamedex.dofunassistant.main.utils.StringUtil;
import com.quamedex.dofunassistant.main.utils.ToolsUtils;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;
import com.quamedex.dofuncommon.baserx.RxSchedulers;
import com.quamedex.dofuncommon.baseutils.ACache;
import com.quamedex.dofuncommon.baseutils.SharedPrefUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Retrofit;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public class IllegalServiceDelegate extends BaseServiceDelegate {
    /**
     * One timestamp is shared by every cached licence. It is rewritten on each successful network
     * query, so it ages all cached entries together.
     */
    public static final String CACHE_TIME_KEY = "illegal_cache_time";
    /**
     * This is 30 days in milliseconds, 2,592,000,000. The L suffix makes the product a long; as
     * int arithmetic it would pass 2,147,483,647 and wrap.
     */
    public static final long CACHE_DURATION = 30 * 24 * 60 * 60 * 1000L; //缓存一个月

    /**
     * withRetrofit sets this; requestIllegalInfo needs it.
     */
    private IllegalService illegalService;

    public IllegalServiceDelegate(Retrofit.Builder retrofitBuilder, Retrofit retrofit) {
        super(retrofitBuilder, retrofit);
    }

    @NonNull
    @Override
    public String getBaseUrl() {
        return AppConstant.QuameDexUrl.rcApiJsonUrlB;
    }

    @Override
    public BaseServiceDelegate withRetrofit(Retrofit mRetrofit) {
        illegalService = mRetrofit.create(IllegalService.class);
        return this;
    }

    /**
     * 查询绑定车辆的违章数据，将作为默认查询
     * 本地无车牌号时直接从网络获取，否则先尝试缓存再从网络获取
     */
    public Observable<DataResult<IllegalInfoBody>> queryByBoundVehicle() {
        String licenseNo = UserManager.getLicenceNo();
        // With no licence number there is no cache key, so only the network path runs.
        if (TextUtils.isEmpty(licenseNo)) {
            return fetchFromNetwork(true);
        } else{
            return queryCachedThenNetwork(licenseNo);
        }
    }

    /**
     * 查询未绑定车辆的违章数据
     * 直接从网络获取
     */
    public Observable<DataResult<IllegalInfoBody>> queryWithoutBinding() {
        //不绑定的情况，只查询网络
        return fetchFromNetwork(true);
    }


    /**
     * The signature covers the sorted vehicleData fields plus the device id, while the query
     * values sent are read from UserManager.
     */
    private Observable<DataResult<IllegalInfoBody>> requestIllegalInfo(VehicleDataBean vehicleData) {
        Map<String, String> map = new TreeMap<>();
        map.put("licenceno", vehicleData.getLicenceno());
        map.put("carframeno", vehicleData.getCarframeno());
        map.put("engineno", vehicleData.getEngineno());
        String deviceId = ToolsUtils.readCid();//读取cid
        map.put("deviceId", deviceId);
        // The TreeMap orders the keys as carframeno, deviceId, engineno, licenceno before they are
        // joined and hashed with the secret.
        String sig = MD5Util.md5(StringUtil.concatSortedParams(map) + "YOUR_APP_SECRET");
        return illegalService.getIllegalInfo("YOUR_APP_ID", UserManager.getLicenceNo(),
                UserManager.getCarframeNo(),UserManager.getEngineNo(), deviceId, sig)
                .compose(ApiServerHelper.<IllegalInfoBody>normalResultTransformer());
    }

    /**
     * 从服务器同时获取用户信息和对应的违章信息
     * 任何一个出错都会直接报错
     */
    private Observable<DataResult<IllegalInfoBody>> fetchVehicleAndIllegal(final boolean useCache,
                                                                           final boolean
                                                                                   executeBlockThread) {
        // The steps are user info, then a vehicle or a no_binding marker, then violations or a
        // data_no_perfect marker, then caching. A failure in either request ends the stream with
        // an error.
        return ApiServiceFactory.getInstance().getUserDelegate()
                .getUserInfo(false, false)
                .compose(ApiServerHelper.<UserResponseBean>normalResultTransformer())  //得到车辆信息
                .flatMap(new Func1<DataResult<UserResponseBean>,
                        Observable<DataResult<VehicleDataBean>>>() {
                    @Override
                    public Observable<DataResult<VehicleDataBean>> call
                            (DataResult<UserResponseBean> result) {
                        //得到车辆信息
                        //如果当前没有绑定解绑
                        if(result.getData() != null && !"false".equals(result.getData().getReturnStatus())){
                            VehicleDataBean vehicleDataBean = new VehicleDataBean();
                            UserResponseBean bean = result.getData();
                            vehicleDataBean.setLicenceno(bean.getLicenceno());
                            vehicleDataBean.setEngineno(bean.getEngineno());
                            vehicleDataBean.setCarframeno(bean.getCarframeno());
                            return Observable.just(DataResult.ofSuccess(vehicleDataBean));
                        } else{
                            return Observable.just(DataResult.<VehicleDataBean>ofSuccess(null)
                                    .setClientResult("no_binding"));
                        }
                    }
                })
                .flatMap(new Func1<DataResult<VehicleDataBean>, Observable<DataResult<IllegalInfoBody>>>() {
                    @Override
                    public Observable<DataResult<IllegalInfoBody>> call
                            (DataResult<VehicleDataBean> result) {
                        // The marker is forwarded as a successful empty result, and no violation
                        // request is made.
                        if (TextUtils.equals(result.getClientResult(), "no_binding")) {
                            return Observable.just(DataResult.<IllegalInfoBody>ofSuccess(null).setClientResult("no_binding"));
                        }

                        //获取违章数据
                        VehicleDataBean vehicleData = result.getData();
                        // If any one of the three identifiers is empty, the chain stops with the
                        // data_no_perfect marker instead of sending an incomplete query.
                        if (vehicleData == null ||
                                TextUtils.isEmpty(vehicleData.getLicenceno()) ||
                                TextUtils.isEmpty(vehicleData.getEngineno()) ||
                                TextUtils.isEmpty(vehicleData.getCarframeno()))  {
                            return Observable.just(DataResult.<IllegalInfoBody>ofSuccess(null).setClientResult("data_no_perfect"));
                        }
                        // The vehicle is stored before the violation request, so it is kept even
                        // if that request fails.
                        UserManager.getInstance().saveVehicleData(vehicleData);
                        return requestIllegalInfo(vehicleData);
                    }
                })
                .map(new Func1<DataResult<IllegalInfoBody>, DataResult<IllegalInfoBody>>() {
                    @Override
                    public DataResult<IllegalInfoBody> call(DataResult<IllegalInfoBody> illegalInfoBodyDataResult) {
                        //只缓存成功的查询
                        if (!"CD000001".equals(illegalInfoBodyDataResult.code)) return illegalInfoBodyDataResult;
                        // The timestamp is written even when the body is null.
                        SharedPrefUtils.putLong(QuameDexApplication.getContext(), CACHE_TIME_KEY, System.currentTimeMillis());
                        IllegalInfoBody illegalInfoBody = illegalInfoBodyDataResult.getData();
                        if (illegalInfoBody != null) {
                            List<IllegalInfo> listData = illegalInfoBody.getReturnList();

                            //让缓存数据的时间是一致的
                            if (listData != null && listData.size() > 0) {
                                // One clock reading is used for every item, so all records from
                                // one query share the same cache time.
                                long timeInMill = System.currentTimeMillis();
                                for (IllegalInfo item : listData) {
                                    item.setCache_time(timeInMill);
                                }
                            }
                        }
                        // The key is the licence number read now. If it is empty, nothing is
                        // stored, although the timestamp above was still updated.
                        if (!TextUtils.isEmpty(UserManager.getLicenceNo())) {  //车牌号做key
                            Gson gson = new Gson();
                            String json = gson.toJson(illegalInfoBody);
                            ACache.get(QuameDexApplication.getContext())
                                    .put(UserManager.getLicenceNo(), json == null ? "" : json);
                        }
                        return illegalInfoBodyDataResult;
                    }
                })
                .compose(RxSchedulers.<DataResult<IllegalInfoBody>>applySchedulers(executeBlockThread));
    }

    /**
     * 先尝试获取缓存数据再发起网络请求， 能够让界面最快响应
     *
     * @param licence 车牌号
     */
    private Observable<DataResult<IllegalInfoBody>> queryCachedThenNetwork(
            @NonNull String licence) {
        // concat subscribes to the network source only after the cache source completes. takeFirst
        // stops at the first non-null item. A cache hit therefore ends the stream before any
        // network request starts, while a miss emits null and lets the network result through.
        return Observable.concat(
                //最先加载缓存数据
                loadFromCache(licence, false),
                //后加载网络数据
                fetchFromNetwork(false))
                //获取第一条数据，没有数据就继续尝试
                .takeFirst(new Func1<DataResult<IllegalInfoBody>, Boolean>() {
                    @Override
                    public Boolean call(DataResult<IllegalInfoBody> result) {
                        return result != null;
                    }
                })
                .compose(RxSchedulers.<DataResult<IllegalInfoBody>>applySchedulers(true));
    }

    /**
     * 获取本地缓存违章数据
     */
    private Observable<DataResult<IllegalInfoBody>> loadFromCache(final String cacheKey,
                                                                  boolean executeBlockThread) {
        // This emits exactly one item and then completes. The item is the cached body tagged
        // "cache", or null when the timestamp is unset or 30 days old or more, the entry is empty,
        // or parsing fails.
        return Observable.create(new Action1<Emitter<DataResult<IllegalInfoBody>>>() {
            @Override
            public void call(Emitter<DataResult<IllegalInfoBody>> emitter) {
                //在缓存时长内, 违章缓存数据有效
                long lastTime = SharedPrefUtils.getLong(QuameDexApplication.getContext(), CACHE_TIME_KEY);
                // A zero timestamp means nothing was ever cached. A save made 10 days ago gives
                // 864,000,000 ms, which is below the duration, so the entry is still used.
                if (lastTime != 0
                        && System.currentTimeMillis() - lastTime < CACHE_DURATION) {
                    //1.请求数据列表
                    String illegalData = ACache.get(QuameDexApplication.getContext()).getAsString(cacheKey);
                    if (!TextUtils.isEmpty(illegalData)) {
                        try {
                            Type type = new TypeToken<IllegalInfoBody>() {
                            }.getType();
                            Gson gson = new Gson();
                            IllegalInfoBody data = gson.fromJson(illegalData, type);
                            DataResult<IllegalInfoBody> result = DataResult.ofSuccess(data);
                            // The "cache" tag lets subscribers tell a stored result from a fresh
                            // one.
                            result.setServerResult("cache");
                            emitter.onNext(result);
                            emitter.onCompleted();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                emitter.onNext(null);
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.LATEST).compose(RxSchedulers.<DataResult<IllegalInfoBody>>applySchedulers
                (executeBlockThread));
    }

    /**
     * 从网络获取数据
     * 需要获取用户信息
     */
    private Observable<DataResult<IllegalInfoBody>> fetchFromNetwork(boolean executeBlockThread) {
        // defer builds the user-info chain only when subscribed. Inside the concat, no user
        // request is even prepared unless the cache missed.
        return Observable.defer(new Func0<Observable<DataResult<IllegalInfoBody>>>() {
            @Override
            public Observable<DataResult<IllegalInfoBody>> call() {
                // The inner chain always uses false for its own scheduling. The executeBlockThread
                // argument applies only to the outer transformer below.
                return fetchVehicleAndIllegal(true, false);
            }
        }).compose(RxSchedulers.<DataResult<IllegalInfoBody>>applySchedulers(executeBlockThread));
    }
}
