/*
 * A Serializable value object describing one launcher entry: app label, package name, launcher
 * activity class, whether the app is a system app, and an explicit launch intent.
 * ApkController.queryLauncherAppInfo fills it through the setters, and the full constructor sets
 * the same five fields at once. Equality looks only at the package name, so collection lookups
 * treat entries for the same package as one item.
 */
package com.quamedex.dofunassistant.main.utils;

import android.content.Intent;

import java.io.Serializable;

public class AppItemInfo implements Serializable {
    
    private static final long serialVersionUID = 1L;
    private String appName;
    private String packageName;
    private String launcherActivityName;
    private boolean isSystemApp;
    private Intent intent;
    
    public String getAppName() {
        return appName;
    }
    
    public void setAppName(String appName) {
        this.appName = appName;
    }
    
    public String getPackageName() {
        return packageName;
    }
    
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    
    public String getLauncherActivityName() {
        return launcherActivityName;
    }
    
    public void setLauncherActivityName(String launcherActivityName) {
        this.launcherActivityName = launcherActivityName;
    }
    
    public boolean isSystemApp() {
        return isSystemApp;
    }
    
    public void setSystemApp(boolean isSystemApp) {
        this.isSystemApp = isSystemApp;
    }
    
    public Intent getLaunchIntent() {
        return intent;
    }
    
    public void setLaunchIntent(Intent intent) {
        this.intent = intent;
    }

    public AppItemInfo(){};

    public AppItemInfo(String appName, String packageName, String launcherActivityName, boolean isSystemApp,
            Intent intent) {
        super();
        this.appName = appName;
        this.packageName = packageName;
        this.launcherActivityName = launcherActivityName;
        this.isSystemApp = isSystemApp;
        this.intent = intent;
    }

    /**
     * Entries are equal when their package names are equal, whatever the other fields hold, so
     * different activities of one package compare equal; this instance's package name must be
     * non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AppItemInfo) {
            String packageName1 = this.getPackageName();
            String packageName2 = ((AppItemInfo)o).getPackageName();
            if (packageName1.equals(packageName2)) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public String toString() {
        // Includes every field, with the intent printed through its own toString.
        return "AppItemInfo [appName=" + appName + ", packageName=" + packageName + ", launcherActivityName="
                + launcherActivityName + ", isSystemApp=" + isSystemApp + ", intent=" + intent + "]";
    }
}
