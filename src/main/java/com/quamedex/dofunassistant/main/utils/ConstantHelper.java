/*
 * Resolves configuration values, mostly service host addresses and two debug switches, by key name
 * when the class loads, and writes them into the public static fields of Api and Valve. The static
 * block first fills built-in defaults keyed by those fields' values, then optionally loads a
 * properties file from external storage, then injects. Each field starts out holding its key name
 * and is overwritten with the value resolved for that key, so after class initialization the
 * fields hold values, not keys. getConstant prefers an override from the file unless overrides are
 * ignored and otherwise falls back to the defaults. preload exists only to trigger that
 * initialization early.
 */
package com.quamedex.dofunassistant.main.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.util.ArrayMap;

import com.quamedex.dofunassistant.main.utils.commons.AppConstant;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Properties;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ConstantHelper {

    @SuppressWarnings("unused")
    private static final String TAG = "ConstantHelper";

    /**
     * Defaults keyed by the key names that the Api and Valve fields hold before injection; this
     * map must be filled before injectFields runs.
     */
    private static ArrayMap<String, String> constants = new ArrayMap<String, String>();
    /**
     * Stays null when storage is not mounted, the file is missing or loading fails; null means no
     * overrides at all.
     */
    private static Properties properties;

    static {
        constants.put(Api.cloudControlAppIdKey, "");
        constants.put(Api.cloudControlAppSecretKey, "");
        constants.put(Api.cloudControlHostKey, AppConstant.QuameDexUrl.rcApiBaseUrl);
        constants.put(Valve.logEnableKey, "false");
        constants.put(Valve.messagePushDebugKey, "false");
        constants.put(Api.platformHostKey, AppConstant.QuameDexUrl.rcApiBaseUrl);
        constants.put(Api.rescueHostKey, "http://rescue.example/");
        constants.put(Api.trackerHostKey, "https://api.tracker.example/");
        constants.put(Api.partnerHostKey, "https://h5.partner.example/");
        constants.put(Api.mapHostKey, "http://restapi.amap.com/");
        constants.put(Api.upgradeHostKey, "https://update.example/");
        constants.put(Api.rescueSocketKey, "ws://rescue.example/socket");

        try {
            // The override file is read only when external storage is mounted, and any failure
            // leaves properties null, so the built-in defaults apply.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String filePath = Environment.getExternalStorageDirectory() + File.separator + ""
                        + File.separator + "Travel" + File.separator + "constants";
                File file = new File(filePath);
                if (file.exists()) {
                    properties = new Properties();
                    properties.load(new FileInputStream(file));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            properties = null;
        }

        // If the file sets EXCLUDE_API to "true", Api fields ignore file overrides; Valve fields
        // always accept them.
        injectFields(new ClassWrapper[] {
                        new ClassWrapper(Api.class,
                                (properties != null && properties.get("EXCLUDE_API") != null)
                                        ? Boolean.valueOf((String) properties.get("EXCLUDE_API"))
                                        : false),
                        new ClassWrapper(Valve.class, false),
        });
    }

    private static class ClassWrapper {
        Class<?> clazz;

        /**
         * When true, file overrides are skipped and only built-in defaults are used for the
         * wrapped class.
         */
        boolean ignoreOverrides;

        public ClassWrapper(Class<?> clazz, boolean ignoreOverrides) {
            this.clazz = clazz;
            this.ignoreOverrides = ignoreOverrides;
        }
    }

    public static class Api {
        //云控远程接口host地址
        public static String cloudControlHostKey = "CLOUD_CONTROL_PERMISSION_HOST";
        //云控远程接口H5页面约定的终端appid
        public static String cloudControlAppIdKey = "CLOUD_CONTROL_PERMISSION_APP_ID";
        //云控远程接口H5页面约定的终端appSecret
        public static String cloudControlAppSecretKey = "CLOUD_CONTROL_PERMISSION_APP_SECRET";
        //平台接口、页面和图片的host地址
        public static String platformHostKey = "PLATFORM_HOST";
        //救援接口host地址
        public static String rescueHostKey = "RESCUE_HOST";
        //行程数据接口host地址
        public static String trackerHostKey = "TRACKER_HOST";
        //合作方驾驶报告页面host地址
        public static String partnerHostKey = "PARTNER_HOST";
        //地图地理编码接口host地址
        public static String mapHostKey = "MAP_HOST";
        //升级检查接口host地址
        public static String upgradeHostKey = "UPGRADE_HOST";
        //救援socket地址
        public static String rescueSocketKey = "RESCUE_SOCKET";
    }

    public static class Valve {
        public static String logEnableKey = "LOG_ENABLE";
        public static String messagePushDebugKey = "MESSAGE_PUSH_DEBUG";
    }

    private static void injectFields(ClassWrapper[] classWrappers) {
        for (ClassWrapper classWrapper : classWrappers) {
            // getFields returns public fields only, inherited ones included; each must be a static
            // String holding a key, or the cast or set fails and the error is printed.
            Field[] fields = classWrapper.clazz.getFields();
            try {
                for (Field field : fields) {
                    field.setAccessible(true);
                    try {
                        // Reads the key from the field and then overwrites the same field with its
                        // value; a key with neither an override nor a default sets the field to
                        // null.
                        field.set(null,
                                getConstant((String) field.get(null), classWrapper.ignoreOverrides));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getConstant(String key, boolean ignoreOverrides) {
        // Example: if the file holds an entry for PLATFORM_HOST and ignoreOverrides is false, the
        // file value wins; with ignoreOverrides true, the default from constants is returned; an
        // unknown key gives null.
        if (properties != null && !ignoreOverrides && properties.get(key) != null) {
            return (String) properties.get(key);
        }
        return constants.get(key);
    }

    public static void preload() {
        // nothing to do, just touch the static initialization
    }

}
