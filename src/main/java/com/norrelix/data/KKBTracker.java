/*
 * Holds SDK configuration in a process-wide singleton that the nested Builder creates and other
 * code reads through getInstance. The Builder collects credentials, app id, channel, base URL and
 * debug flag, initialises the shared cache, composes a user-agent from the SDK version, OS
 * release, brand and screen size, then replaces the singleton. Ignition events reach the tracker
 * as notifyAccOn and notifyAccOff, and each starts the trip service with an action string under
 * one extra key. getInstance must be called only after build, or it throws.
 */
package com.norrelix.data;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.norrelix.data.trip.KKBService;
import com.norrelix.data.utils.PubCache;

public class KKBTracker {

    private boolean debug;
    // url
    private String baseUrl;
    private String appKey;
    private String appSecret;
    private String appId;
    private String channel;
    private String userAgent;

    /**
     * Set only by create, and each build replaces it, so references taken earlier keep the old
     * settings.
     */
    private static KKBTracker instance;
    /**
     * The Builder's context is kept for as long as the singleton lives.
     */
    private Context context;

    private KKBTracker(Context context, String apiKey, String apiSecretKey, String appId, String channel, String userAgent, String serverBaseUrl, boolean isDebug) {
        this.appKey = apiKey;
        this.appId = appId;
        this.userAgent = userAgent;
        this.baseUrl = serverBaseUrl;
        this.appSecret = apiSecretKey;
        this.debug = isDebug;
        this.context = context;
        this.channel = channel;
    }

    /**
     * Throws IllegalArgumentException instead of returning null when build has not run yet.
     */
    public static synchronized KKBTracker getInstance() {
        if (null == instance) {
            throw new IllegalArgumentException("please initialize sdk with Builder first");
        }
        return instance;
    }

    private static synchronized KKBTracker create(Context context, String apiKey, String apiSecretKey, String appId, String channel, String userAgent, String serverBaseUrl, boolean isDebug) {
        instance = new KKBTracker(context, apiKey, apiSecretKey, appId, channel, userAgent, serverBaseUrl, isDebug);
        return instance;
    }

    public void notifyAccOn(Context context) {
        // The service tells events apart by the analysis_key extra; notifyAccOff uses the same key
        // with action_acc_off.
        Intent intent = new Intent(context, KKBService.class);
        intent.putExtra("analysis_key", "action_acc_on");
        context.startService(intent);
    }

    public String getAppKey() {
        // Only the key is checked here; the secret can still be null because build does not
        // require it.
        if (appKey == null) {
            throw new IllegalArgumentException("please init @KKBDataManager with @appKey and @appSecret first");
        }
        return appKey;
    }

    public void notifyAccOff(Context context) {
        Intent intent = new Intent(context, KKBService.class);
        intent.putExtra("analysis_key", "action_acc_off");
        context.startService(intent);
    }


    public String getAppSecret() {
        return appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getChannel() {
        return channel;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {

        private String appKey;
        private String appSecret;
        private String appId;
        private String channel;
        private String userAgent;

        // default false
        private boolean debug = false;

        // base url
        private String baseUrl = "https://api.tracker.example/";

        private Context context;

        private Builder() {
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setAppCredentials(String appKey, String appSecret) {
            this.appSecret = appSecret;
            this.appKey = appKey;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }


        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public KKBTracker build() {

            // Only appKey and appId are required; the secret, channel and base URL are optional,
            // and the base URL falls back to its default.
            if (appKey == null || appId == null) {
                throw new IllegalArgumentException("please fill appKey and appId to initialize KKB");
            }

            // init cache
            PubCache.init(context);


            // init userAgent when building
            int screenWidthPixels = context.getResources().getDisplayMetrics().widthPixels;
            int screenHeightPixels = context.getResources().getDisplayMetrics().heightPixels;
            // For example, with the shown version name and a 1080 by 1920 screen, this yields
            // tracker-sdk/1.3.2(Android;release;brand;w1080h1920), with the OS release and brand
            // filled in.
            this.userAgent = "tracker-sdk/" + BuildConfig.VERSION_NAME + "(Android;" + Build.VERSION.RELEASE + ";" +
                    Build.BRAND + ";w" + screenWidthPixels + "h" + screenHeightPixels + ")";

            // Goes through the synchronized create so that getInstance sees the new instance.
            return create(context, this.appKey, this.appSecret, this.appId, this.channel, this.userAgent, this.baseUrl, this.debug);
        }
    }
}
