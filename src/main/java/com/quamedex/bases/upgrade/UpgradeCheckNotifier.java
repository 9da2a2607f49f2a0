/*
 * Abstract UI side of an upgrade session: it receives the check result, may build a dialog, and
 * gets download events. The session attaches itself at build time and detaches when it finishes.
 * When this notifier is a dialog's dismiss listener, dismissing the dialog ends the session. The
 * download hooks are empty, so subclasses override only what they need.
 */
package com.quamedex.bases.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import java.io.File;

/**
 * 对内抽象,升级过程中需要显示和用户交互面板,执行业务，对外分发升级结果事件。
 * 升级过程中的结果通过 dispatchResult(BaseBean result) 传递
 * <p>
 * {@link #onDialogShown(Dialog)} 弹框显示时触发
 * {@link #onDialogDismissed(Dialog)} 弹框dismiss时调用，之后结束session
 *
 */
public abstract class UpgradeCheckNotifier implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    /**
     * Null before the session is built and after it finishes.
     */
    protected UpgradeSession session;
    private ResultListener resultListener;

    public UpgradeCheckNotifier() {
    }

    void attachSession(UpgradeSession session) {
        this.session = session;
    }

    /**
     * 子类处理检测结果。下载事件(如onDownloadStart(),onDownloadError()等)不重写即忽略。
     * {@link #createDialog(Activity)} 返回空则不弹框
     *
     * @param result 检测结果
     */
    public abstract void onCheckResult(BaseBean result);

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * The subclass handles the result before the external listener; UpgradeChecker calls this on
     * the main thread.
     */
    void dispatchResult(BaseBean result) {
        onCheckResult(result);
        if (null != resultListener) {
            resultListener.onResult(result);
        }
    }

    public void onDownloadStart() {

    }

    public void onDownloadProgress(long currentByte, long totalBytes) {

    }

    public void onDownloadError(Throwable e) {

    }

    public void onDownloadSuccess(File file) {

    }

    public void onDownloadFinish() {

    }

    /**
     * Returning null means no dialog, and sendResult then finishes the session at once.
     */
    public abstract Dialog createDialog(Activity activity);

    public void onDialogShown(Dialog dialog) {

    }

    @Override
    public final void onShow(DialogInterface dialog) {
        onDialogShown((Dialog) dialog);
    }

    public void onDialogDismissed(Dialog dialog) {

    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The subclass hook runs while the session is still attached; onSessionFinish then sets
        // this notifier's session to null.
        onDialogDismissed((Dialog) dialog);
        if (session != null) {
            session.onSessionFinish();
        }
    }
}
