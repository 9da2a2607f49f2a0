/*
 * Starts and ends upgrade-check sessions. Each start builds a CommonChecker for this app's update
 * endpoint and hands it to UpgradeCheckHelper, which returns the UpgradeSession that stopUpgrade
 * later passes to UpgradeManager to finish.
 */
package com.quamedex.dofunassistant.main.utils;

import com.quamedex.bases.upgrade.ResultListener;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.bases.upgrade.impl.universal.CommonChecker;
import com.quamedex.bases.upgrade.impl.universal.UpgradeCheckHelper;

/**
 * 工具类：方便获取Upgrade对象.
 */
public class UpgradeUtil {
    /**
     * 开始升级检查,带默认Checker的。
     */
    public static UpgradeSession startUpgradeCheck(boolean showLoadingTips){
        // Delegates with a null listener, so this caller registers no result callback.
        return startUpgradeCheck(showLoadingTips, null);
    }

    /**
     * 开始升级检查，带默认Checker.
     * @return  返回该次升级的Session对象。
     */
    public static UpgradeSession startUpgradeCheck(boolean showLoadingTips, ResultListener srcListener) {
        // A new checker is built on every call from the upgrade host in ConstantHelper.Api plus a
        // fixed path; keep the returned session so it can be ended with stopUpgrade.
        return UpgradeCheckHelper.createSession(
                showLoadingTips,
                new CommonChecker.Builder()
                        .setUrl(ConstantHelper.Api.upgradeHostKey + "terminal/software/update/car/android/")
                        .setAppName("dofunassistant")
                        .setAppId("YOUR_APP_ID")
                        .setAppSecret("YOUR_APP_SECRET")
                        .build(),
            srcListener);

    }

    /**
     * 结束该次升级检查。
     */
    public static void stopUpgrade(UpgradeSession session){
        // A null session is ignored, so callers may pass a session that was never started.
        if(session!=null) {
            UpgradeManager.getInstance().finishSession(session);
        }
    }
}
