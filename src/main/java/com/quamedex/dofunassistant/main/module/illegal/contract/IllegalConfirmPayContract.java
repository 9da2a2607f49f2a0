/*
 * Declares the three roles of the violation payment screen. The view shows loading, no-network and
 * QR-code states and can close itself. The presenter submits the selected violations with their
 * total and can stop polling. The model fetches the QR codes for a list of violations and turns a
 * string into a QR bitmap.
 */
package com.quamedex.dofunassistant.main.module.illegal.contract;

import android.graphics.Bitmap;

import com.quamedex.dofunassistant.main.contract.base.BasePresenter;
import com.quamedex.dofunassistant.main.contract.base.BaseView;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfo;
import com.quamedex.dofunassistant.main.module.illegal.model.IllegalConfirmPayModel;

import java.util.List;

public interface IllegalConfirmPayContract {
    /**
     * 与 Presenter 关联的 View。View不会直接引用到 Presenter 的实现，而只能访问到 Presenter 接口
     */
    interface View extends BaseView<Presenter> {
        void showNoNetwork();
        void showLoading();
        void hideLoading();
        void closeScreen();
        void showQrCodes(int showType, Bitmap wechatQr, Bitmap aliQr);
    }

    /**
     * 与 View 关联的 Presenter
     */
    interface Presenter extends BasePresenter {
        void stopPolling();
        void submitPayment(boolean retryFlag,List<IllegalInfo> list, double totalAmount);
    }

    interface Model{
        /**
         * The result does not come back as a return value; it arrives later through the listener
         * as two bitmaps with order numbers, or as an error code.
         */
        void fetchQrCodes(List<IllegalInfo> list, IllegalConfirmPayModel.GetQRCodeListener listener);
        Bitmap encodeQrCode(String url);
    }
}
