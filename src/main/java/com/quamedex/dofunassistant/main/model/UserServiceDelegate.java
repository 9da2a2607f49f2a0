/*
 * Wraps UserService with request signing and Rx post-processing. withRetrofit must run before any
 * request method, because it creates the userService field that they all use. Each method builds a
 * parameter map and MD5-hashes its concatenation plus a salt into sig, then adds sig and appid.
 * Results are shaped per call. The QR-code call unwraps one string. Logout chains unbinding into a
 * session logout and maps result codes to DataResult. The other calls pass responses through the
 * scheduler transformer.
 */
package com.quamedex.dofunassistant.main.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quamedex.dofunassistant.main.base.BaseServiceDelegate;
import com.quamedex.dofunassistant.main.base.LogoutParam;
import com.quamedex.dofunassistant.main.module.evaluation.bean.DrivingEvaluationBean;
import com.quamedex.dofunassistant.main.module.me.bean.UserResponseBean;
import com.quamedex.dofunassistant.main.network.ApiServerHelper;
import com.quamedex.dofunassistant.main.network.DataResult;
import com.quamedex.dofunassistant.main.network.ResponseJava;
import com.quamedex.dofunassistant.main.utils.MD5Util;
import com.quamedex.dofunassistant.main.utils.StringUtil;
import com.quamedex.dofunassistant.main.utils.ToolsUtils;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;
import com.quamedex.dofuncommon.baserx.RxSchedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Retrofit;

import rx.Observable;
import rx.functions.Func1;

public class UserServiceDelegate extends BaseServiceDelegate {

    private static final String TAG = "UserServiceDelegate";

    /**
     * Null until withRetrofit runs; every request method dereferences it.
     */
    private UserService userService;

    public UserServiceDelegate(Retrofit.Builder builder, Retrofit normalRetrofit) {
        super(builder, normalRetrofit);
    }

    @NonNull
    @Override
    public String getBaseUrl() {
        // Returned to the base class as the base address for the Retrofit that serves this
        // delegate.
        return AppConstant.QuameDexUrl.rcApiJsonUrlB;
    }

    @Override
    public BaseServiceDelegate withRetrofit(Retrofit retrofit) {
        userService = retrofit.create(UserService.class);
        return this;
    }

    public Observable<DataResult<DrivingEvaluationBean>> getDrivingEvaluation(String datetime) {
        String cid = ToolsUtils.readCid();
        Map<String, String> params = new HashMap<>();
        params.put("device", cid);
        params.put("datetime", datetime);
        String keySorted = StringUtil.concatSortedParams(params);
        // The sig covers only device and datetime. appid is sent alongside it but is not part of
        // the signed string.
        String sig = MD5Util.md5(keySorted + "YOUR_GRADE_SIGN_SALT");
        String appid = "YOUR_GRADE_APP_ID";
        // normalResultTransformer converts the ResponseJava wrapper into a DataResult before the
        // scheduler transformer is applied.
        return userService.getNorreLixDayData(datetime, appid, cid, sig)
                .compose(ApiServerHelper.<DrivingEvaluationBean>normalResultTransformer())
                .compose(RxSchedulers.<DataResult<DrivingEvaluationBean>>applySchedulers(true));
    }

