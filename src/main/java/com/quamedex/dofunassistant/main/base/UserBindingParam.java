/*
 * Builds the signed parameters that bind a user, phone and device to a car, with all values
 * supplied by the caller through setters. build marks the product invalid if any of the five
 * fields is null or empty, yet still writes all five into the map and signs them. The TreeMap
 * orders the signed keys as carId, deviceId, mobile, session, userId. appid and sig are appended
 * afterwards and sit outside the signature.
 */
package com.quamedex.dofunassistant.main.base;

import android.text.TextUtils;

import com.quamedex.dofunassistant.main.utils.MD5Util;
import com.quamedex.dofunassistant.main.utils.StringUtil;

import java.util.Map;
import java.util.TreeMap;

public class UserBindingParam {

    public Map<String, String> params = new TreeMap<>();
    private boolean invalid;

    public boolean getInvalid() {
        return invalid;
    }

    public static final class Builder {
        private String carId;
        private String sessionId;
        private String mobile;
        private String userId;
        private String deviceId;
        /**
         * Holds the validity from the last build; each build recomputes it.
         */
        private boolean invalid;

        public Builder setCarId(String carId) {
            this.carId = carId;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public UserBindingParam build() {
            boolean phoneInvalid = checkField(mobile, "手机号为空");
            boolean carIdInvalid = checkField(carId, "carid为空");
            boolean sessionIdInvalid = checkField(sessionId, "sessionid为空");
            // || stops at the first true operand, so later checks are skipped once an earlier
            // field is empty; the result is the same either way.
            invalid = phoneInvalid || carIdInvalid || sessionIdInvalid || checkField(mobile, "手机号为空") || checkField(userId, "userid为空") || checkField(deviceId, "设备ID为空");
            UserBindingParam param = new UserBindingParam();
            param.invalid = invalid;
            // The session id goes in under the key "session", as in the other param builders.
            param.params.put("carId", carId);
            param.params.put("session", sessionId);
            param.params.put("mobile", mobile);
            param.params.put("userId", userId);
            param.params.put("deviceId", deviceId);
            String sig = MD5Util.md5(StringUtil.concatSortedParams(param.params) + "YOUR_SIGN_KEY");
            String appId = "YOUR_APP_ID";
            param.params.put("appid", appId);
            param.params.put("sig", sig);
            return param;
        }

        private boolean checkField(String field, String tips) {
            return TextUtils.isEmpty(field);
        }
    }
}
