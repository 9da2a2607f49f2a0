/*
 * Reminder screen that PersonalDetailsFragment switches to on ERROR_NOT_BOUND. It inflates the
 * binding reminder layout, and tapping the first step launches a separate app by its package name
 * through ApkController.
 */
package com.quamedex.dofunassistant.main.module.me.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quamedex.dofunassistant.main.QuameDexApplication;
import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.base.BaseFragment;
import com.quamedex.dofunassistant.main.utils.ApkController;

public class BindingRemindFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_binding_remind, container, false);
        rootView.findViewById(R.id.step_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context is passed, so the launch call does not use this
                // fragment's activity.
                ApkController.launchApp(QuameDexApplication.getContext(), "com.quamedex.dofuncarhelp.main");
            }
        });
        return rootView;
    }
}
