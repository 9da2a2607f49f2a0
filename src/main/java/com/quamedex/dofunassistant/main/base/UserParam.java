/*
 * Builds the signed parameters for the user fetch from the stored session id. Callers must call
 * loadSessionId before build. Otherwise session is null, invalid is set and a log line is written,
 * though the map is still filled and signed. Only the session entry is signed; appid and sig
 * follow it.
 */
package com.quamedex.dofunassistant.main.base;

import android.text.TextUtils;

import com.quamedex.dofunassistant.main.manager.UserManager;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.MD5Util;
import com.quamedex.dofunassistant.main.utils.StringUtil;

import java.util.Map;
import java.util.TreeMap;

public class UserParam {
    public Map<String, String> params = new TreeMap<>();
    private boolean invalid;

    public boolean getInvalid() {
        return invalid;
    }

    public static class Builder {
        private String sessionId;

        public Builder loadSessionId(){
            this.sessionId=UserManager.getSessionId();
            return this;
        }

        public UserParam build() {
            UserParam param = new UserParam();
            // An empty string and null both count as missing, per TextUtils.isEmpty.
            param.invalid = checkField(sessionId, "sessionId为空");
            param.params.put("session", sessionId);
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
