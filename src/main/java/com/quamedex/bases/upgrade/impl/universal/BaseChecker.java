/*
 * Sends the upgrade-check request that a subclass builds and turns the JSON reply into an
 * UpgradeBean passed to sendResult. performCheck tags the request with the session tag, so
 * finishCheck can cancel every request still pending for this session. The checker registers
 * itself as the callback. onSuccess reports an update only when the server's softCode is above the
 * installed version code, and it also stores that flag and that code in shared preferences. A
 * malformed reply or a transport failure yields an unsuccessful UpgradeBean that carries the
 * exception.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.text.TextUtils;

import com.quamedex.bases.net.request.HttpUtils;
import com.quamedex.bases.net.request.Request;
import com.quamedex.bases.net.request.RequestCallback;
import com.quamedex.bases.upgrade.UpgradeChecker;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.CoverterUtil;
import com.quamedex.bases.utils.DFLog;
import com.quamedex.bases.utils.Objects;
import com.quamedex.bases.utils.SpUtils;

import org.json.JSONObject;

public abstract class BaseChecker extends UpgradeChecker implements RequestCallback<String> {

    @Override
    public void performCheck() {
        HttpUtils.getInstance().addRequest(Objects.requireNonNull(createRequest())
                .setTag(session.getTag())
                .setCallbackOnMainThread(false)
                .setCallback(this).build());
    }

    @Override
    public void finishCheck() {
        HttpUtils.getInstance().cancelRequests(new Request.Filter() {
            @Override
            public boolean matches(Request request) {
                // Matching on the same tag that performCheck set cancels only this session's
                // requests and leaves other requests in the shared HttpUtils queue alone.
                return Objects.equals(request.getTag(), session.getTag());
            }
        });
    }

    public abstract Request.Builder createRequest();

    @Override
    public void onSuccess(String resultString) {
        DFLog.json(resultString);
        // Starts as a successful request with no error; checked is set to true only in the version
        // comparison below.
        UpgradeBean upgradeBean = new UpgradeBean(true/*请求成功*/, null);
        try {
            JSONObject jsonObject = new JSONObject(resultString);

            Response response = new Response();
            response.setCode(jsonObject.optString("code"));
            response.setMsg(jsonObject.optString("msg"));
            JSONObject bodyJsonObject = jsonObject.optJSONObject("body");
            if (bodyJsonObject != null) {

                Bean bean = new Bean();
                bean.setEnglishName(bodyJsonObject.optString("englishName"));
                bean.setSoftTitle(bodyJsonObject.optString("softTitle"));
                bean.setSoftName(bodyJsonObject.optString("softName"));
                bean.setSoftSize(bodyJsonObject.optString("softSize"));
                // Unlike the opt calls, getString throws when addressLink or softCode is missing,
                // which jumps to the catch and reports the whole check as failed.
                bean.setAddressLink(bodyJsonObject.getString("addressLink"));
                bean.setSoftCode(bodyJsonObject.getString("softCode"));
                bean.setVersion(bodyJsonObject.optString("version"));
                bean.setContent(bodyJsonObject.optString("content"));
                bean.setSoftCompileTime(bodyJsonObject.optString("softCompileTime"));
                bean.setForcedUpgrade(bodyJsonObject.optString("forcedUpgrade"));

                response.setBean(bean);

                // The isEmpty test rejects an empty softCode whatever parseInt returns; e.g.
                // softCode "105" against installed code 104 flags an update, while "104" does not.
                int vercode = CoverterUtil.parseInt(bean.getSoftCode());
                if (!TextUtils.isEmpty(bean.getSoftCode()) && vercode > AppUtils.getVerCode(UpgradeManager.getInstance().getApplication())) {
                    upgradeBean.setChecked(/*有新版本*/true);
                    SpUtils.putBoolean(UpgradeManager.getInstance().getApplication(), "haveUpgrade", true);
                    SpUtils.putInt(UpgradeManager.getInstance().getApplication(), "newVersionCode", vercode);
                }
            }
            upgradeBean.setResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
            // Replaces the partly filled bean, so a malformed reply is reported as a failure with
            // its exception and without any response.
            upgradeBean = new UpgradeBean(false, e);
        }

        sendResult("Success", upgradeBean);
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        sendResult("Error", new UpgradeBean(false, e));
    }
}
