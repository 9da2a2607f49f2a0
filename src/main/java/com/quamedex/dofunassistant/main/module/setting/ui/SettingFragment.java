/*
 * The same settings screen as a fragment. It inflates its own layout, shows the version and the
 * upgrade tip, and opens the feedback, agreement and privacy dialogs on tap. Views are looked up
 * from the inflated root, because the fragment's view is not yet part of the activity while
 * onCreateView runs. Compared with SettingActivity, it passes a different feedback image and reads
 * the version name through the application context.
 */
package com.quamedex.dofunassistant.main.module.setting.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.bases.upgrade.impl.universal.UpgradeCheckHelper;
import com.quamedex.dofunassistant.main.QuameDexApplication;
import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.base.BaseFragment;
import com.quamedex.dofunassistant.main.utils.StringUtil;
import com.quamedex.dofunassistant.main.utils.ToolsUtils;
import com.quamedex.dofunassistant.main.utils.UpgradeUtil;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private UpgradeSession upgradeSession;
    private RelativeLayout newVersionTip;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_setting, container, false);
        initViews(v);
        bindClickListeners(v);
        return v;
    }

    private void bindClickListeners(View v) {
        v.findViewById(R.id.version_update_tv).setOnClickListener(this);
        v.findViewById(R.id.suggestion_tv).setOnClickListener(this);
        v.findViewById(R.id.setting_user_agreement_tv).setOnClickListener(this);
        v.findViewById(R.id.setting_privcy_statement_tv).setOnClickListener(this);
    }

    private void initViews(View v) {
        newVersionTip = v.findViewById(R.id.new_version_tip);
        ((TextView) v.findViewById(R.id.version_name_tv)).
                setText(StringUtil.getResourceString(R.string.version) + " " + ToolsUtils.getVersionName(QuameDexApplication.getAppContext()));
        newVersionTip.setVisibility(UpgradeCheckHelper.hasUpgrade() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.version_update_tv:
                UpgradeUtil.stopUpgrade(upgradeSession);
                // The previous check is stopped before a new one starts, so repeated taps leave at
                // most one session from this fragment alive.
                upgradeSession = UpgradeUtil.startUpgradeCheck(true);
                break;
            case R.id.suggestion_tv:
                // getActivity() supplies the dialog's context. Taps arrive only while the
                // fragment's view is on screen, when the fragment is attached.
                new BaseDialog(getActivity(), new FeedbackView(getActivity(),
                        R.mipmap.settting_feedback)).show();
                break;
            case R.id.setting_user_agreement_tv:
                new BaseDialog(getActivity(), new HtmlShowView(getActivity(),
                        StringUtil.getResourceString(R.string.setting_user_agreement),
                        AppConstant.QuameDexUrl.quamedexBaseUrl + "page/useLicense.html")).show();
                break;
            case R.id.setting_privcy_statement_tv:
                // The path is joined straight onto the base URL, so that URL must end in a slash.
                new BaseDialog(getActivity(), new HtmlShowView(getActivity(),
                        StringUtil.getResourceString(R.string.setting_privcy_statement),
                        AppConstant.QuameDexUrl.quamedexBaseUrl + "page/usePrivacy.html")).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends any check still running when the page goes away.
        UpgradeUtil.stopUpgrade(upgradeSession);
    }
}
