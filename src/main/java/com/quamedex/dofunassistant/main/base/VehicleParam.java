/*
 * Creates the signed vehicle-request parameters straight from UserManager at construction, and
 * create is the only way to obtain one. Unlike the builders, an invalid instance leaves the map
 * empty rather than half-filled.
 */
package com.quamedex.dofunassistant.main.base;

import android.text.TextUtils;

import com.quamedex.dofunassistant.main.manager.UserManager;
import com.quamedex.dofunassistant.main.utils.MD5Util;
import com.quamedex.dofunassistant.main.utils.StringUtil;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class VehicleParam {

    public Map<String, String> params = new TreeMap<>();
    private boolean invalid;

    private VehicleParam() {
        String carId = UserManager.getCarId();
        String userId = UserManager.getUserId();
        invalid = checkField(userId, "userid为空");
        // Validity depends on userId alone. carId is written even when null or empty, and it then
        // forms part of the signature.
        if (!invalid) {
            params.put("carId", carId);
            params.put("userId", userId);
            String sig = MD5Util.md5(StringUtil.concatSortedParams(params) + "YOUR_SIGN_KEY");
            String appId = "YOUR_APP_ID";
            params.put("appid", appId);
            params.put("sig", sig);
        }

    }

    public static VehicleParam create() {
        return new VehicleParam();
    }

    public boolean getInvalid() {
        return invalid;
    }

    /**
     * Does not check invalid, so for an invalid instance the empty map serialises to {}. Returns
     * null only if serialisation throws.
     */
    public RequestBody toRequestBody() {
        try {
            JSONObject jsonObject = new JSONObject(params);
            return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                    jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean checkField(String field, String tips) {
        return TextUtils.isEmpty(field);
    }
}
