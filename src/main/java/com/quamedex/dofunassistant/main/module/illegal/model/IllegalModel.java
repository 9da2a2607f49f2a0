/*
 * Serves the violation list screen. The two query methods forward to the IllegalServiceDelegate
 * from ApiServiceFactory, so caching and threading are decided there. requestPaymentInfo signs the
 * first car number and the joined record ids and posts them to the condition URL. It then passes
 * the parsed PaymentInfo, or an error string, to the listener.
 */
package com.quamedex.dofunassistant.main.module.illegal.model;

import android.content.Context;

import com.quamedex.bases.utils.DFLog;
import com.quamedex.dofunassistant.main.manager.ApiServiceFactory;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfo;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfoBody;
import com.quamedex.dofunassistant.main.module.illegal.bean.PaymentInfo;
import com.quamedex.dofunassistant.main.module.illegal.contract.IllegalContract;
import com.quamedex.dofunassistant.main.network.DataResult;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.MD5Util;
import com.quamedex.dofunassistant.main.utils.OkHttpUtils;
import com.quamedex.dofunassistant.main.utils.StringUtil;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.Observable;

public class IllegalModel implements IllegalContract.Model{
    /**
     * clear() nulls this field. requestPaymentInfo uses its own context argument instead, so it
     * still works after clear.
     */
    private Context context;
    public IllegalModel(Context context) {
        this.context = context;
    }

    @Override
    public Observable<DataResult<IllegalInfoBody>> queryBoundIllegalInfo() {
        // The delegate's Observable is returned unchanged, so cache-first behaviour and schedulers
        // come from the delegate.
        return ApiServiceFactory.getInstance().getIllegalDelegate().queryByBoundVehicle();
    }

    @Override
    public Observable<DataResult<IllegalInfoBody>> queryAllIllegalInfo() {
        return ApiServiceFactory.getInstance().getIllegalDelegate().queryWithoutBinding();
    }

    @Override
    public void clear() {
        context = null;
    }

    /**
     * 请求是否需要补充信息
     */
    @Override
    public void requestPaymentInfo(Context context, List<IllegalInfo> list, final OnIllegalPaymentInfoListener paymentInfoListener) {
        // This reuses the comma join, so the wzId value looks like "A,B".
        String recordIds = new IllegalConfirmPayModel(context).joinRecordIds(list);

        Map<String, String> map = new TreeMap<>();
        // The list must be non-empty, because get(0) throws otherwise. The car number is taken
        // from the first item only.
        map.put("carNo", list.get(0).getCarNo());
        map.put("wzId", recordIds);
        // The TreeMap keeps its keys sorted, so the signature is computed over carNo and wzId
        // alone. appid is put in after signing, so it is not covered by sig.
        map.put("sig", MD5Util.md5(StringUtil.concatSortedParams(map) + "YOUR_APP_SECRET"));
        map.put("appid", "YOUR_APP_ID");

        DFLog.e("请求的地址  " + AppConstant.QuameDexUrl.getFindConditionUrl());
        OkHttpUtils.postJson(AppConstant.QuameDexUrl.getFindConditionUrl(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure reaches the listener as the exception's text.
                paymentInfoListener.onError(e+"");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                LogUtils.e("LogInterceptor.java", "获取是否需要补充信息: " + string);
                Gson gson = new Gson();
                try {
                    // Gson fills PaymentInfo from matching JSON names. Fields the reply lacks stay
                    // at their defaults and are not treated as an error.
                    PaymentInfo paymentInfo = gson.fromJson(string, PaymentInfo.class);
                    paymentInfoListener.onPaymentInfo(paymentInfo);
                } catch (JsonSyntaxException e) {
                    // a reply that is not JSON, such as an error page, is a failed request
                    paymentInfoListener.onError(e + "");
                }
            }
        },map);
    }



    /**
     * onError receives either a transport exception or a JSON syntax exception as text.
     */
    public interface OnIllegalPaymentInfoListener{
        void onPaymentInfo(PaymentInfo info);
        void onError(String result);
    }

}
