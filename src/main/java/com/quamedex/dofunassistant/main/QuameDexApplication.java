/*
 * Application subclass that runs once per process. It loads the constants, installs the HTTP
 * request manager, hands itself to the upgrade manager and builds the tracker. Starting the app's
 * services is left to initServices, which is called later. It also exposes itself through static
 * accessors and holds two static flags that the main screen reads and writes.
 */
package com.quamedex.dofunassistant.main;

import android.content.Context;
import android.content.Intent;

import com.norrelix.data.KKBTracker;
import com.quamedex.bases.net.request.CommonRequestManager;
import com.quamedex.bases.net.request.HttpUtils;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.dofunassistant.main.service.LaunchService;
import com.quamedex.dofunassistant.main.service.MainService;
import com.quamedex.dofunassistant.main.utils.ConstantHelper;
import com.quamedex.dofunassistant.main.utils.ToolsUtils;
import com.quamedex.dofuncommon.basepp.BaseApplication;

public class QuameDexApplication extends BaseApplication {

    /**
     * MainPresenter's gate against loading the user data twice; MainActivity opens it again in
     * onStop.
     */
    public static boolean enabled = true;
    /**
     * True once initServices has run; MainActivity then asks for no permissions.
     */
    public static boolean appStarted;

    public static QuameDexApplication getInstance() {
        return (QuameDexApplication) BaseApplication.getInstance();
    }

    public static Context getContext() {
        return getInstance();
    }

    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The constants file may point the server addresses elsewhere: it is read before any of
        // them is used.
        ConstantHelper.preload();
        HttpUtils.getInstance().setRequestManager(new CommonRequestManager());
        // AppUtils.getApplication reads this Application back from UpgradeManager.
        UpgradeManager.getInstance().init(this);
        // Built after preload, since its base URL comes from the constants loaded above.
        new KKBTracker.Builder(this)
                .setAppCredentials("YOUR_TRACKER_APP_KEY", "YOUR_TRACKER_APP_SECRET")
                .setAppId("YOUR_TRACKER_APP_ID")
                .setChannel(ToolsUtils.readCid())
                .setBaseUrl(ConstantHelper.Api.trackerHostKey)
                .build();
    }

    public void initServices() {
        // Set before the services start, so any check made while they start already sees true.
        appStarted = true;
        // Calling initServices again starts the services again, and a service that is already
        // running just receives another start command.
        startService(new Intent(this, LaunchService.class));
        startService(new Intent(this, MainService.class));
    }
}
