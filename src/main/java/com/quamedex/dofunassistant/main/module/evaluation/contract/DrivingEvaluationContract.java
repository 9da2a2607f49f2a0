/*
 * Defines the calls between the driving evaluation page and its presenter. The view asks for one
 * day with loadEvaluation. DrivingEvaluationPresenter answers with showLoading first and then one
 * of showEvaluation, showMessage or hideLoading.
 */
package com.quamedex.dofunassistant.main.module.evaluation.contract;

import com.quamedex.dofunassistant.main.contract.base.BasePresenter;
import com.quamedex.dofunassistant.main.contract.base.BaseView;
import com.quamedex.dofunassistant.main.module.evaluation.bean.DrivingEvaluationBean;
import com.quamedex.dofunassistant.main.module.evaluation.bean.NorreLixAdBean;

/**
 * 驾驶评测契约类
 * 负责维护View和Presenter之间的业务
 */
public interface DrivingEvaluationContract {
    interface Presenter extends BasePresenter {
        /**
         * @param date day to load, yyyy-MM-dd
         */
        void loadEvaluation(String date);
    }

    interface View extends BaseView<Presenter> {
        /**
         * Called at the start of every request, so the view must cope with being asked more than
         * once.
         */
        void showLoading();

        void showEvaluation(DrivingEvaluationBean bean);

        void showAd(NorreLixAdBean bean);

        /**
         * "无数据" means the day has no data.
         */
        void showMessage(String message);

        /**
         * Called when the server cannot be reached.
         */
        void hideLoading();
    }
}
