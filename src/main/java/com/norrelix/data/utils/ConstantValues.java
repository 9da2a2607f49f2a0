/*
 * Holds preference keys, action strings and small int codes shared by this package. PubCache reads
 * and writes HAS_CONFIG_KEY, UIKIT_CONFIG_KEY and CITY_KEY through SharePrfUtil, so changing one
 * of those strings makes data already stored under the old string unreadable, and the default
 * value is returned instead.
 */
package com.norrelix.data.utils;

public class ConstantValues {
    public static final String SPLASH_LINK_KEY = "key_splash_link";

    public static final String UIKIT_HOME_ACTIVITY = "com.norrelix.uikit.home";
    public static final String UIKIT_TRIP_ACTIVITY = "com.norrelix.uikit.trip";
    public static final String ACTION_ACC_ON = "action_acc_on";
    public static final String ACTION_ACC_OFF = "action_acc_off";
    public static final String ANALYSIS_KEY = "analysis_key";

    public static final String IGNITE_ACTION = "com.norrelix.data.IGNITE";
    public static final String STALL_ACTION = "com.norrelix.data.STALL";
    /**
     * Kept in step with UIKIT_CONFIG_KEY by PubCache.saveConfig: true goes with stored JSON, and
     * false goes with an empty string.
     */
    public static final String HAS_CONFIG_KEY = "key_has_config";
    public static final String TRACKER_CONFIG_KEY = "key_tracker_config";
    /**
     * PubCache stores the Gson JSON of a KConfiguration under this key.
     */
    public static final String UIKIT_CONFIG_KEY = "key_uikit_config";
    public static final String TRIP_INFO_KEY = "key_trip_info";
    public static final String TRIP_SETTINGS_KEY = "key_trip_settings";


    //HOME ACTION
    public static final String HOME_ACTION_KEY = "key_home_action";
    /**
     * STATE_0 to STATE_3 are the consecutive ints 0 to 3. Code that compares or stores them as raw
     * numbers depends on these exact values.
     */
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;

    public static final String MAP_ACTION_KEY = "key_map_action";
    public static final String CAR_OVERLAY_KEY = "key_car_overlay";

    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;

    public static final String LAST_UPDATED_SCORE_KEY = "key_last_updated_score";
    public static final String LAST_UPDATED_GRADE_KEY = "key_last_updated_grade";
    public static final String LAST_UPDATED_TRIP_KEY = "key_last_updated_trip";
    public static final String LAST_UPDATED_ILLEGAL_KEY = "key_last_updated_illegal";

    /**
     * PubCache.getCity falls back to a built-in default string when nothing is stored under this
     * key.
     */
    public static final String CITY_KEY = "key_city";
    public static final String HIDE_CONF_KEY = "key_hide_conf";
    public static final String CONFIG_KEY = "key_config";

}
