/*
 * Reads device information and caches it in static fields. The platform name is Build.MODEL. The
 * system version is the ro.tw.version property, read by getString through reflection on the hidden
 * android.os.SystemProperties.get(String).
 */
package com.quamedex.bases.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Description:系统相关的工具类
 */
public class SystemUtils {

    private static String sPlatformName;

    /**
     * 获取系统平台名称
     */
    public static String getPlatformName() {
        if (sPlatformName == null) {
            // Read once; later calls return the cached value.
            sPlatformName = Build.MODEL;
        }
        return sPlatformName;
    }

    private static String sSystemVersion;

    // 获取系统版本
    public static synchronized String getSystemVersion(Context context) {
        // Synchronized, so concurrent first calls read the property only once. An empty string is
        // non-null, so a failed read is cached and never retried.
        if (sSystemVersion == null) {
            sSystemVersion = getString(context, "ro.tw.version");
            DFLog.d("ro.tw.version = %s", sSystemVersion);
        }
        return sSystemVersion;
    }

    public static String getString(Context context, String key) {
        // Returned unchanged when the lookup fails in any way; failures other than
        // IllegalArgumentException are dropped silently.
        String value = "";
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = new Class[1];
            paramTypes[0] = String.class;
            Method get = SystemProperties.getMethod("get",paramTypes);
            // get is static, so the receiver passed to invoke is ignored.
            value = (String) get.invoke(SystemProperties, key);
        } catch (IllegalArgumentException iAE) {
            Log.w("Utils","key超过32个字符");
        } catch (Exception e) {
        }
        return value;
    }
}
