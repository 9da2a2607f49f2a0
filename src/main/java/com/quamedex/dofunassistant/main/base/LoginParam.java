/*
 * Collects a mobile number and password, either set directly or loaded from UserManager, and turns
 * them into the signed login parameters. build signs the sorted mobile and password entries with
 * the key, then appends appid and sig. getMobile and getPassword read back from the map, so they
 * return the values as built.
 */
package com.quamedex.dofunassistant.main.base;

import android.text.TextUtils;

import com.quamedex.dofunassistant.main.manager.UserManager;
import com.quamedex.dofunassistant.main.utils.MD5Util;
import com.quamedex.dofunassistant.main.utils.StringUtil;

import java.util.Map;
import java.util.TreeMap;

public class LoginParam {
    public Map<String, String> params = new TreeMap<>();
    private boolean invalid;


    public String getMobile() {
        return params.get("mobile");
    }

    public String getPassword() {
        return params.get("password");
    }

    public boolean getInvalid() {
        return invalid;
    }

    public static final class Builder {
        private String mobile;
        private String password;
        /**
         * Copied into the product by build, and it keeps the last build's result on the builder.
         */
        private boolean invalid;

        public Builder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder loadMobile(){
            this.mobile = UserManager.getMobile();
            return this;
        }

        public Builder loadPassword(){
            this.password = UserManager.getPassword();
            return this;
        }

        public LoginParam build() {
            // Both checks run before they are combined. invalid is true if either field is null or
            // empty, yet both fields are still put into the map and signed.
            boolean phoneInvalid = checkField(mobile, "手机号为空");
            boolean pwdInvalid = checkField(password, "密码为空");
            invalid = phoneInvalid || pwdInvalid;
            LoginParam param = new LoginParam();
            param.invalid = invalid;
            param.params.put("mobile", mobile);
            param.params.put("password", password);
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
