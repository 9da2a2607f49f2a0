/*
 * Shows or hides the main screen's red point, either straight from the binding status or after a
 * personal-info request. The constructor hands this presenter to the view and creates the model.
 * requestData picks one of three paths: offline, already fetched, or a network fetch. Fetch
 * callbacks are moved onto the main thread through a handler.
 */
package com.quamedex.dofunassistant.main.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quamedex.dofunassistant.main.QuameDexApplication;
import com.quamedex.dofunassistant.main.base.IUserManager;
import com.quamedex.dofunassistant.main.contract.MainContract;
import com.quamedex.dofunassistant.main.manager.UserManager;
import com.quamedex.dofunassistant.main.model.MainModel;
import com.quamedex.dofunassistant.main.module.me.bean.PersonalInfoBean;
import com.quamedex.dofunassistant.main.utils.OkHttpUtils;

public class MainPresenter implements MainContract.Presenter {
    private static final String TAG = "MainPresenter";
    private Context context;
    private MainContract.View view;
    private MainModel model;
    /**
     * Bound to the main looper, so the posted runnables in both callbacks touch the view and the
     * shared flag only on the UI thread, whatever thread UserManager calls back on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public MainPresenter(Context context, MainContract.View view) {
        this.context = context;
        this.view = view;
        // The view gets a reference to this presenter before the model below is created.
        this.view.setPresenter(this);
        model = new MainModel(context);
    }

    @Override
    public void start() {

    }

    @Override
    public void requestData() {
        // The network check comes before the gate, so an offline call leaves
        // QuameDexApplication.enabled set and a later online call can still fetch.
        boolean isNetworkConnected = OkHttpUtils.isNetworkConnected(context);
        if (isNetworkConnected == false) {
            //无网络 小红点显示 取决于是否绑定车架号
            view.setRedPointVisible(UserManager.isBindingStatus());
            return;
        }
        // QuameDexApplication.enabled works as a one-shot gate. Once either callback has cleared it,
        // later calls only refresh the red point from the binding status.
        if (QuameDexApplication.enabled == false) { //防止重复获取数据
            view.setRedPointVisible(UserManager.isBindingStatus());
            return;
        }
        view.showLoading();
        UserManager.getInstance().requestPersonalInfo(new IUserManager.PersonalInfoCallback() {
            @Override
            public void onSuccess(PersonalInfoBean bean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On success the red point is forced visible whatever the binding status,
                        // unlike the offline, gated and error paths.
                        view.setRedPointVisible(true); //获取到网络数据显示小红点
                        QuameDexApplication.enabled = false;
                    }
                });
            }

            @Override
            public void onError(int status) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setRedPointVisible(UserManager.isBindingStatus());
                        QuameDexApplication.enabled = false;
                    }
                });
            }
        });
    }

    @Override
    public void cancelRequest() {
        // Only the model is cleared here; the request started through UserManager in requestData
        // is not referenced by this method.
        model.clear();
    }
}
