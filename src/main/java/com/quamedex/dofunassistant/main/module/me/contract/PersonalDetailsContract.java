/*
 * Declares only view and presenter roles for the user-center details screen; no model role is
 * declared here. The presenter loads info and has a release call, and the view reports results as
 * an integer code.
 */
package com.quamedex.dofunassistant.main.module.me.contract;

import com.quamedex.dofunassistant.main.contract.base.BasePresenter;
import com.quamedex.dofunassistant.main.contract.base.BaseView;
import com.quamedex.dofunassistant.main.module.me.bean.PersonalInfoBean;

/**
 * 用户中心契约类
 * 负责维护View和Presenter之间的业务
 *
 */
public interface PersonalDetailsContract {
    interface Presenter extends BasePresenter {
        void loadInfo();
        void release();
    }

    interface View extends BaseView<Presenter> {
        void showLoading();
        void showMessage(int resultCode);

        void showInfo(PersonalInfoBean bean);

        boolean isInputValid();

        void dismissDialog();
    }
}
