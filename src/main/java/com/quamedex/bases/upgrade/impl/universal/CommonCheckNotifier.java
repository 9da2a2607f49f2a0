/*
 * Drives the upgrade dialog. onCheckResult must run before createDialog, because the dialog's
 * layout is chosen from the bean and hasUpdate fields that it stores. createDialog inflates the
 * layout, caches each view in a field, and wires the update button either to install a cached APK
 * or to start a download through the session's download worker. The download callbacks switch the
 * dialog between its idle layout (resetViews) and its progress layout (showProgressViews), and
 * progress appears only after onDialogShown has set dialogReady. onDialogShown also sizes the
 * window from dimension resources and shows a toast when the check itself failed.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quamedex.bases.upgrade.BaseBean;
import com.quamedex.bases.upgrade.UpgradeCheckNotifier;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.Utils;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.CoverterUtil;
import com.quamedex.bases.utils.DFLog;
import com.quamedex.bases.utils.NetworkUtil;
import com.quamedex.bases.utils.ToastUtil;
import com.quamedex.bases.utils.ViewUtil;

import java.io.File;

public class CommonCheckNotifier extends UpgradeCheckNotifier {
    private TextView versionView;
    private Button updateButton;
    private ImageView closeView;
    private ImageView updateIconView;
    private TextView titleView;
    /**
     * 更新内容
     */
    private TextView contentView;

    /**
     * 下载中文案
     */
    private TextView downloadingView;
    /**
     * 已下载
     */

    private TextView downloadedView;

    /**
     * 下载进度百分比
     */
    private TextView downloadPercentView;

    /**
     * 下载进度
     */
    private TextView downloadProgressView;

    private ProgressBar progressBar;

    private TextView bottomVersionView;

    /**
     * 更新提示
     */
    private TextView updateHintView;

    private Context context;

    /**
     * Copied from UpgradeBean.isChecked, so it is true only when the checker found a newer version
     * code.
     */
    private boolean hasUpdate;

    private Bean bean;
    private UpgradeBean upgradeBean;


    /**
     * Lets showProgressViews swap the views only once per download; resetViews clears it.
     */
    private boolean progressShown = false;
    /**
     * Set only in onDialogShown and never cleared here, so progress callbacks that arrive before
     * the dialog is shown leave the views untouched.
     */
    private boolean dialogReady = false;

    @Override
    public Dialog createDialog(final Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.upgrade_app_layout, null, false);
        updateIconView = contentView.findViewById(R.id.imageView_update_icon);
        closeView = contentView.findViewById(R.id.imageView_close);
        updateButton = contentView.findViewById(R.id.button_update);
        titleView = contentView.findViewById(R.id.textView_title);
        versionView = contentView.findViewById(R.id.textView_version);
        // The local variable contentView shadows this field, so the this. prefix is needed to
        // assign the TextView.
        this.contentView = contentView.findViewById(R.id.textView_content);
        downloadingView = contentView.findViewById(R.id.tv_downloading);
        downloadedView = contentView.findViewById(R.id.tv_downloaded);
        downloadPercentView = contentView.findViewById(R.id.tv_download_percent);
        downloadProgressView = contentView.findViewById(R.id.tv_download_progress);
        progressBar = contentView.findViewById(R.id.progress);
        bottomVersionView = contentView.findViewById(R.id.tv_version_bottom);
        updateHintView = contentView.findViewById(R.id.textView_update_hint);
        // Runs before the dialog exists, so every new dialog starts in the idle layout that
        // matches hasUpdate; onCheckResult must already have set that flag.
        resetViews();
        final Dialog dialog = new Dialog(activity, R.style.UpgradeDialogStyle);


        dialog.setContentView(contentView);

        // A forced update makes the dialog ignore back presses and outside touches, and hides the
        // close icon with INVISIBLE rather than GONE so it keeps its space; the update button is
        // then the only way forward.
        if (hasUpdate && "true".equalsIgnoreCase(bean.getForcedUpgrade())) {
            dialog.setCancelable(false);
            closeView.setVisibility(View.INVISIBLE);
        }

        bindListeners(dialog);

        bindData();

        return dialog;
    }

    @Override
    public void onDialogShown(Dialog dialog) {

        dialogReady = true;

        // Adding 0.5f before the int cast rounds to the nearest pixel; e.g. a dimension of 622.6px
        // becomes 623 rather than 622.
        int w = (int) (context.getResources().getDimension(R.dimen.u_w_622) + 0.5f);
        int h = (int) (context.getResources().getDimension(R.dimen.u_h_370) + 0.5f);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        params.width = w;
        params.height = h;
        window.setAttributes(params);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A failed check still shows the dialog; the toast tells apart a device with no
        // connectivity from a request that failed even though a network was present.
        if (!upgradeBean.isSuccess()) {
            DFLog.d(upgradeBean.getError());
            if (!NetworkUtil.isNetworkAvailable(UpgradeManager.getInstance().getApplication())) {
                ToastUtil.showToast(R.string.upgrade_network_error_check);
            } else {
                ToastUtil.showToast(R.string.upgrade_net_work_request_fail);
            }
        }
    }

    private void resetViews() {
        progressShown = false;
        if (hasUpdate) {
            ViewUtil.showViews(updateButton, versionView);
        } else {
            ViewUtil.hideViews(updateButton, versionView);
        }
        ViewUtil.hideViews(
                downloadingView,
                downloadProgressView,
                progressBar,
                downloadedView,
                downloadPercentView);
    }

    private File buildApkFile(String version) {
        // e.g. package com.x and version 2.1 give com.x_2.1.apk in the external cache directory;
        // the name is rebuilt the same way for the existence check and for the download target, so
        // both point at one file.
        String fileName = AppUtils.getAppPackageName(AppUtils.getApplication()) + '_' + version + ".apk";
        return new File(AppUtils.getApplication().getExternalCacheDir(), fileName);
    }

    private void bindListeners(final Dialog dialog) {
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DFLog.e("点击更新");
                // bean is null when the reply had no body, and then the click does nothing.
                if (bean != null) {

                    if (TextUtils.isEmpty(bean.getAddressLink())) {
                        ToastUtil.showToast(R.string.upgrade_address_error);
                        return;
                    }

                    // 校验Apk文件
                    File apkFile = buildApkFile(bean.getVersion());
                    // A cached APK is installed directly only if it exists, its archive version is
                    // at least softCode, and installApk reports success; any other outcome falls
                    // through to the delete and a fresh download.
                    if (apkFile.exists()) {
                        DFLog.d("更新包已存在");
                        if (Utils.isArchiveVersionAtLeast(UpgradeManager.getInstance().getApplication(), apkFile.getAbsolutePath(), CoverterUtil.parseInt(bean.getSoftCode()))) {
                            DFLog.d("通过更新包检查");
                            if (Utils.installApk(apkFile)) {
                                DFLog.d("打开更新包成功");
                                return;
                            } else {
                                DFLog.d("打开更新包失败");
                            }
                        } else {
                            DFLog.d("更新包检查不通过");
                        }
                    } else {
                        DFLog.d("更新包不存在");
                    }
                    // Removes a stale or unusable file before downloading again; on a missing file
                    // delete simply returns false.
                    apkFile.delete();

                    session.getDownloadWorker().download(bean.getAddressLink(), buildApkFile(bean.getVersion()));
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void bindData() {
        AppUtils.AppInfo appInfo = AppUtils.getAppInfo(getContext());
        // With an update, the installed version name goes to versionView beside the update button;
        // without one, the same text goes to bottomVersionView and the update hint is hidden.
        if (hasUpdate && bean != null) {
            contentView.setText(bean.getContent());

            versionView.setText(String.format(getContext().getString(R.string.upgrade_current_version), AppUtils.getVerName(getContext())));
        } else {
            updateHintView.setVisibility(View.INVISIBLE);
            contentView.setText(context.getString(R.string.upgrade_no_updates_required));

            bottomVersionView.setText(String.format(getContext().getString(R.string.upgrade_current_version), AppUtils.getVerName(getContext())));
        }
        // Shows the bottom version line only when there is no update, the inverse of resetViews,
        // which shows versionView only when there is one.
        bottomVersionView.setVisibility(hasUpdate ? View.GONE : View.VISIBLE);
        titleView.setText(appInfo.getAppName());
        updateIconView.setImageDrawable(appInfo.getDrawable());
    }

    /**
     * Falls back to the application context on first use; bindData calls this before its no-update
     * branch reads the context field, and onDialogShown reads the field directly, so createDialog
     * must run before onDialogShown.
     */
    private Context getContext() {
        if (context == null) {
            context = UpgradeManager.getInstance().getApplication();
        }
        return context;
    }

    @Override
    public void onCheckResult(BaseBean result) {
        DFLog.d("onReceiveResult = %s", result);
        // The cast assumes the checker delivers an UpgradeBean, as BaseChecker does; a null
        // response leaves bean null.
        upgradeBean = (UpgradeBean) result;
        bean = upgradeBean.getResponse() != null ? upgradeBean.getResponse().getBean() : null;
        hasUpdate = upgradeBean.isChecked();
    }

    private void showProgressViews() {
        // Returns early when the swap has already happened or the dialog is not yet shown; a later
        // progress callback retries it.
        if (progressShown || !dialogReady) {
            return;
        }

        ViewUtil.hideViews(updateButton);
        ViewUtil.showViews(
                downloadProgressView,
                progressBar,
                downloadingView,
                downloadedView,
                downloadPercentView);

        DFLog.e("进度显示 show");
        // Marks the swap as done only when the progress bar view exists; without one, every
        // callback tries the swap again.
        progressShown = progressBar != null;
    }

    @Override
    public void onDownloadStart() {
        if (!progressShown) {
            showProgressViews();
        }
    }

    @Override
    public void onDownloadProgress(long current, long total) {
        if (!progressShown) {
            showProgressViews();
        }
        int progress;
        // Equal values map straight to 100, which also covers 0 of 0 without dividing; e.g. 512 of
        // 2048 bytes gives (int) 25.0 = 25.
        if (current == total) {
            progress = 100;
        } else {
            // The float multiply keeps current * 100 from overflowing a long and yields a whole
            // percent after truncation.
            progress = (int) (current * 100.0f / total);
        }
        if (progressBar != null) {
            progressBar.setMax(100);
            progressBar.setProgress(progress);
        }
        if (downloadProgressView != null) {
            downloadProgressView.setText(String.valueOf(progress));
        }
        DFLog.d("下载更新包进度 current = %s, total = %s, progress = %s", current, total, progress);
    }

    @Override
    public void onDownloadFinish() {
        DFLog.d("下载更新包暂停");
        // Finish, success and error all return the dialog to its idle layout, so the update button
        // reappears for another attempt.
        resetViews();
    }

    @Override
    public void onDownloadSuccess(File target) {
        DFLog.d("下载更新包成功 %s", target);
        resetViews();
    }

    @Override
    public void onDownloadError(Throwable reason) {
        DFLog.d("下载更新包失败 %s", reason.getCause());
        resetViews();
    }
}
