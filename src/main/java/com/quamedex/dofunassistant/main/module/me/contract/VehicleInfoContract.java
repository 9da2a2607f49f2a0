/*
 * Defines the view, presenter and model roles for the vehicle-information screen. The model
 * returns the stored vehicle synchronously and has two asynchronous writes, one to register a
 * vehicle and one to change it. Each write uses its own listener type from VehicleInfoModel.
 */
package com.quamedex.dofunassistant.main.module.me.contract;

import com.quamedex.dofunassistant.main.contract.base.BasePresenter;
import com.quamedex.dofunassistant.main.contract.base.BaseView;
import com.quamedex.dofunassistant.main.module.me.bean.VehicleBean;
import com.quamedex.dofunassistant.main.module.me.model.VehicleInfoModel;

/**
 * 车辆信息契约类
 * 负责维护View、Presenter以及Model之间的业务
 *
 */
public interface VehicleInfoContract {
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

        void commitVehicleInfo(VehicleInfoModel.commitVehicleInfoListener listener, VehicleBean bean);

        void changeVehicleInfo(VehicleInfoModel.ChangeVehicleInfoListener listener, VehicleBean bean);
    }
}
