/*
 * Process-wide entry point for the upgrade library. init registers activity lifecycle callbacks
 * that track the most recently resumed activity, which sessions use to host dialogs. It also
 * clears the stored upgrade flag once the installed version reaches the stored new version code.
 * startSession and finishSession just forward to the session and are meant for the main thread.
 * init must run once, before sessions need the application or an activity.
 */
package com.quamedex.bases.upgrade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.MainThread;

import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.SpUtils;

/**
 * 升级库用于指挥总入口
 */
public class UpgradeManager {

    /**
     * volatile so that double-checked locking publishes a fully constructed instance.
     */
    private static volatile UpgradeManager instance;

    public static UpgradeManager getInstance() {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    instance = new UpgradeManager();
                }
            }
        }
        return instance;
    }

    private Application application;
    /**
     * volatile because the lifecycle callbacks write it and getCurrentActivity reads it.
     */
    private volatile Activity currentActivity;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private volatile boolean initialized = false;

    /**
     * 开启升级会话，开始触发升级检查
     */
    @MainThread
    public void startSession(UpgradeSession session) {
        session.start();
    }

    /**
     * 结束升级会话
     */
    @MainThread
    public void finishSession(UpgradeSession session) {
        session.finish();
    }

    /**
     * A second call throws IllegalStateException and a null context throws
     * IllegalArgumentException. initialized is set before registration, so if a later step throws,
     * init cannot be run again.
     */
    public void init(Context context) {
        if (initialized) {
            throw new IllegalStateException("Initialize only once!");
        }

        if (context == null) throw new IllegalArgumentException("ctx can not be null!");

        initialized = true;

        // The cast holds because an application's getApplicationContext returns its Application.
        application = (Application) context.getApplicationContext();

        registerLifecycleCallbacks();

        resetUpgradeFlag();

    }

    /**
     * 根据app versionCode重置升级标记
     */
    private void resetUpgradeFlag() {
        // With installed version 12 and stored 13 the flag stays; with installed 13 the flag
        // becomes false and the stored code -1. With nothing stored the default -1 makes every
        // launch write these defaults again.
        int curVersion = AppUtils.getVerCode(application);
        int oldVersion = getNewVersionCode();
        if (curVersion >= oldVersion) {
            SpUtils.putBoolean(application, "haveUpgrade", false);
            SpUtils.putInt(application, "newVersionCode", -1);
        }
    }

    /**
     * Returns -1 when no new version code has been stored.
     */
    public int getNewVersionCode() {
        //TODO 最好区分多渠道新包的versionCode。
        return SpUtils.getInt(application, "newVersionCode", -1);
    }

    private void registerLifecycleCallbacks() {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Updated on every resume, so it follows the foreground activity.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the tracked one, so destroying a
                // background activity leaves it set.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public Application getApplication() {
        return application;
    }

    /**
     * 提供升级过程显示{@link UpgradeCheckNotifier#createDialog(Activity)}基线上下文。
     * 这个方法不确保返回值Activity存活
     *
     * @return Activity
     */
    public Activity getCurrentActivity() {
        // Null before any activity resumes or after the tracked one is destroyed.
        return currentActivity;
    }

}
