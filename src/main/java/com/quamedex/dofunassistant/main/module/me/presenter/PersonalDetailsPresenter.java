/*
 * Fetches the user's personal details through the UserManager singleton and passes the outcome to
 * the view: the bean on success, the raw error code on failure. Both results are reposted to the
 * main thread through one shared handler. release clears anything still queued on that handler, so
 * no view call from an earlier request runs after release.
 */
package com.quamedex.dofunassistant.main.module.me.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quamedex.dofunassistant.main.base.IUserManager;
import com.quamedex.dofunassistant.main.manager.UserManager;
import com.quamedex.dofunassistant.main.module.me.bean.PersonalInfoBean;
import com.quamedex.dofunassistant.main.module.me.contract.PersonalDetailsContract;

public class PersonalDetailsPresenter implements PersonalDetailsContract.Presenter{

    private static final String TAG = "PersonalDetailsPresenter";
    private Context context;
    private PersonalDetailsContract.View view;

    /**
     * Bound to the main looper, so view methods run on the UI thread whichever thread UserManager
     * calls back on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public PersonalDetailsPresenter(Context context, PersonalDetailsContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void loadInfo() {
        UserManager.getInstance().requestPersonalInfo(new IUserManager.PersonalInfoCallback() {
            @Override
            public void onSuccess(final PersonalInfoBean bean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showInfo(bean);
                    }
                });
            }

            @Override
            public void onError(final int errorCode) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The code is passed unchanged; the view decides which codes need action.
                        view.showMessage(errorCode);
                    }
                });
            }
        });
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
