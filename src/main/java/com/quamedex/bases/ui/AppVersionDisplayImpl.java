/*
 * Shows an upgrade dialog built from a VUpdateBean and, while a download runs, turns it into a
 * progress view fed by the download callbacks. show decides whether an update exists, builds the
 * dialog through initViews, bindListeners and fillContent in that order, then shows it and sizes
 * its content. The update button hands the bean to AppVersionManager, and download progress and
 * state come back through updateProgress and onDownloadStateChanged. The dialogShown and
 * progressShowing flags are shared by show, showProgress and the dismiss listener, and they keep
 * the switch to progress to once per shown dialog.
 */
package com.quamedex.bases.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quamedex.bases.AppVersionManager;
import com.quamedex.bases.R;
import com.quamedex.bases.bean.VUpdateBean;
import com.quamedex.bases.download.DownState;
import com.quamedex.bases.utils.App;
import com.quamedex.bases.utils.Utils;

/**
 * Upgrade dialog that shows version details and, once a download runs, switches to a progress
 * layout. Each show call inflates a new dialog. The dismiss listener nulls the dialog, views and
 * context, so every method that touches views must cope with nulls after a dismissal.
 */
public class AppVersionDisplayImpl implements AppVersionDisplay, ProgressDisplay {
    private static final String TAG = AppVersionDisplayImpl.class.getSimpleName();
    private Dialog dialog ;
    private View dialogView;
    /**
     * True only when the bean's version code parses to a number greater than the installed one; it
     * picks between the update layout and the no-update layout.
     */
    private boolean hasUpdate;
    private ImageView iconView;
    private ImageView closeButton;
    private Button updateButton;
    private TextView titleView ;
    private TextView versionView ;
    private TextView contentView ;
    private TextView downloadingView;
    private TextView downloadedView ;
    private TextView downloadPercentView;
    private TextView downloadProgressView ;
    private TextView bottomVersionView;
    private TextView updateHintView;
    private ProgressBar progressBar ;
    private VUpdateBean updateBean;
    /**
     * Set once the progress widgets are visible, so repeated DOWN events do not redo the switch.
     */
    private boolean progressShowing = false;
    /**
     * True from show until the dialog is dismissed; showProgress does nothing while it is false.
     */
    private boolean dialogShown = false;
    private Context context;

