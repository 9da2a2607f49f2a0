/*
 * An AlertDialog that hands its content and lifecycle to a Controller. The controller builds the
 * view when the dialog is created, and it is told when the dialog is shown and dismissed. The
 * constructor registers the dialog as its own show and dismiss listener, so a later
 * setOnShowListener or setOnDismissListener call would cut the controller off. With a null
 * controller the dialog stays empty and sends no callbacks.
 */
package com.quamedex.dofunassistant.main.module.setting.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

public class BaseDialog extends AlertDialog implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener {

    public Controller controller;


    public BaseDialog(Context context, Controller controller) {
        super(context);
        this.controller = controller;
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (controller != null) {
            // onCreate runs on the first show, so createView builds the content once rather than
            // on every show.
            setContentView(controller.createView(getContext(), this));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (controller != null) {
            controller.onDismissed(dialog);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (controller != null) {
            controller.onShown(dialog);
        }
    }

    public interface Controller {
        View createView(Context context, DialogInterface dialog);

        void onDismissed(DialogInterface dialog);

        void onShown(DialogInterface dialog);
    }
}
