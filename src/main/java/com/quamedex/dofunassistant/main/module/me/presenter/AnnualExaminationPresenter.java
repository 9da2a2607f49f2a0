/*
 * Presenter that reads the stored vehicle record from its model and passes it to the view for
 * display. Its submit path checks connectivity and hides the view's loading indicator when the
 * device is offline; start does nothing.
 */
package com.quamedex.dofunassistant.main.module.me.presenter;

import android.content.Context;

import com.quamedex.dofunassistant.main.module.me.bean.VehicleBean;
import com.quamedex.dofunassistant.main.module.me.contract.AnnualExaminationContract;
import com.quamedex.dofunassistant.main.module.me.model.AnnualExaminationModel;
import com.quamedex.dofunassistant.main.utils.OkHttpUtils;

public class AnnualExaminationPresenter implements AnnualExaminationContract.Presenter {

    private static final String TAG = "AnnualExaminationPresenter";
    private Context context;
    private AnnualExaminationContract.View view;
    private AnnualExaminationModel model;

    public AnnualExaminationPresenter(Context context, AnnualExaminationContract.View view) {
        this.context = context;
        this.view = view;
        // The model is built from the same context that the connectivity check in submit uses.
        model = new AnnualExaminationModel(context);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadInfo() {
        VehicleBean bean = model.loadVehicle();
        view.showVehicle(bean);
    }

    @Override
    public void submit(final VehicleBean bean) {
        if (!OkHttpUtils.isNetworkConnected(context)) {
            view.hideLoading();
            return;
        }
    }

}
