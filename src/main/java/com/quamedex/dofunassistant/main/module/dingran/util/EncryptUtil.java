/*
 * Builds the request signature for the partner driving report from its parameter map.
 */
package com.quamedex.dofunassistant.main.module.dingran.util;

import com.quamedex.dofunassistant.main.utils.MD5Util;
import com.quamedex.dofunassistant.main.utils.StringUtil;

import java.util.Map;

/**
 * Signature of the partner driving report page: MD5 of the sorted key/value text followed by the
 * partner key.
 */
public class EncryptUtil {

    private static final String PARTNER_SIGN_KEY = "YOUR_PARTNER_SIGN_KEY";

    public static String sign(Map<String, String> params) {
        // The key goes after the sorted parameter text and before hashing, so both sides must
        // append it in the same place. A change to any key or value changes the digest.
        return MD5Util.md5(StringUtil.concatSortedParams(params) + PARTNER_SIGN_KEY);
    }
}
