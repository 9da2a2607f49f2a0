/*
 * The settings screen as an activity. It shows the app version, marks when an upgrade is
 * available, and opens dialogs for feedback, the user agreement and the privacy statement. Each
 * tap builds a fresh BaseDialog around a new controller view, so no dialog state carries over from
 * one open to the next. The upgradeSession field holds the latest manual check: a new check stops
 * the previous one first, and onDestroy stops whatever is left.
 */
package com.quamedex.dofunassistant.main.module.setting.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.bases.upgrade.impl.universal.UpgradeCheckHelper;
import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.activity.BaseActivity;
import com.quamedex.dofunassistant.main.utils.StringUtil;
import com.quamedex.dofunassistant.main.utils.ToolsUtils;
import com.quamedex.dofunassistant.main.utils.UpgradeUtil;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null until the first version tap, so both stopUpgrade calls may receive null.
     */
    private UpgradeSession upgradeSession;
    private RelativeLayout newVersionTip;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.version_update_tv).setOnClickListener(this);
        findViewById(R.id.suggestion_tv).setOnClickListener(this);
        findViewById(R.id.setting_user_agreement_tv).setOnClickListener(this);
        findViewById(R.id.setting_privcy_statement_tv).setOnClickListener(this);
    }


    private void initViews() {
        newVersionTip = findViewById(R.id.new_version_tip);
        ((TextView) findViewById(R.id.version_name_tv)).setText(StringUtil.getResourceString(R.string.version)
                + " " + ToolsUtils.getVersionName(this));
        // The flag is read once, when the view is set up, so a check that finds an upgrade later
        // does not update the tip. INVISIBLE keeps the tip's space in the layout.
        newVersionTip.setVisibility(UpgradeCheckHelper.hasUpgrade() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.version_update_tv:
                UpgradeUtil.stopUpgrade(upgradeSession);
                // The new session replaces the one just stopped, so at most one check started from
                // this screen is running at any time.
                upgradeSession = UpgradeUtil.startUpgradeCheck(true);
                break;
            case R.id.suggestion_tv:
                // The quamedex_gzh image serves as both the first picture and the loading
                // placeholder in FeedbackView.
                new BaseDialog(SettingActivity.this, new FeedbackView(SettingActivity.this, R.mipmap.quamedex_gzh)).show();
                break;
            case R.id.setting_user_agreement_tv:
                // The path is appended directly to quamedexBaseUrl, so the base URL must end in a
                // slash.
                new BaseDialog(SettingActivity.this,
                        new HtmlShowView(SettingActivity.this, StringUtil.getResourceString(R.string.setting_user_agreement),
                                AppConstant.QuameDexUrl.quamedexBaseUrl + "page/useLicense.html")).show();
                break;
            case R.id.setting_privcy_statement_tv:
                new BaseDialog(SettingActivity.this, new HtmlShowView(
                        SettingActivity.this,
                        StringUtil.getResourceString(R.string.setting_privcy_statement),
                        AppConstant.QuameDexUrl.quamedexBaseUrl + "page/usePrivacy.html")).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UpgradeUtil.stopUpgrade(upgradeSession);
    }
}
