/*
 * Builds the signed parameters and a ready GET URL for the driving-evaluation request, keyed by
 * the device id read through loadDeviceId. build signs only deviceid, then adds appid and sig. It
 * exposes both the map and the URL so callers can use either.
 */
package com.quamedex.dofunassistant.main.base;

import android.text.TextUtils;

import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.MD5Util;
import com.quamedex.dofunassistant.main.utils.StringUtil;
import com.quamedex.dofunassistant.main.utils.ToolsUtils;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;

import java.util.Map;
import java.util.TreeMap;

public class DrivingEvaluationParam {
    public String url;
    public Map<String, String> params = new TreeMap<>();
    private boolean invalid;

    public boolean getInvalid() {
        return invalid;
    }

    public static class Builder {

        private String deviceId;

        public Builder loadDeviceId() {
            this.deviceId = ToolsUtils.readCid();
            return this;
        }

        public DrivingEvaluationParam build() {
            DrivingEvaluationParam param = new DrivingEvaluationParam();
            // Invalid only when the device id is null or empty; build carries on either way.
            param.invalid = checkField(deviceId, "设备ID为空");
            param.params.put("deviceid", deviceId);
            String sig = MD5Util.md5(StringUtil.concatSortedParams(param.params) + "YOUR_SIGN_KEY");
            String appId = "YOUR_APP_ID";
            param.params.put("appid", appId);
            param.params.put("sig", sig);
            // Values are appended as-is, so deviceid "D1" yields the grade URL + "?appid=" + appId
            // + "&deviceid=D1&sig=" + sig.
            param.url = AppConstant.QuameDexUrl.getDriveGradeUrl() + "?appid=" + appId + "&deviceid=" + deviceId + "&sig=" + sig;
            return param;
        }

        private boolean checkField(String field, String tips) {
            boolean empty = TextUtils.isEmpty(field);
            if (empty) {
                LogUtils.logMessage(tips);
            }
            return empty;
        }
    }
}
