/*
 * Builds and shows a small loading dialog with a spinner or other custom view, optional labels and
 * optional progress. Setters store options in the outer fields and return this for chaining. The
 * inner ProgressDialog reads those options in onCreate, which runs when the dialog is first shown,
 * so options must be set before show. A custom view that implements Indeterminate receives the
 * animation speed, and one that implements Determinate receives its max and each value passed to
 * updateProgress.
 */
package com.quamedex.bases.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quamedex.bases.R;
import com.quamedex.bases.utils.App;

public class LoadingView {
    private Context context;

    /**
     * Created in the constructor and set to null by dismiss. After that this instance cannot be
     * shown again, so a new one must be created.
     */
    private ProgressDialog dialog;

    private float dimAmount;
    private boolean cancelable;
    private int backgroundColor;

    private int animationSpeed;

    private float cornerRadius;

    private String label;
    private String detailsLabel;

    /**
     * Progress value at which a determinate view auto-dismisses; it is also the max given to that
     * view.
     */
    private int dismissAt;

    private boolean autoDismiss;

    /**
     * Defaults are a SpinView as the content, no dimming behind the window, a translucent black
     * panel, speed 1, corner radius 10 and auto-dismiss on.
     */
    public LoadingView(Context context) {
        this.context = context;
        dialog = new ProgressDialog(context);
        dialog.setCustomView(new SpinView(context));
        dimAmount = 0.0f;
        backgroundColor = Color.parseColor("#b1000000");
        animationSpeed = 1;
        cornerRadius = 10;
        autoDismiss = true;
    }

    public static LoadingView create(Context context) {
        return new LoadingView(context);
    }
    public LoadingView setDimAmount(float dimAmount) {
        // Values outside 0 to 1 are ignored, e.g. 1.5 leaves the previous amount.
        if (dimAmount >= 0 && dimAmount <= 1) {
            this.dimAmount = dimAmount;
        }
        return this;
    }

    public LoadingView setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public LoadingView setCornerRadius(float radius) {
        cornerRadius = radius;
        return this;
    }

    public LoadingView setAnimationSpeed(int scale) {
        animationSpeed = scale;
        return this;
    }

    public LoadingView setLabel(String label) {
        this.label = label;
        return this;
    }

    public LoadingView setDetailsLabel(String label) {
        this.detailsLabel = label;
        return this;
    }

    public LoadingView setDismissAt(int max) {
        dismissAt = max;
        return this;
    }

    /**
     * Only a Determinate custom view reacts to this.
     */
    public void updateProgress(int progress) {
        dialog.updateProgress(progress);
    }

    public LoadingView setCustomView(View view) {
        if (view != null) {
            dialog.setCustomView(view);
        } else {
            throw new RuntimeException("Custom view must not be null!");
        }

        return this;
    }

    public LoadingView setCancelable(boolean isCancelable) {
        cancelable = isCancelable;
        return this;
    }

    public LoadingView setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public LoadingView show() {
        // A non-Activity context needs the overlay permission from Android 6 on. Without it, the
        // settings screen opens, nothing is shown, and the same instance is returned.
        if(!(context instanceof Activity)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(App.appContext)) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.appContext.startActivity(intent);
                    return this;
                }
            }
        }
        // A second show while the dialog is visible does nothing.
        if(dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }


    public void dismiss() {
        // Nothing is cleared when the dialog is not showing, so an instance that was never shown
        // keeps its dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
            context = null;
        }
    }

    /**
     * Implemented by custom views that animate with no known end, such as SpinView.
     */
    public  interface Indeterminate {

        void setAnimationSpeed(float scale);
    }

    /**
     * Implemented by custom views that show a value against a max.
     */
    public  interface Determinate {

        void setProgress(int progress);
        void setMax(int max);
    }


    /**
     * Holds the custom view and its Determinate or Indeterminate roles, and builds its layout from
     * the outer options when created.
     */
    private class ProgressDialog extends Dialog {

        private Determinate determinateView;
        private Indeterminate indeterminateView;
        private View customView;

        public ProgressDialog(Context context) {
            super(context);
            // Sets the full-screen flag on the window each time the dialog shows.
            setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    if (((Dialog) dialogInterface).getWindow() != null) {
                        ((Dialog) dialogInterface).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }
            });
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The framework requires the title feature to be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.upgrade_progress_loading);
            Window window = getWindow();
            // A transparent window background leaves only the BackgroundLayout panel visible. The
            // dim flag darkens what is behind by dimAmount, which is 0 by default.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = dimAmount;
            window.setAttributes(layoutParams);
            // Non-Activity contexts get the overlay window type, which depends on the permission
            // checked in show.
            if(!(context instanceof Activity)) {
                window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);//android系统弹窗悬浮效果
            }
            // Touches outside never close the dialog; back-key cancelling follows setCancelable.
            setCanceledOnTouchOutside(false);
            setCancelable(cancelable);
            setupViews();
        }

        private void setupViews() {
            BackgroundLayout backgroundLayout = (BackgroundLayout) findViewById(R.id.background);
            backgroundLayout.setBaseColor(backgroundColor);
            backgroundLayout.setCornerRadius(cornerRadius);
            FrameLayout frameView = (FrameLayout) findViewById(R.id.container);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // customView is not null here, because the constructor sets a SpinView and
            // setCustomView rejects null.
            frameView.addView(customView, params);
            if (determinateView != null) {
                // The max comes from dismissAt, so displayed progress and auto-dismiss share one
                // scale.
                determinateView.setMax(dismissAt);
            }
            if (indeterminateView != null) {
                indeterminateView.setAnimationSpeed(animationSpeed);
            }
            // Each label view is touched only when its text was set.
            if (label != null) {
                TextView labelView = (TextView) findViewById(R.id.label);
                labelView.setText(label);
                labelView.setVisibility(View.VISIBLE);
            }
            if (detailsLabel != null) {
                TextView detailsLabelView = (TextView) findViewById(R.id.details_label);
                detailsLabelView.setText(detailsLabel);
                detailsLabelView.setVisibility(View.VISIBLE);
            }
        }

        public void updateProgress(int progress) {
            if (determinateView != null) {
                determinateView.setProgress(progress);

                // Example: with dismissAt 100, progress 99 keeps the dialog open and 100 closes
                // it. This calls Dialog.dismiss directly, so the outer dialog and context
                // references stay set.
                if (autoDismiss && progress >= dismissAt) {
                    dismiss();
                }
            }
        }

        public void setCustomView(View view) {
            if (view != null) {
                // A view that implements both interfaces fills both roles. A later view that
                // implements neither leaves the earlier roles in place.
                if (view instanceof Determinate) {
                    determinateView = (Determinate) view;
                }

                if (view instanceof Indeterminate) {
                    indeterminateView = (Indeterminate) view;
                }

                customView = view;
            }
        }
    }
}
