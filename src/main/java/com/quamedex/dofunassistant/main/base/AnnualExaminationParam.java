/*
 * Assembles the signed request parameters for the annual-examination fetch from the stored user id
 * and session id. Callers chain loadUserId and loadSessionId before build. A skipped loader leaves
 * that field null, which build flags through invalid while still writing the null into the map.
 * The signature is an MD5 of the sorted map concatenated with the key, taken before appid and sig
 * are added.
 */
package com.quamedex.dofunassistant.main.base;

import android.text.TextUtils;

import com.quamedex.dofunassistant.main.manager.UserManager;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.MD5Util;
import com.quamedex.dofunassistant.main.utils.StringUtil;

import java.util.Map;
import java.util.TreeMap;

public class AnnualExaminationParam {
    public Map<String, String> params = new TreeMap<>();
    private boolean invalid;

    public boolean getInvalid() {
        return invalid;
    }

    public static class Builder {
        private String sessionId;
        private String userId;

        public Builder loadUserId() {
            this.userId = UserManager.getUserId();
            return this;
        }

        public Builder loadSessionId() {
            this.sessionId = UserManager.getSessionId();
            return this;
        }

        public AnnualExaminationParam build() {
            AnnualExaminationParam param = new AnnualExaminationParam();
            // The non-short-circuit | runs both checks, so each empty field gets its own log line;
            // with userId "" and a valid session, only the first logs and invalid is true.
            param.invalid = checkField(userId, "userId为空") | checkField(sessionId, "sessionId为空");
            param.params.put("userId", userId);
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
