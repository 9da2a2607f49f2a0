/*
 * Main-screen contracts: the view toggles a red point and a loading indicator, the presenter
 * requests or cancels data, and the model queries a binding status by qid, answering with JSON or
 * an error message.
 */
package com.quamedex.dofunassistant.main.contract;

import com.quamedex.dofunassistant.main.contract.base.BasePresenter;
import com.quamedex.dofunassistant.main.contract.base.BaseView;

import org.json.JSONObject;

public interface MainContract {
    interface View extends BaseView<Presenter> {
        void setRedPointVisible(boolean visible);

        void showLoading();

        void hideLoading();
    }

    interface Presenter extends BasePresenter {
        void requestData();

        void cancelRequest();
    }

    interface Model {
        void clear();

        void queryBindingStatus(String qid, GetBindingStatusListener listener);

        interface GetBindingStatusListener {
            void onBindingSuccess(JSONObject json);

            void onBindingError(String msg);
        }
    }
}
