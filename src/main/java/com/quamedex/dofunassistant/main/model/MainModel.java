/*
 * Implements the main contract's model by posting a signed device-id query and handing the parsed
 * JSON, or an error text, to a listener. The one request in flight is kept in the call field so
 * clear() can cancel it. Both callbacks set that field back to null when they finish.
 */
package com.quamedex.dofunassistant.main.model;

import android.content.Context;

import com.quamedex.dofunassistant.main.contract.MainContract;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.MD5Util;
import com.quamedex.dofunassistant.main.utils.OkHttpUtils;
import com.quamedex.dofunassistant.main.utils.StringUtil;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainModel implements MainContract.Model {

    private final static String TAG = "MainModel";
    private Context context;
    private Call call;

    public MainModel(Context context) {
        this.context = context;
    }

    @Override
    public void queryBindingStatus(String cid, final GetBindingStatusListener listener) {

         // The signature covers only deviceid, because appid and sig are added to the map after
         // the MD5 is taken.
         Map<String, String> params = new TreeMap<>();
        params.put("deviceid", cid);
        String keySorted = StringUtil.concatSortedParams(params);
        String salt = "YOUR_SIGN_SALT";
        String sigTemp = keySorted + salt;
        String sig = MD5Util.md5(sigTemp);

        String appId = "YOUR_APP_ID";
        params.put("appid", appId);
        params.put("sig", sig);
        String showUrl = AppConstant.QuameDexUrl.getImeiBindStatusUrl() + "?deviceid=" + cid +
                "&appid=" + appId + "&sig=" + sig;
        LogUtils.e(TAG, "查询绑定状态 " + showUrl);

        // The returned Call is stored for clear(). postJson receives the map holding deviceid,
        // appid and sig, while showUrl only mirrors those values for the log.
        call = OkHttpUtils.postJson(AppConstant.QuameDexUrl.getImeiBindStatusUrl(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onBindingError("网络连接失败 " + e);
                MainModel.this.call = null;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The whole body is read as one string. A non-JSON body throws JSONException,
                    // which reaches the listener as onBindingError with the exception text. An
                    // IOException while reading leaves onResponse without calling the listener.
                    String responseStr = response.body().string();
                    LogUtils.e(TAG, "查询绑定状态JSON:" + responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    listener.onBindingSuccess(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onBindingError(e + "");
                }
                // Runs after both the JSON success path and the JSON error path, so the field
                // stops referring to a finished call.
                MainModel.this.call = null;
            }
        }, params);

    }

    @Override
    public void clear() {
        // Null when no query was started or the last one has already completed.
        if (call != null) {
            call.cancel();
        }
    }
}
