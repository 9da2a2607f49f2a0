/*
 * Builds the signed logout parameters and their JSON request body. The builder's loaders pull
 * values from UserManager. build requires only the session id and adds carId and userId when
 * present, so the signed content varies with which ids are stored. toRequestBody serialises the
 * whole map, appid and sig included, as a UTF-8 JSON body.
 */
package com.quamedex.dofunassistant.main.base;

import android.text.TextUtils;

import com.quamedex.dofunassistant.main.manager.UserManager;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.MD5Util;
import com.quamedex.dofunassistant.main.utils.StringUtil;
import com.quamedex.dofunassistant.main.utils.ToolsUtils;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class LogoutParam {
    public Map<String, String> params = new TreeMap<>();
    private boolean invalid;

    /**
     * Returns null when invalid or when building the body throws, so callers must check for null
     * before sending.
     */
    public RequestBody toRequestBody() {
        if (!invalid) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                        jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean getInvalid() {
        return invalid;
    }

    public static class Builder {
        private String carId;
        private String userId;
        private String deviceId;
        private String sessionId;

        public Builder loadSessionId(){
            this.sessionId = UserManager.getSessionId();
            return this;
        }

        public Builder loadCarId(){
            this.carId = UserManager.getCarId();
            return this;
        }

        public Builder loadUserId(){
            this.userId = UserManager.getUserId();
            return this;
        }

        public Builder loadDeviceId(){
            this.deviceId = ToolsUtils.readCid();
            return this;
        }

        public LogoutParam build() {
            LogoutParam param = new LogoutParam();
            param.invalid = checkField(sessionId, "sessionid为空");
            // Skipping empty ids keeps them out of both the map and the signature; with only a
            // session, the signed map holds just "session".
            if(!TextUtils.isEmpty(carId)){
                param.params.put("carId", carId);
            }
            if(!TextUtils.isEmpty(userId)){
                param.params.put("userId", userId);
            }
            // Always written, even when null, since invalid already flags that case.
            param.params.put("session",sessionId);
            // TreeMap iteration fixes the concatenation order, here carId, session, userId.
            String sig = MD5Util.md5(StringUtil.concatSortedParams(param.params) + "YOUR_SIGN_KEY");
            String appId = "YOUR_APP_ID";
            param.params.put("appid", appId);
            param.params.put("sig", sig);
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