    public Observable<String> getXiaomiQrCode() {
        // Six business fields are signed. sig and the lowercase appid key are added afterwards, so
        // the JSON body carries eight keys while the signature covers six.
        Map<String, String> params = new TreeMap<>();
        params.put("appId", "YOUR_CONFIG_APP_ID");
        params.put("version", "v1.0.0");
        params.put("condition", "prd");
        params.put("channel", "car");
        params.put("varBusiness", "user_auth_theme");     //主题id
        params.put("appKey", "YOUR_APP_KEY");

        String tempSig = StringUtil.concatSortedParams(params);
        String sig = MD5Util.md5(tempSig + "YOUR_SIGN_SALT");
        params.put("sig", sig);
        params.put("appid", "YOUR_APP_ID");
        JSONObject jsonObject = new JSONObject(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8")
                , jsonObject.toString());

        return userService.getFeedbackQRCode(requestBody)
                .flatMap(new Func1<ResponseJava, Observable<String>>() {
                    @Override
                    public Observable<String> call(ResponseJava response) {
                        // A value is emitted only when the success code comes with a kvData object
                        // that holds a non-empty xiaomiqrcode. Every other case completes without
                        // an item, so subscribers must handle completion with nothing emitted.
                        if ("CD000001".equals(response.getCode())) {
                            // getBody is cast to a Map. Any other body type throws
                            // ClassCastException inside flatMap, which reaches the subscriber's
                            // onError.
                            Map<String, Object> bodyMap = (Map<String, Object>) response.getBody();
                            JSONObject body = new JSONObject(bodyMap);
                            JSONObject data = body.optJSONObject("kvData");
                            if (data != null) {
                                String qrCode = data.optString("xiaomiqrcode");
                                if (!TextUtils.isEmpty(qrCode)) {
                                    return Observable.just(qrCode);
                                }
                            }
                        }
                        return Observable.empty();
                    }
                })
                .compose(RxSchedulers.<String>applySchedulers(true));
    }

    public Observable<DataResult> logout(LogoutParam param) {
        // Unbinding runs first. Only when it returns CD000001 is the session logout called, and
        // its response then replaces the unbinding response for the map step. Otherwise the
        // unbinding response flows on unchanged.
        return userService.userUnbindingVehicle(param.toRequestBody())
                .flatMap(new Func1<ResponseJava, Observable<ResponseJava>>() {
                    @Override
                    public Observable<ResponseJava> call(ResponseJava responseJava) {
                        if ("CD000001".equals(responseJava.getCode())) { //call user logout server
                            return logoutRemote();
                        }
                        return Observable.just(responseJava);
                    }
                })
                .map(new Func1<ResponseJava, DataResult>() {
                    @Override
                    public DataResult call(ResponseJava responseJava) {
                        // Example: unbinding succeeds and the logout call returns CD001005, giving
                        // a success DataResult tagged no_login. Any other code, including a failed
                        // unbind's code, gives ofNetError.
                        if ("CD000001".equals(responseJava.getCode())) {
                            return DataResult.ofSuccess(responseJava).setClientResult("normal_success");
                        } else if ("CD001005".equals(responseJava.getCode())) {
                            return DataResult.ofSuccess(responseJava).setClientResult("no_login");
                        } else
                            return DataResult.ofNetError();
                    }
                })
                .compose(RxSchedulers.<DataResult>applySchedulers(true));
    }

    private Observable<ResponseJava> logoutRemote() {
        LogoutParam logoutParam = new LogoutParam.Builder()
                .loadSessionId()
                .build();
        // Runs inside logout's flatMap with false, while the outer logout chain applies
        // applySchedulers(true).
        return userService.userLogout(logoutParam.toRequestBody())
                .compose(RxSchedulers.<ResponseJava>applySchedulers(false));
    }

    /**
     * switchThread is forwarded to the scheduler transformer.
     */
    public Observable<ResponseJava<UserResponseBean>> getUserInfo(boolean forceLocalCache, final boolean switchThread) {

        final Map<String, String> params = new HashMap<>();
        params.put("business", "binding_the_user_info");
        params.put("channel", "car");
        params.put("deviceId", ToolsUtils.readCid());
        String sig = MD5Util.md5(StringUtil.concatSortedParams(params) + "YOUR_SIGN_SALT");
        params.put("sig", sig);
        params.put("appid", "YOUR_APP_ID");
        // If building the body throws, body stays null and is passed to getUserInfo as it is.
        RequestBody body = null;
        try {
            body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8")
                    , new JSONObject(params).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userService.getUserInfo(body)
                .compose(RxSchedulers.<ResponseJava<UserResponseBean>>applySchedulers(switchThread));
    }
}
