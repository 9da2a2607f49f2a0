/*
 * Declares the roles of the violation list screen. The model returns violation queries as
 * Observables of DataResult and answers the supplement check through a listener. The presenter
 * loads, reloads, releases and asks for payment info on the checked items. The view supplies the
 * handler for query results and shows either the payment info outcome or a failure.
 */
package com.quamedex.dofunassistant.main.module.illegal.contract;

import android.content.Context;

import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfo;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfoBody;
import com.quamedex.dofunassistant.main.module.illegal.model.IllegalModel;
import com.quamedex.dofunassistant.main.network.DataResult;

import java.util.List;

import rx.Observable;

public interface IllegalContract {
    /**
     * 与 Presenter 关联的 View。View不会直接引用到 Presenter 的实现，而只能访问到 Presenter 接口
     */
    interface View {
        /**
         * The view hands out the handler for IllegalInfoBody results, so how a query result is
         * shown is decided on the view side.
         */
        DataResult.IResultHandler<IllegalInfoBody> getResultHandler();

        void showPaymentInfo(boolean needSupplement);

        void showRequestFailed();
    }

    /**
     * 与 View 关联的 Presenter
     */
    interface Presenter{
        void loadIllegalInfo();
        void reload();
        void release();
        boolean requestPaymentInfo(List<IllegalInfo> checkedItemList);
    }

    interface Model{
        /**
         * Both queries return Observables, so no request is made until something subscribes.
         */
        Observable<DataResult<IllegalInfoBody>> queryBoundIllegalInfo();
        Observable<DataResult<IllegalInfoBody>> queryAllIllegalInfo();
        void clear();

        /**
         * Unlike the two queries, this one answers through a callback listener, and it takes the
         * context as an argument instead of using a stored one.
         */
        void requestPaymentInfo(Context context, List<IllegalInfo> checkedItemList, IllegalModel.OnIllegalPaymentInfoListener paymentInfoListener);
    }
}
