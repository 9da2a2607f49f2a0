/*
 * Builds an upgrade session from the caller's checker plus the default download worker, pop policy
 * and notifier, starts it through the UpgradeManager singleton and returns it. The check listener
 * keeps one loading dialog in its own field: it shows the dialog on the current activity when a
 * check starts and dismisses it a moment after the check finishes. hasUpgrade reads a stored flag
 * through SpUtils.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;

import com.quamedex.bases.upgrade.ResultListener;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.bases.upgrade.Utils;
import com.quamedex.bases.utils.DFLog;
import com.quamedex.bases.utils.SpUtils;

public class UpgradeCheckHelper{


    public static UpgradeSession createSession(boolean silent, CommonChecker commonChecker) {
        return createSession(silent, commonChecker, null);
    }

    public static UpgradeSession createSession(boolean silent, CommonChecker commonChecker, ResultListener resultListener) {

        UpgradeSession upgradeSession = new UpgradeSession.Builder()
                .setSilent(silent)
                .setUpgradeChecker(commonChecker)
                .setDownloadWorker(DefaultDownloadWorkerGetter.getWorker())
                .setPopPolicy(new DefaultUpgradePopPolicy())
                .setUpgradeCheckNotifier(new CommonCheckNotifier())
                .setCheckListener(new UpgradeSession.UpgradeCheckListener() {

                    // Kept so a later onCheckStart can close a dialog that is still visible, and
                    // so onCheckFinish knows what to dismiss.
                    Dialog dialog;

                    @Override
                    public void onCheckStart() {

                        // Returns early when silent is false, so the loading dialog appears only
                        // for sessions built with silent set to true.
                        if (!silent) {
                            DFLog.d("后台检查 不弹loading");
                            return;
                        }

                        Activity activity = UpgradeManager.getInstance().getCurrentActivity();
                        // With no activity that Utils.isActivityValid accepts, no dialog is made
                        // and the field keeps its previous value.
                        if (!Utils.isActivityValid(activity))
                            return;

                        //如果维护窗口继续存在，让它消失
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        dialog = new Dialog(activity, R.style.UpgradeDialogStyle);
                        dialog.setContentView((LayoutInflater.from(activity)
                                .inflate(R.layout.upgrade_loading, null)));
                        // Not cancelable, so the back key cannot close the loading view while the
                        // check runs.
                        dialog.setCancelable(false);
                        Utils.showDialogSafely(dialog);

                    }

                    @Override
                    public void onCheckFinish() {
                        if (dialog != null) {
                            // The Handler is bound to the calling thread's Looper. The runnable
                            // reads the field when it runs, so a dialog created by a new check
                            // within those 100 ms is the one dismissed.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog.isShowing())
                                        dialog.dismiss();
                                }
                            }, 100);
                        }
                    }
                })

                .build();

        // Attached after build but before startSession, so the listener is in place before the
        // manager runs the session.
        if (resultListener != null) {
            upgradeSession.getUpgradeCheckNotifier().setResultListener(resultListener);
        }

        UpgradeManager.getInstance().startSession(upgradeSession);
        return upgradeSession;
    }

    public static boolean hasUpgrade(){
        // The key haveUpgrade is read against the manager's application context. What comes back
        // when nothing was stored depends on SpUtils.
        return SpUtils.getBoolean(UpgradeManager.getInstance().getApplication(),"haveUpgrade");
    }
}
