/*
 * Holds the view it was built with. For each loadEvaluation call it shows loading, subscribes to
 * the user delegate's request and routes the reply or the error back to that view.
 */
package com.quamedex.dofunassistant.main.module.evaluation.presenter;

import android.content.Context;

import com.quamedex.dofunassistant.main.manager.ApiServiceFactory;
import com.quamedex.dofunassistant.main.module.evaluation.bean.DrivingEvaluationBean;
import com.quamedex.dofunassistant.main.module.evaluation.contract.DrivingEvaluationContract;
import com.quamedex.dofunassistant.main.network.DataResult;
import com.quamedex.dofunassistant.main.utils.LogUtils;

import rx.Subscriber;

/**
 * Loads one day's driving scores through UserServiceDelegate.getDrivingEvaluation. Results arrive
 * on the main thread. A reply without code CD000001 or without a body goes to showMessage with
 * the server's msg; a failed request goes to hideLoading.
 */
public class DrivingEvaluationPresenter implements DrivingEvaluationContract.Presenter {

    private static final String TAG = "DrivingEvaluationPresenter";
    private Context context;
    private DrivingEvaluationContract.View view;

    public DrivingEvaluationPresenter(Context context, DrivingEvaluationContract.View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Nothing to prepare here; loading starts only when the view calls loadEvaluation.
     */
    @Override
    public void start() {

    }

    @Override
    public void loadEvaluation(String date) {
        // Shown before subscribing, so the view is already loading even if the reply comes back at
        // once.
        view.showLoading();
        ApiServiceFactory.getInstance().getUserDelegate().getDrivingEvaluation(date)
                .subscribe(new Subscriber<DataResult<DrivingEvaluationBean>>() {
                    // Nothing to do on completion, because the reply was already handled in
                    // onNext.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, "驾驶评测数据请求失败 " + e);
                        // Only the loading indicator is cleared; a failed request shows no
                        // message.
                        view.hideLoading();
                    }

                    @Override
                    public void onNext(DataResult<DrivingEvaluationBean> result) {
                        // The code is checked first and the body second, so a success code with a
                        // null body still goes to showMessage. Calling equals on the constant also
                        // copes with a null code.
                        if ("CD000001".equals(result.code) && result.getData() != null) {
                            view.showEvaluation(result.getData());
                        } else {
                            // The server's msg is passed on unchanged and may itself be null.
                            view.showMessage(result.msg);
                        }
                    }
                });
    }
}