    @Override
    public void show(Context context, VUpdateBean mUpdateBean) {
        //非Activity上下文弹窗需要悬浮窗权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without an Activity, the dialog needs the overlay permission from Android 6 on. If
            // the permission is missing, the settings screen opens and nothing is shown, so show
            // must be called again after the user grants it.
            if (!(context instanceof Activity)) {
                if (!Settings.canDrawOverlays(App.appContext)) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.appContext.startActivity(intent);
                    return;
                }
            }
        }
        this.context = context;
        updateBean = mUpdateBean;
        // Example: a soft code of "12" against installed version code 10 gives hasUpdate true,
        // while "10" or an empty code gives false. hasUpdate and context must be set before
        // initViews and fillContent, which read them.
        if(updateBean != null && !TextUtils.isEmpty(updateBean.getSoftCode())
                && Utils.parseInt(updateBean.getSoftCode()) > Utils.getVersionCode(context)){
            hasUpdate = true;
        }else {
            hasUpdate = false;
        }
        initViews();
        bindListeners();
        fillContent();
        dialog.show();
        // The dimensions are in pixels, and adding 0.5 before the int cast rounds them, e.g. 622.6
        // becomes 623. FrameLayout params match the frame that holds a dialog's content view.
        int w = (int)(context.getResources().getDimension(R.dimen.u_w_622) + 0.5f);
        int h = (int)(context.getResources().getDimension(R.dimen.u_h_370) + 0.5f);
        dialogView.setLayoutParams(new FrameLayout.LayoutParams(w, h));

        // dialogShown must be true before the showProgress call below. progressShowing is reset
        // because the newly inflated views start in the details layout.
        dialogShown = true;
        progressShowing = false;
        // If a download is already running, for example when the dialog is closed and reopened,
        // the new dialog opens straight in progress mode.
        if(AppVersionManager.getInstance().isDownloading()){
            showProgress();
        }
        if (App.debug) {
            Log.e(TAG, "App 版本显示实现---- : ");
        }
    }

    @Override
    public void dismiss() {
        // Only a showing dialog is dismissed; its dismiss listener then clears the references.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }


    /**
     * init the views in dialog
     */
    private void initViews() {
        // Inflates with the context stored by show, so show must set context first.
        dialogView = LayoutInflater.from(context).inflate(R.layout.upgrade_app_layout, null, false);
        iconView = dialogView.findViewById(R.id.imageView_update_icon);
        closeButton = dialogView.findViewById(R.id.imageView_close);
        updateButton = dialogView.findViewById(R.id.button_update);
        titleView = dialogView.findViewById(R.id.textView_title);
        versionView = dialogView.findViewById(R.id.textView_version);
        contentView = dialogView.findViewById(R.id.textView_content);
        downloadingView = dialogView.findViewById(R.id.tv_downloading);
        downloadedView = dialogView.findViewById(R.id.tv_downloaded);
        downloadPercentView = dialogView.findViewById(R.id.tv_download_percent);
        downloadProgressView = dialogView.findViewById(R.id.tv_download_progress);
        progressBar = dialogView.findViewById(R.id.progress);
        bottomVersionView = dialogView.findViewById(R.id.tv_version_bottom);
        updateHintView = dialogView.findViewById(R.id.textView_update_hint);
        dialog = new Dialog(context, R.style.UpgradeDialogStyle);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        // A non-Activity context has no window token. The system alert type (the application
        // overlay type from Android 8) lets the dialog float over other apps and depends on the
        // overlay permission checked in show.
        if(window != null && !(context instanceof Activity)){
            window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);//android系统弹窗悬浮效果
        }
        // hasUpdate is passed on here to set up the update button and version text. The progress
        // widgets go through hideViews here and through showViews in showProgress.
        Utils.switchView(hasUpdate, updateButton, versionView);
        Utils.hideViews(downloadingView,downloadProgressView,progressBar,downloadedView,downloadPercentView);
    }

    /**
     * bind listeners to views.
     */
    private void bindListeners() {
        updateButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        // The dismiss listener runs on every dismissal, whether it comes from the close button,
        // dismiss, destroy, or a finished or failed download.
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface di) {
                // Reads the field, which is null after a dismissal, hence the check.
                if (dialog != null && dialog.getWindow() != null) {
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
    }

    /**
     * fill the text content and icon
     */
    private void fillContent() {
        Utils.AppInfo appInfo = Utils.getAppInfo(context);
        // With an update, the description and current version go into the main text views.
        // Otherwise the update hint is made invisible but keeps its space, and the current version
        // moves to the bottom text.
        if (hasUpdate && updateBean != null) {
            contentView.setText(updateBean.getContent());
            versionView.setText(String.format(App.appContext.getString(R.string.upgrade_current_version), Utils.getVersionName(App.appContext)));
        } else {
            updateHintView.setVisibility(View.INVISIBLE);
            contentView.setText(context.getString(R.string.upgrade_no_updates_required));
            bottomVersionView.setText(String.format(App.appContext.getString(R.string.upgrade_current_version), Utils.getVersionName(App.appContext)));
        }
        // The bottom version line shows only in the no-update layout.
        bottomVersionView.setVisibility(hasUpdate ? View.GONE :View.VISIBLE);

        titleView.setText(appInfo.getAppName());
        iconView.setImageDrawable(appInfo.getIcon());
    }



    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.button_update) {
                if(App.debug) Log.e(TAG,"点击更新");
                // A null bean does nothing. An empty download address shows an error toast and
                // starts no download.
                if(updateBean!=null){
                    if(TextUtils.isEmpty(updateBean.getAddressLink())){
                        Toast.makeText(context, R.string.upgrade_address_error, Toast.LENGTH_SHORT).show();
                    }else {
                        // The download is started and then the view switches, so the progress
                        // widgets appear at once instead of waiting for the first DOWN event.
                        AppVersionManager.getInstance().installUpdate(updateBean);
                        showProgress();
                    }
                }
            } else if (id == R.id.imageView_close) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    };




    /**
     * Nothing needs preparing here before a download.
     */
    @Override
    public void onPrepare(Context context) {

    }

    @Override
    public void updateProgress(int progress) {
        // Views are null after a dismissal while the download may keep reporting, hence the
        // checks. Max is reset to 100 on every call, so progress reads as a percentage, e.g. 45
        // fills 45 of 100 and the text shows "45".
        if(progressBar!=null) {
            progressBar.setMax(100);
            progressBar.setProgress(progress);
        }
        if(downloadProgressView!=null){
            downloadProgressView.setText(String.valueOf(progress));
        }
    }

    @Override
    public void onDownloadStateChanged(DownState state, Object t) {
        // States are matched by their codes. START and STOP change nothing, and DOWN switches to
        // progress if that has not happened yet. FINISH and ERROR dismiss the dialog, which is
        // then cleared through the dismiss listener.
        if (DownState.START.getCode() == state.getCode()) {
        } else if (DownState.DOWN.getCode() == state.getCode()) {
            if (!progressShowing) showProgress();
            if(App.debug) Log.e(TAG, "mShowProgressNow : " + progressShowing);
        } else if (DownState.FINISH.getCode() == state.getCode()) {
            if(dialog!=null){
                dialog.dismiss();
            }
        } else if (DownState.STOP.getCode() == state.getCode()) {
        } else if (DownState.ERROR.getCode() == state.getCode()) {
            if(dialog!=null){
                dialog.dismiss();
            }
        }

    }


    /**
     * 销毁时，避免内存泄漏
     */
    @Override
    public void destroy(){
        // The context is cleared first; dismissing then runs the dismiss listener, which clears
        // the rest.
        context = null;
        if(dialog!=null){
            dialog.dismiss();
        }
    }

    @Override
    public void showProgress() {
        // Runs only between show and dismissal. progressShowing is set only when the progress bar
        // exists, so a later call can retry.
        if (!progressShowing && dialogShown) {

            // With the update button hidden, it cannot start installUpdate again while progress is
            // shown.
            Utils.hideViews(updateButton);
            Utils.showViews(downloadProgressView, progressBar,
                    downloadingView,downloadedView, downloadPercentView);

            if (App.debug)
                Log.e(TAG, "进度显示 show");
            if (progressBar != null) {
                progressShowing = true;
            }
        }
    }

    /**
     * Drops every reference so the dialog, its views and the context can be collected. After this,
     * show must run again to rebuild the dialog.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            context = null;
            // With dialogShown false, later showProgress calls and DOWN events do nothing until
            // show runs again.
            progressShowing = false;
            dialogShown = false;
            if (App.debug) Log.e(TAG, "Dialog关闭监听");
            dialogView = null;
            AppVersionDisplayImpl.this.dialog = null;
            closeButton = null;
            updateButton = null;
            titleView = null ;
            versionView = null ;
            contentView = null ;
            context = null;
            downloadingView = null;
            downloadProgressView = null;
            progressBar = null;
            iconView = null;
            downloadedView = null;
            updateBean = null;
            downloadPercentView = null;
            bottomVersionView = null;
        }
    };

}
