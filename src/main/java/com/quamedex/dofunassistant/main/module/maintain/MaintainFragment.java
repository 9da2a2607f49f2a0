/*
 * Shows the maintenance page layout, reporting page start when its view is created and page end
 * when the view is destroyed, both under one label.
 */
package com.quamedex.dofunassistant.main.module.maintain;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quamedex.dofunassistant.main.QuameDexApplication;
import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.base.BaseFragment;
import com.quamedex.dofunassistant.main.utils.DFAgent;

public class MaintainFragment extends BaseFragment {
    private static final String  TAG = MaintainFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same label as the end call in onDestroyView.
        DFAgent.onPageStart(QuameDexApplication.getInstance(), "维修保养界面");
        // With a null parent, the root's XML layout parameters are not applied and container goes
        // unused.
        return inflater.inflate(R.layout.fragment_maintaion, null, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DFAgent.onPageEnd(QuameDexApplication.getInstance(), "维修保养界面");
    }
}
