/*
 * Loads the stored user profile into the view and submits edits to the server through
 * PersonalInfoModel. After a successful reply, the edited fields are also written to the df_user
 * preferences, so the local copy matches what was sent. The presenter registers itself with the
 * view in its constructor, and start loads the profile straight away.
 */
package com.quamedex.dofunassistant.main.module.me.presenter;

import android.content.Context;

import com.quamedex.dofunassistant.main.module.me.bean.UserBean;
import com.quamedex.dofunassistant.main.module.me.contract.PersonalInfoContract;
import com.quamedex.dofunassistant.main.module.me.model.PersonalInfoModel;
import com.quamedex.dofunassistant.main.utils.OkHttpUtils;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;

public class PersonalInfoPresenter implements PersonalInfoContract.Presenter {

    private static final String TAG = "PersonalInfoPresenter";
    private Context context;
    private PersonalInfoContract.View view;
    private PersonalInfoModel model;

    public PersonalInfoPresenter(Context context, PersonalInfoContract.View view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        model = new PersonalInfoModel(context);
    }

    @Override
    public void start() {
        loadInfo();
    }

    @Override
    public void loadInfo() {
        UserBean bean = model.loadUser();
        view.showUser(bean);
    }

    @Override
    public void submit(final UserBean bean) {
        // Offline submissions stop here: the loading indicator is hidden, no request is made and
        // no failure is shown.
        if (!OkHttpUtils.isNetworkConnected(context)) {
            view.hideLoading();
            return;
        } else {
            view.showLoading();
            model.commitPersonalInfo(new PersonalInfoModel.commitPersonalInfoListener() {
                @Override
                public void onSuccess(String code) {
                    // Only the reply code CD000001 counts as success; any other code, or a
                    // transport failure, shows the failure state and leaves preferences untouched.
                    if (code.equals("CD000001")) {
                        saveUserPreferences(bean);
                        view.showSuccess();
                    } else {
                        view.showFailure();
                    }
                }

                @Override
                public void onFailure(String string) {
                    view.showFailure();
                }
            }, bean);
        }
    }

    /**
     * Each field goes to its own key in the df_user file; the bean's name is stored as nickName
     * and its avatar as iconServicePath.
     */
    private void saveUserPreferences(UserBean bean) {
        PreferencesUtils.putStringIn(context, "df_user", "mobile", bean.getMobile());
        PreferencesUtils.putStringIn(context, "df_user", "nickName", bean.getName());
        PreferencesUtils.putStringIn(context, "df_user", "sex", bean.getSex());
        PreferencesUtils.putStringIn(context, "df_user", "dateOfBirth", bean.getBirthday());
        PreferencesUtils.putStringIn(context, "df_user", "iconServicePath", bean.getAvatar());
        PreferencesUtils.putStringIn(context, "df_user", "interestStr", bean.getInterest());
    }

}
