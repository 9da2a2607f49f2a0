/*
 * Defines the three roles of the annual-examination screen. The view shows loading, the vehicle
 * dates, and a success or failure result, and the presenter loads and submits. The model returns a
 * bean synchronously but submits asynchronously, reporting through a listener type declared in
 * AnnualExaminationModel.
 */
package com.quamedex.dofunassistant.main.module.me.contract;

import com.quamedex.dofunassistant.main.contract.base.BasePresenter;
import com.quamedex.dofunassistant.main.contract.base.BaseView;
import com.quamedex.dofunassistant.main.module.me.bean.VehicleBean;
import com.quamedex.dofunassistant.main.module.me.model.AnnualExaminationModel;

/**
 * 年审信息契约类
 * 负责维护View、Presenter以及Model之间的业务
 *
 */
public interface AnnualExaminationContract {
    interface Presenter extends BasePresenter {
        void loadInfo();

        void submit(VehicleBean bean);
    }

    interface View extends BaseView<Presenter> {
        void showLoading();

        void showVehicle(VehicleBean bean);

        void showSuccess();

        void showFailure();

        void hideLoading();
    }

    interface Model {
        VehicleBean loadVehicle();

        void commitAnnualExamination(AnnualExaminationModel.commitAnnualExaminationInfoListener listener, VehicleBean bean);
    }

}
