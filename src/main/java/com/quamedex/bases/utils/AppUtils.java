/*
 * Static helpers that read the app's version, package name, label and icon from the
 * PackageManager. Strings are resolved through the Application held by UpgradeManager. A
 * main-thread test is also provided. The version lookups fall back to 0 or "" when the package
 * cannot be found.
 */
package com.quamedex.bases.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.quamedex.bases.upgrade.UpgradeManager;

/**
 * 应用信息相关的工具类
 */
public class AppUtils {

    /**
     * The Application that the app hands to {@link UpgradeManager#init(Context)} at start.
     */
    public static Application getApplication() {
        return UpgradeManager.getInstance().getApplication();
    }

    public static int getVerCode(Context context) {
        try {
            // Flag 0 asks for no extra package data, because only the version fields are needed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 应用名称和图标
     */
    public static AppInfo getAppInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = context.getApplicationInfo();
        // loadLabel falls back to the package name when no label is set, and loadIcon falls back
        // to the system default icon.
        return new AppInfo(info.loadLabel(pm).toString(), info.loadIcon(pm));
    }

    public static String getString(int resId) {
        // Resolves through the Application held by UpgradeManager, so it works without a Context
        // argument.
        return getApplication().getString(resId);
    }

    public static boolean isMainThread() {
        // myLooper is null on a thread without a Looper, which never equals the main Looper, so
        // such threads count as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Holder for the label and icon. Only code in this package can build one, because its
     * constructor is package-private.
     */
    public static class AppInfo {
        private String appName;
        private Drawable drawable;

        AppInfo(String appName, Drawable drawable) {
            this.appName = appName;
            this.drawable = drawable;
        }

        public String getAppName() {
            return appName;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
