/*
 * Dialog content that first shows a fixed image, then swaps in an image fetched from a URL that
 * the user API delegate supplies. BaseDialog calls createView, which inflates the layout into this
 * view, keeps the dialog for the close button and starts the request; onDismissed cancels it. The
 * drawable resource passed in serves as the first image and also as Glide's placeholder while the
 * remote image loads.
 */
package com.quamedex.dofunassistant.main.module.setting.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.manager.ApiServiceFactory;

import rx.Subscriber;
import rx.Subscription;

public class FeedbackView extends FrameLayout implements View.OnClickListener, BaseDialog.Controller {

    private DialogInterface dialog;
    private int imageResId;
    private Subscription subscription;

    public FeedbackView(Context context, int resId) {
        super(context);
        imageResId = resId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public View createView(final Context context, DialogInterface dialog) {
        // Kept so that onClick can dismiss the dialog. It is set here, before any click can reach
        // the close button.
        this.dialog = dialog;
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_feedback_view, this, true);
        root.findViewById(R.id.iv_close).setOnClickListener(this);
        final ImageView beeView = root.findViewById(R.id.feedback_bee);
        final TextView contentView = this.findViewById(R.id.tv_feedback_content);

        // Errors are swallowed, so after a failed request the fixed image and the layout's default
        // text stay as they are.
        subscription = ApiServiceFactory.getInstance().getUserDelegate().getXiaomiQrCode().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String url) {
                showServiceIcon(url);
            }

            public void showServiceIcon(String url) {
                Glide.with(context)
                        .load(url)
                        .placeholder(imageResId)
                        .into(beeView);
                // The service text replaces the default text only after a URL has arrived.
                contentView.setText(context.getResources().getString(R.string.setting_feedback_service_text));
            }
        });
        beeView.setImageResource(imageResId);
        return this;
    }

    @Override
    public void onDismissed(DialogInterface dialog) {
        // The image URL that arrives after the dialog is gone is not used.
        subscription.unsubscribe();
    }

    @Override
    public void onShown(DialogInterface dialog) {
        // Makes this view and every ancestor transparent, so only the drawable set on the next
        // line shows as the dialog's background.
        UIHelper.clearBackgroundUp(this);
        this.setBackground(getResources().getDrawable(R.drawable.view_setting_strategy_bg));
    }
}
