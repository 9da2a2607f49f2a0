/*
 * Queries installed apps through a PackageManager, taken from the application context or from a
 * context passed in. It finds launcher entries, labels, package info and installed state, checks
 * running services and starts an app by package name. queryLauncherAppInfo builds an AppItemInfo
 * from the first launcher activity matching the package. getAppLabelByPackage and
 * isPackageInstalled both go through getPackageInfo, which maps an unknown package to null.
 * Nothing is cached, so each call queries the system again.
 */
package com.quamedex.dofunassistant.main.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.quamedex.dofunassistant.main.QuameDexApplication;

import java.util.List;

public class ApkController {

    /**
     * 获取指定包名的桌面应用信息
     * 
     * @param packageName 包名
     */
    public static AppItemInfo getAppItemInfo(String packageName) {
        return queryLauncherAppInfo(QuameDexApplication.getContext().getPackageManager(),packageName);
    }

    /**
     * 在桌面程序列表中查找指定包名的应用
     *
     * @param packageManager
     * @param packageName
     */
    public static AppItemInfo queryLauncherAppInfo(PackageManager packageManager, String packageName) {
        // An empty or null package name returns null without querying.
        if (TextUtils.isEmpty(packageName)) {return null;}
        //查询所有已经安装的应用程序
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only activities declaring MAIN and LAUNCHER are listed, so an installed package with no
        // launcher entry is not found and the method returns null.
        List<ResolveInfo> apps = packageManager.queryIntentActivities(launchIntent, 0);
        //循环遍历ResolveInfo对象获取包名和类名
        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo resolveInfo = apps.get(i);
            ActivityInfo activity = resolveInfo.activityInfo;
            if (packageName.equals(activity.packageName)) {
                AppItemInfo info = new AppItemInfo();
                // FLAG_SYSTEM is a single bit, so the masked value is either 0 for a user app or
                // positive for a system app.
                if ((activity.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    info.setSystemApp(false);
                } else {
                    info.setSystemApp(true);
                }
                info.setAppName(activity.loadLabel(packageManager).toString());
                info.setLauncherActivityName(activity.name);
                info.setPackageName(activity.packageName);
                // The stored intent names the component explicitly and carries NEW_TASK, so it can
                // be started from a non-activity context.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(info.getPackageName(), info.getLauncherActivityName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                info.setLaunchIntent(intent);
                return info;
            }
        }
        return null;
    }

    /**
     * 通过包名得到程序的名称
     *
     * @param packageName 包名
     * @return 程序名称，未安装时为null
     */
    public static String getAppLabelByPackage(String packageName) {
        PackageInfo packageInfo = getPackageInfo(packageName);
        return packageInfo == null ? null : getAppLabel(packageInfo);
    }

    /**
     * 由packageInfo得到程序的名称
     *
     * @param packageInfo 应用程序包信息
     * @return 程序名称
     */
    public static String getAppLabel(PackageInfo packageInfo) {
        return getAppLabel(packageInfo.applicationInfo);
    }

    /**
     * 由applicationInfo得到程序的名称
     *
     * @param applicationInfo 应用程序信息
     * @return 程序名称
     */
    public static String getAppLabel(ApplicationInfo applicationInfo) {
        final PackageManager pm = QuameDexApplication.getContext().getPackageManager();
        // Always uses the application context's PackageManager, whatever the caller's context.
        return pm.getApplicationLabel(applicationInfo).toString();
    }

    public static PackageInfo getPackageInfo(String packageName) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = QuameDexApplication.getContext().getPackageManager();
            // GET_ACTIVITIES makes the returned info include the package's activity list; an
            // unknown package throws NameNotFoundException, which becomes null below.
            packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return packageInfo;
    }

    public static boolean isPackageInstalled(String packageName) {
        return (null != getPackageInfo(packageName));
    }

    /**
     * 判断Service是否开启
     * 
     * @return true 开启 false 未开启
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager am = (ActivityManager)context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // At most 40 running services are examined, and on newer Android releases this call
        // returns only the caller's own services, so services of other apps may not be seen.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(40);
        if (services.size() <= 0) {
            return false;
        }
        boolean running = false;
        for (int i = 0; i < services.size(); i++) {
            // serviceName must be the fully qualified class name, because it is compared with
            // ComponentName.getClassName.
            if (services.get(i).service.getClassName()
                    .equals(serviceName)) {
                running = true;
                break;
            }
        }
        return running;
    }

    /**
     * 启动app
     * 
     * @param context
     * @param packageName
     */
    public static void launchApp(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // If the package has no launch intent, this is null and the getComponent call below
            // throws; the catch prints the exception and nothing is started.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            // 创建一个显式Intent
            Intent explicitIntent = new Intent(Intent.ACTION_MAIN);
            // 设置该显式Intent的要启动的组件
            explicitIntent.setComponent(intent.getComponent());
            explicitIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK lets a non-activity context start the app and reuses the app's existing
            // task if there is one; RESET_TASK_IF_NEEDED resets that task the way a launcher start
            // does.
            explicitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(explicitIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
