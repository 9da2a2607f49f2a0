/*
 * Loads a user's traffic violations and asks whether a chosen set can be paid, binding an
 * IllegalModel to the view through BasePresenter.attach. The two query methods subscribe to the
 * model's observables. They hand each non-null result, or any error, to the view's result handler
 * and add each subscription to the inherited rxManager. requestPaymentInfo reports through
 * showPaymentInfo or showRequestFailed from a listener. release clears the model and then detaches
 * the view.
 */
package com.quamedex.dofunassistant.main.module.illegal.presenter;

import android.content.Context;

import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfo;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfoBody;
import com.quamedex.dofunassistant.main.module.illegal.bean.PaymentInfo;
import com.quamedex.dofunassistant.main.module.illegal.contract.IllegalContract;
import com.quamedex.dofunassistant.main.module.illegal.model.IllegalModel;
import com.quamedex.dofunassistant.main.network.DataResult;
import com.quamedex.dofuncommon.base.BasePresenter;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class IllegalPresenter extends BasePresenter<IllegalContract.View, IllegalContract.Model> implements IllegalContract.Presenter {
    private Context context;


    /**
     * attach stores the view and the new model in the base class, which supplies the view, model
     * and rxManager fields used below.
     */
    public IllegalPresenter(Context context, IllegalContract.View view) {
        this.context = context;
        attach(view, new IllegalModel(context));
    }

    @Override
    public void loadIllegalInfo() {
        // Bound violations come from queryBoundIllegalInfo; reload differs only in calling
        // queryAllIllegalInfo.
        Subscription subscription = model.queryBoundIllegalInfo()
                .subscribe(new Subscriber<DataResult<IllegalInfoBody>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Errors are printed and then passed to the view's result handler, so the
                        // view decides what the user sees.
                        view.getResultHandler().onError(e);
                    }

                    @Override
                    public void onNext(DataResult<IllegalInfoBody> dataResult) {
                        handleResult(dataResult);
                    }

                    private void handleResult(DataResult<IllegalInfoBody> dataResult) {
                        // A null result is dropped; otherwise dispatch lets the result pick which
                        // result-handler callback runs.
                        if (dataResult != null) {
                            dataResult.dispatch(view.getResultHandler());
                        }
                    }
                });
        // Kept in rxManager along with this presenter's other subscriptions.
        rxManager.add(subscription);
    }

    @Override
    public void reload() {
        // Same flow as loadIllegalInfo, but it queries all violations instead of only bound ones.
        Subscription subscription = model.queryAllIllegalInfo()
                .subscribe(new Subscriber<DataResult<IllegalInfoBody>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.getResultHandler().onError(e);
                    }

                    @Override
                    public void onNext(DataResult<IllegalInfoBody> dataResult) {
                        handleResult(dataResult);
                    }

                    private void handleResult(DataResult<IllegalInfoBody> dataResult) {
                        if (dataResult != null) {
                            dataResult.dispatch(view.getResultHandler());
                        }
                    }
                });
        rxManager.add(subscription);
    }

    @Override
    public void release() {
        // Clears the model first, then detaches the view through the base class.
        model.clear();
        super.detach();
    }

    @Override
    public boolean requestPaymentInfo(List<IllegalInfo> illegalInfoList) {
        // The answer comes back through the listener, so the return value only means the request
        // was issued; it is true on every call.
        model.requestPaymentInfo(context, illegalInfoList, new IllegalModel.OnIllegalPaymentInfoListener() {
            @Override
            public void onPaymentInfo(PaymentInfo paymentInfo) {
                // Only code "CD000001" counts as success, and then the body flag says whether the
                // violation needs supplementing. Any other code, or an error, calls
                // showRequestFailed.
                if ("CD000001".equals(paymentInfo.getCode())) {
                    // The body is read only on the success code, and its flag goes straight to
                    // showPaymentInfo.
                    view.showPaymentInfo(paymentInfo.getBody().isFlag());
                } else {
                    view.showRequestFailed();
                }
            }

            @Override
            public void onError(String msg) {
                view.showRequestFailed();
            }
        });
        return true;
    }
}
