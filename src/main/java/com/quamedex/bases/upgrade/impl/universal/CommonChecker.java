/*
 * Builds the signed POST body for the upgrade check that BaseChecker sends. A Builder collects the
 * endpoint, app name, location, app id, secret and optional extra parameters. It validates the
 * required ones, fills defaults for url and location, and rejects setter calls once build() has
 * run. createRequest gathers device and app fields into a key-sorted map, merges in the extras,
 * and adds a sig computed over the sorted entries plus the secret.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.content.Context;
import android.text.TextUtils;

import com.quamedex.bases.net.request.JsonBody;
import com.quamedex.bases.net.request.Request;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.DeviceUtils;
import com.quamedex.bases.utils.Objects;
import com.quamedex.bases.utils.SystemUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CommonChecker extends BaseChecker {
    private static final String DEFAULT_URL = "https://update.example/terminal/software/update/car/android/";
    /**
     * Read on every createRequest, so each check uses the builder's current values.
     */
    private Builder builder;

    public CommonChecker(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Request.Builder createRequest() {
        Objects.requireNonNull(builder, "builder == null.");
        return new Request.Builder()
                .setUrl(builder.url)
                .setBody(new JsonBody(buildParams(UpgradeManager.getInstance().getApplication(),
                        builder.appName, builder.location, builder.appId, builder.appSecret)))
                .setMethod("POST");
    }

    private Map<String, String> buildParams(Context context, String appName, String location, String appId, String secret) {
        // TreeMap keeps keys in natural string order, and sign walks entrySet in that order, so
        // the same parameters always give the same signature.
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("softName", appName);
        paramsMap.put("oemId", DeviceUtils.getOemid());
        paramsMap.put("channel", "car");
        paramsMap.put("imeiId", DeviceUtils.getDeviceId());
        paramsMap.put("platform", SystemUtils.getPlatformName());
        paramsMap.put("systemVersion", SystemUtils.getSystemVersion(context));
        paramsMap.put("terminalVersion", AppUtils.getVerCode(context) + "");
        paramsMap.put("locationName", location);
        paramsMap.put("terminalEdition", AppUtils.getVerName(context));
        paramsMap.put("appid", appId);

        if (builder.extraParams != null) {
            // Extras are added after the standard keys, so an extra with the same key replaces the
            // standard value and is also included in the signature.
            paramsMap.putAll(builder.extraParams);
        }

        // sig is computed before it is inserted, and sign skips both sig and appid, so neither key
        // affects the digest.
        paramsMap.put("sig", sign(paramsMap, secret));
        return paramsMap;
    }

    // 按参数顺序拼接键值（跳过 appid 和 sig），末尾加上密钥后取 MD5
    public static String sign(Map<String, String> params, String secret) {
        StringBuilder str = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey().equals("appid") || entry.getKey().equals("sig")) {
                continue;
            }
            str.append(entry.getKey()).append(entry.getValue());
        }
        str.append(secret);
        return md5(str.toString());
    }

    public static String md5(String toEncode) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            byte[] src = toEncode.getBytes();
            byte[] digest = md.digest(src);
            // Signum 1 makes BigInteger read the 16 digest bytes as unsigned; toString(16) drops
            // leading zeros, so the format pads the result back to 32 hex digits, e.g. a digest
            // starting with byte 0x0f yields text starting with 0f.
            final String rawDigestString = new BigInteger(1, digest).toString(16);
            return String.format("%32s", rawDigestString).replace(' ', '0');
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable; the caller then gets an empty signature.
        return "";
    }

    public static class Builder {
        private String url;
        private String appName;
        private String location;
        private String appId;
        private String appSecret;
        private Map<String, String> extraParams;
        private boolean built;

        public Builder setUrl(String url) {
            checkNotBuilt();
            this.url = url;
            return this;
        }

        public Builder setAppName(String appName) {
            checkNotBuilt();
            this.appName = appName;
            return this;
        }

        public Builder setLocation(String location) {
            checkNotBuilt();
            this.location = location;
            return this;
        }

        public Builder setAppId(String appId) {
            checkNotBuilt();
            this.appId = appId;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            checkNotBuilt();
            this.appSecret = appSecret;
            return this;
        }

        /**
         * Does not call checkNotBuilt; because the checker keeps a reference to this builder,
         * params added after build() still reach later requests.
         */
        public Builder addParam(String key, String value) {
            if (extraParams == null) {
                // A HashMap is enough here because buildParams copies the extras into the sorted
                // map before signing.
                extraParams = new HashMap<>();
            }
            extraParams.put(key, value);
            return this;
        }

        public CommonChecker build() {
            // built is set before validation, so a builder whose validation failed still rejects
            // later setter calls.
            built = true;
            checkNotEmpty(appName, "appName");
            checkNotEmpty(appId, "appid");
            checkNotEmpty(appSecret, "appSecret");

            if (TextUtils.isEmpty(url)) {
                url = DEFAULT_URL;
            }
            // An empty location is replaced with a fixed default region name.
            if (TextUtils.isEmpty(location)) {
                location = "广东";
            }

            return new CommonChecker(this);
        }

        private void checkNotEmpty(String value, String valueName) {
            if (TextUtils.isEmpty(value)) {
                throw new IllegalArgumentException("" + valueName + " == null.");
            }
        }

        private void checkNotBuilt() {
            if (built) {
                throw new IllegalStateException("already build.");
            }
        }
    }
}
