/*
 * Defines the view, presenter and model roles for editing user information. The model returns a
 * UserBean directly and submits one asynchronously through the listener type declared in
 * PersonalInfoModel. The view covers loading, display, and success or failure states.
 */
package com.quamedex.dofunassistant.main.module.me.contract;

import com.quamedex.dofunassistant.main.contract.base.BasePresenter;
import com.quamedex.dofunassistant.main.contract.base.BaseView;
import com.quamedex.dofunassistant.main.module.me.bean.UserBean;
import com.quamedex.dofunassistant.main.module.me.model.PersonalInfoModel;

/**
 * 用户信息契约类
 * 负责维护View、Presenter以及Model之间的业务
 *
 */
public interface PersonalInfoContract {
    interface Presenter extends BasePresenter {
        void loadInfo();

        void submit(UserBean bean);
    }

    interface View extends BaseView<Presenter> {
        void showLoading();

        void showUser(UserBean bean);

        void showSuccess();

        void showFailure();

        void hideLoading();
    }

    interface Model {
        UserBean loadUser();

        void commitPersonalInfo(PersonalInfoModel.commitPersonalInfoListener listener, UserBean bean);
    }

}
