/*
 * Decides whether the upgrade dialog appears for a check result. Silent sessions and forced
 * updates always pop; otherwise the dialog pops only when an update was found and the class-wide
 * popShown flag is still false.
 */
package com.quamedex.bases.upgrade.impl.universal;

import com.quamedex.bases.upgrade.BaseBean;
import com.quamedex.bases.upgrade.UpgradePopPolicy;
import com.quamedex.bases.upgrade.UpgradeSession;

/**
 * 默认的更新窗口弹出策略
 */
public class DefaultUpgradePopPolicy implements UpgradePopPolicy {

    /**
     * Static, so once reset sets it, ordinary updates stop popping for every instance in the
     * process.
     */
    private static boolean popShown;

    @Override
    public boolean shouldPop(UpgradeSession session, BaseBean bean) {
        UpgradeBean upgradeBean = (UpgradeBean) bean;

        if (session.isSilent()) {
            return true;
        }
        // 强制更新时总是弹出
        Bean b = upgradeBean.getResponse() !=null ? upgradeBean.getResponse().getBean() : null;
        // Boolean.valueOf accepts "true" in any letter case and treats null or any other text as
        // false.
        if (b != null && Boolean.valueOf(b.getForcedUpgrade())) {
            return true;
        }
        return bean.isChecked() && !popShown;
    }

    @Override
    public void reset() {
        popShown = true;
    }

}
