/*
 * Static access to the running application. instance is set in onCreate, so getInstance returns
 * null before then, for example inside a ContentProvider's onCreate, which runs earlier.
 */
package com.quamedex.dofuncommon.basepp;

import android.app.Application;

/**
 * Application base of the common library: keeps the running instance for code without a Context.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
