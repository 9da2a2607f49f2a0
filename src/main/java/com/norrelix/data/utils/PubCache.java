/*
 * A process-wide singleton that keeps the city string and a KConfiguration in memory, backed by
 * preferences through SharePrfUtil. init must run before getInstance, which otherwise returns
 * null, and later init calls keep the first Context. The getters load lazily on first use and then
 * serve the cached copy. clear drops only the memory copies, so the next get reads the stored
 * values again.
 */
package com.norrelix.data.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.norrelix.data.pojos.KConfiguration;

public class PubCache {
    private static PubCache instance;
    private Context context;

    private String cachedCity;
    private KConfiguration cachedConfig;

    private PubCache(Context context) {
        this.context = context;
    }

    public static PubCache getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new PubCache(context);
        }
    }

    public void saveConfig(KConfiguration config) {
        cachedConfig = config;
        // A null config is stored as false plus an empty string. getConfig then finds a blank
        // string and builds a default KConfiguration.
        if (config == null) {
            SharePrfUtil.putBoolean(context, ConstantValues.HAS_CONFIG_KEY, false);
            SharePrfUtil.putString(context, ConstantValues.UIKIT_CONFIG_KEY, "");
        } else {
            SharePrfUtil.putBoolean(context, ConstantValues.HAS_CONFIG_KEY, true);
            SharePrfUtil.putString(context, ConstantValues.UIKIT_CONFIG_KEY, new Gson().toJson(config));
        }
    }

    public void saveCity(String city) {
        cachedCity = city;
        SharePrfUtil.putString(context, ConstantValues.CITY_KEY, city);
    }

    public String getCity() {
        if (cachedCity == null) {
            // Used when nothing is stored. Storing null through saveCity removes the key, so the
            // default comes back on the next load after clear.
            cachedCity = SharePrfUtil.getString(context, ConstantValues.CITY_KEY, "SH,\u4e0a\u6d77,1,0");
        }
        return cachedCity;
    }

    public boolean hasConfig() {
        // Reads the preference on every call rather than using cachedConfig.
        return SharePrfUtil.getBoolean(context, ConstantValues.HAS_CONFIG_KEY, false);
    }

    public KConfiguration getConfig() {
        if (cachedConfig == null) {
            String config = SharePrfUtil.getString(context, ConstantValues.UIKIT_CONFIG_KEY, null);
            if (!Utils.isAnyBlank(config)) {
                cachedConfig = new Gson().fromJson(config, KConfiguration.class);
            }
            // Falls back to a default-constructed KConfiguration, so a returned config is never
            // null.
            if (cachedConfig == null) {
                cachedConfig = new KConfiguration();
            }
        }
        return cachedConfig;
    }

    public void clear() {
        cachedCity = null;
        cachedConfig = null;
    }
}
