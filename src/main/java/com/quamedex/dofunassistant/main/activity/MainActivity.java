/*
 * Main screen: a function list in a RecyclerView, a user icon and a settings button beside a
 * content area that FragmentController fills. currentPage records the selection: -10 before
 * anything is chosen, -1 the personal entry, -2 settings, 0 to 3 the function items. Switching
 * pages either shows a fragment directly or asks the presenter for data, and the MainContract.View
 * and MainCallback methods here then choose the fragment from currentPage and the binding status.
 * onCreate requests permissions, binds FragmentController to the content layout, builds the views,
 * opens the page named by the launch intent and starts an upgrade check whose result drives the
 * upgrade red point.
 */
package com.quamedex.dofunassistant.main.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamedex.bases.upgrade.BaseBean;
import com.quamedex.bases.upgrade.ResultListener;
import com.quamedex.bases.upgrade.impl.universal.UpgradeCheckHelper;
import com.quamedex.dofunassistant.main.QuameDexApplication;
import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.contract.MainCallback;
import com.quamedex.dofunassistant.main.contract.MainContract;
import com.quamedex.dofunassistant.main.contract.RedPointCallback;
import com.quamedex.dofunassistant.main.manager.FragmentController;
import com.quamedex.dofunassistant.main.manager.RedPointManager;
import com.quamedex.dofunassistant.main.manager.UserManager;
import com.quamedex.dofunassistant.main.module.dingran.DRDrivingEvaluationFragment;
import com.quamedex.dofunassistant.main.module.evaluation.ui.fragment.DrivingEvaluationFragment;
import com.quamedex.dofunassistant.main.module.illegal.ui.fragment.IllegalFragment;
import com.quamedex.dofunassistant.main.module.me.ui.fragment.BindingRemindFragment;
import com.quamedex.dofunassistant.main.module.me.ui.fragment.PersonalDetailsFragment;
import com.quamedex.dofunassistant.main.module.noauthority.NoAuthorityFragment;
import com.quamedex.dofunassistant.main.module.rescue.ui.fragment.RescueFragment;
import com.quamedex.dofunassistant.main.module.setting.ui.SettingActivity;
import com.quamedex.dofunassistant.main.module.setting.ui.SettingFragment;
import com.quamedex.dofunassistant.main.presenter.MainPresenter;
import com.quamedex.dofunassistant.main.ui.adapter.FunctionAdapter;
import com.quamedex.dofunassistant.main.utils.ApkController;
import com.quamedex.dofunassistant.main.utils.DFAgent;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;
import com.quamedex.dofunassistant.main.utils.ToolsUtils;
import com.quamedex.dofunassistant.main.utils.UpgradeUtil;
import com.quamedex.dofuncommon.baseutils.ToastUitl;
import com.kaopiz.kprogresshud.KProgressHUD;

public class MainActivity extends BaseActivity implements View.OnClickListener, ResultListener, MainCallback, MainContract.View {
    private static final String TAG = "MainActivity";
    private static final String OPEN_ORDER_KEY = "open_order";
    private static final int PERMISSION_REQUEST_CODE = 100;

    private RecyclerView functionRecyclerView;
    private ImageView userIcon;
    private KProgressHUD progressHud;
    /**
     * Built at field time with this activity as both arguments; setPresenter swaps it only for a
     * non-null presenter.
     */
    private MainContract.Presenter presenter = new MainPresenter(this, this);
    private RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
    private FunctionAdapter functionAdapter;
    /**
     * -10 is the "no page yet" marker that handleOpenOrderIntent uses to tell a first launch from
     * a later intent.
     */
    private int currentPage = -10;
    private RelativeLayout iconLayout;
    private RelativeLayout settingLayout;
    private TextView userRedPoint;
    /**
     * True once an avatar has been loaded into userIcon; updateSelectionState then marks selection
     * by background colour rather than by swapping the icon.
     */
    private boolean hasHeadImage;
    private ImageView settingImage;
    /**
     * Once true, the user red point stays hidden through getUserInfoStatus and later
     * setRedPointVisible(false) calls.
     */
    private boolean redPointDismissed = false;
    private TextView tipText;
    private TextView upgradeRedPoint;

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void getUserInfoStatus(boolean complete) {
        LogUtils.logMessage("getUserInfoStatus");
        // While the profile is complete the user red point is hidden. It comes back afterwards
        // unless it was dismissed.
        if (!redPointDismissed) {
            // Example: complete = true hides the point, false shows it, but neither happens once
            // redPointDismissed is set.
            userRedPoint.setVisibility(complete ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DFAgent.onPageStart(this, "首页界面");
        setContentView(R.layout.activity_main);
        // Order matters: FragmentController must be bound and initViews must have created
        // functionAdapter before handleOpenOrderIntent switches pages and calls selectItem on the
        // adapter.
        requestPermissions();
        FragmentController.getInstance().bind(this, R.id.layout_content);
        initViews(null);
        handleOpenOrderIntent();
        // The result arrives in onResult, which refreshes the upgrade red point.
        UpgradeUtil.startUpgradeCheck(false, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so page data is requested again whenever the user comes back to
        // this screen.
        presenter.requestData();
        LogUtils.logMessage("onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.logMessage("onStop");
        QuameDexApplication.enabled = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.logMessage("onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.logMessage("onRestart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.logMessage("onPause");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logMessage("onActivityResult");
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        LogUtils.logMessage("onUserLeaveHint");
    }

    private void requestPermissions() {
        // Asks only while QuameDexApplication.appStarted is false.
        if (!QuameDexApplication.appStarted) {

            final String[] permissions = {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            // If everything is already granted, the else branch starts the application services at
            // once.
            boolean permissionsGranted = ToolsUtils.checkPermissionsGranted(permissions);
            if (!permissionsGranted) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // If the package lookup fails, targetSdkVersion stays 0 and no runtime request
                    // is made. Below Android M nothing is requested, and initServices is not
                    // called here either.
                    int targetSdkVersion = 0;
                    try {
                        final PackageInfo info = getPackageManager().getPackageInfo(
                                getPackageName(), 0);
                        targetSdkVersion = info.applicationInfo.targetSdkVersion;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (targetSdkVersion >= Build.VERSION_CODES.M) {
                        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
                    }
                }
            } else {
                // Nothing to ask: the services start as they do once the request is granted.
                ((QuameDexApplication) QuameDexApplication.getContext()).initServices();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result leaves the activity open and the services unstarted.
            if (grantResults.length <= 0) {
                return;
            }
            boolean allGrant = true;
            // The loop does not stop at a denial: every denied entry calls finish and shows the
            // toast, and the services start only when all entries are granted.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGrant = false;
                    finish();
                    ToastUitl.show("请设置允许权限后才可以使用哦!", 3000);
                }
            }
            if (allGrant) {
                ((QuameDexApplication) QuameDexApplication.getContext()).initServices();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes handleOpenOrderIntent read the new request rather than
        // the launch intent.
        setIntent(intent);
        handleOpenOrderIntent();
    }

    @Override
    public void initViews(View view) {
        functionRecyclerView = (RecyclerView) findViewById(R.id.recycleview_function);
        userIcon = (ImageView) findViewById(R.id.imageView_user_icon);
        iconLayout = (RelativeLayout) findViewById(R.id.layout_icon);
        userRedPoint = (TextView) findViewById(R.id.textview_user_red_point);
        settingImage = (ImageView) findViewById(R.id.setting_img);
        settingLayout = (RelativeLayout) findViewById(R.id.layout_setting);
        upgradeRedPoint = (TextView) findViewById(R.id.new_verson_red_point);
        // Initial state from UpgradeCheckHelper; onResult updates it once the check started in
        // onCreate finishes.
        upgradeRedPoint.setVisibility(UpgradeCheckHelper.hasUpgrade() ? View.VISIBLE : View.INVISIBLE);
        iconLayout.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        settingImage.setOnClickListener(this);
        functionRecyclerView.setLayoutManager(layoutManager);
        // Whether that package is installed decides which string array fills the function list.
        if (ApkController.isPackageInstalled("com.drkj.doufeng.ubi.sdk")) {
            functionAdapter = new FunctionAdapter(this, getResources().getStringArray(R.array.function_list));
        } else {
            functionAdapter = new FunctionAdapter(this, getResources().getStringArray(R.array.function_list___));
        }
        functionRecyclerView.setAdapter(functionAdapter);
        functionAdapter.setOnItemClickListener(new FunctionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Selection is repainted first; switchFunction then returns early if the tapped
                // position is already current.
                updateSelectionState(position);
                switchFunction(position);
            }
        });
        // A status of -1 means the user red point; any other status is passed to the adapter to
        // mark a function item. This path does not check redPointDismissed.
        RedPointManager.getInstance().checkRedPoint(new RedPointCallback() {
            @Override
            public void onRedPointChanged(int status) {
                if (status == -1) {
                    userRedPoint.setVisibility(View.VISIBLE);
                } else {
                    functionAdapter.showRedPoint(status);
                }
            }
        });
        // A cancellable spinner HUD that dims the screen by half; it is only configured here.
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.loading))
                .setCancellable(true)
                .setDimAmount(0.5f);
    }

    /**
     * -1 highlights the user entry and -2 the settings entry; any other position clears both
     * highlights. Both negative positions are also passed to the adapter's selectItem. With an
     * avatar the highlight is a background colour; without one the icon image is swapped. Example:
     * position 2 with no avatar sets the icon to menu_user and the settings background to
     * personal_head.
     */
    private void updateSelectionState(int position) {
        if (position == -1) {
            functionAdapter.selectItem(position);
            if (hasHeadImage) {
                iconLayout.setBackgroundColor(getResources().getColor(R.color.personal_head_selected));
            } else {
                userIcon.setImageResource(R.mipmap.menu_user_highlight);
                iconLayout.setBackgroundColor(getResources().getColor(R.color.personal_head));
            }
            settingLayout.setBackgroundColor(getResources().getColor(R.color.personal_head));

        } else {
            if (hasHeadImage) {
                iconLayout.setBackgroundColor(getResources().getColor(R.color.personal_head));
            } else {
                userIcon.setImageResource(R.mipmap.menu_user);
            }
            if (position == -2){
                functionAdapter.selectItem(position);
                settingLayout.setBackgroundColor(getResources().getColor(R.color.personal_head_selected));
            }else {
                settingLayout.setBackgroundColor(getResources().getColor(R.color.personal_head));
            }

        }
    }

    @Override
    public void showLoading() {

        // Fragments are compared by simple class name so the personal or violation page is not
        // shown again while it is already on top; pages other than -1 and 0 are left alone.
        boolean isBinding = UserManager.isBindingStatus();
        Fragment fragment = FragmentController.getInstance().findTopFragment(getSupportFragmentManager());
        boolean isPersonShow = false;
        boolean isViolationShow = false;
        if (fragment != null) {
            String simpleName = fragment.getClass().getSimpleName();
            isPersonShow = PersonalDetailsFragment.class.getSimpleName().equals(simpleName);
            isViolationShow = IllegalFragment.class.getSimpleName().equals(simpleName);
        }
        if (currentPage == -1 && !isPersonShow) {

            LogUtils.logMessage("显示默认的PersonalDetailsFragment");
            // A bound user gets the real page; an unbound user gets BindingRemindFragment.
            FragmentController.getInstance().showFragmentDefault(isBinding ? PersonalDetailsFragment.class : BindingRemindFragment.class);
        } else if (currentPage == 0 && !isViolationShow) {

            FragmentController.getInstance().showFragmentDefault(isBinding ? IllegalFragment.class : BindingRemindFragment.class);
        }
    }

    @Override
    public void setRedPointVisible(boolean visible) {
        // true shows the content fragment for pages 0, 3 and -1 and hides the user red point.
        // false puts BindingRemindFragment on those pages, shows the point only if it had not been
        // dismissed, then marks it dismissed, forgets the avatar and repaints. Example: a first
        // false call shows the point; a second false call keeps it hidden.
        if (visible) {
            if (currentPage == 0) {

                // A missing preference counts as permission granted.
                boolean isOpen = PreferencesUtils.getBooleanOrDefault(getApplicationContext(), "illegalAuthority", true);//默认有权限
                LogUtils.logInfo(TAG, "------违章查询权限是否开启---IllegalAuthority=" + isOpen);
                if (isOpen) {
                    FragmentController.getInstance().showFragmentDefault(IllegalFragment.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("authorityType", 0);
                    // authorityType tells NoAuthorityFragment which module is blocked: 0 for
                    // violations here, 1 for rescue and 2 for driving monitoring below.
                    FragmentController.getInstance().showFragmentReuse(NoAuthorityFragment.class, bundle);
                }
            } else if (currentPage == 3) {
                LogUtils.logMessage("绑定结果 显示DRDrivingEvaluationFragment");
                FragmentController.getInstance().showFragmentOnce(DRDrivingEvaluationFragment.class, true);

            } else if (currentPage == -1) {
                LogUtils.logMessage("绑定结果 显示PersonalDetailsFragment");
                FragmentController.getInstance().showFragmentDefault(PersonalDetailsFragment.class);
            }
            userRedPoint.setVisibility(View.INVISIBLE);
        } else {
            if (currentPage == 0 || currentPage == -1
                    || currentPage == 3){
                FragmentController.getInstance().showFragmentDefault(BindingRemindFragment.class);
            }
            userRedPoint.setVisibility(redPointDismissed? View.INVISIBLE:View.VISIBLE);
            redPointDismissed = true;
            hasHeadImage = false;
            updateSelectionState(currentPage);
        }
    }

    private void switchFunction(int position) {
        // Re-selecting the current page does nothing; otherwise any pending presenter request is
        // cancelled before switching.
        if (currentPage == position) {
            return;
        }
        presenter.cancelRequest();
        // Set before showing anything, because showLoading and setRedPointVisible read currentPage
        // when the requested data comes back.
        currentPage = position;
        switch (position) {
            case -1:
                updateSelectionState(-1);
                // Pages -1, 0 and 3 show no fragment here; the fragment is chosen later by the
                // presenter's callbacks.
                showPointFragment(false);
                break;
            case 0:
                showPointFragment(true);
                // The violation cache is refreshed only while RedPointManager reports the module
                // as displayable.
                if (RedPointManager.getInstance().isIllegalModuleDisplayable()) {
                    RedPointManager.getInstance().refreshIllegalCache();
                }
                break;
            case 1:
                boolean isOpen = PreferencesUtils.getBooleanOrDefault(getApplicationContext(), "rescueAuthority", true);
                LogUtils.logInfo(TAG, "------车辆救援权限是否开启---rescueAuthority=" + isOpen);
                if (isOpen) {
                    FragmentController.getInstance().showFragmentDefault(RescueFragment.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("authorityType", 1);
                    FragmentController.getInstance().showFragmentReuse(NoAuthorityFragment.class, bundle);
                }
                break;
            case 2:
                boolean isUbiOpen = PreferencesUtils.getBooleanOrDefault(getApplicationContext(), "ubiAuthority", true);
                LogUtils.logInfo(TAG, "------驾驶监测权限是否开启---ubiAuthority=" + isUbiOpen);
                if (isUbiOpen) {
                    FragmentController.getInstance().showFragmentDefault(DrivingEvaluationFragment.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("authorityType", 2);
                    FragmentController.getInstance().showFragmentReuse(NoAuthorityFragment.class, bundle);
                }
                break;

            case 3:
                showPointFragment(false);
                break;
            case -2:
                updateSelectionState(-2);
                FragmentController.getInstance().showFragmentDefault(SettingFragment.class);
                break;
        }
    }

    /**
     * hasContinued is not read; the call only requests data so the callbacks can pick the
     * fragment.
     */
    private void showPointFragment(boolean hasContinued) {
        LogUtils.logMessage("showPointFragment");
        presenter.requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_user_icon:
            case R.id.layout_icon:
                LogUtils.logMessage("点击了个人头像");
                switchFunction(-1);
                // Tapping the avatar dismisses the red point for the rest of this activity's life,
                // including later getUserInfoStatus calls.
                redPointDismissed = true;
                userRedPoint.setVisibility(View.INVISIBLE);
                break;
            case R.id.setting_img:
                openSettings();
                break;
        }
    }

    private void openSettings() {
        // On special screens settings open inside the content area as page -2; otherwise a
        // separate SettingActivity is started.
        if (ToolsUtils.isSpecialScreen(this)) {
            switchFunction(-2);
        } else {
            startActivity(new Intent(this, SettingActivity.class));
        }
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.logInfo(TAG, "onDestroy");
        // Unbound before super.onDestroy so FragmentController no longer holds this activity once
        // it is destroyed.
        FragmentController.getInstance().unbind(this);
        super.onDestroy();
        DFAgent.onPageEnd(this, "首页界面");
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void getUserHeadImage(int index) {
        String avatar = UserManager.getAvatar();
        LogUtils.logMessage("getUserHeadImage " + avatar);
        if (!TextUtils.isEmpty(avatar)) {
            // Glide cannot start a load for a destroyed activity, so a late callback is dropped
            // here.
            if (isDestroyed()) {
                return;
            }
            Glide.with(this)
                    .load(avatar)
                    .placeholder(R.mipmap.menu_user_highlight)
                    .into(userIcon);
            // Set before repainting so updateSelectionState uses the background-colour style for
            // the given index.
            hasHeadImage = true;
            updateSelectionState(index);
        }
    }

    @Override
    public void userLogout() {
        LogUtils.logMessage("userLogout");
        hasHeadImage = false;
        // Clears the avatar flag and repaints as if the personal entry were selected, which
        // restores the highlighted default icon.
        updateSelectionState(-1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Pending requests are cancelled, but the key still goes to super, so normal back
            // handling continues.
            presenter.cancelRequest();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The page comes from the open_order query parameter of the intent's data URI, or else from
     * the string extra of the same name. Example: ?open_order=help gives position 1. An unknown
     * value gives -1, the personal page. With no value, a first launch also gives -1, while a
     * later intent keeps currentPage, so switchFunction returns early and nothing reloads.
     */
    private void handleOpenOrderIntent() {
        String type = null;
        if (getIntent().getData() != null) {
            type = getIntent().getData().getQueryParameter(OPEN_ORDER_KEY);
        }
        if (TextUtils.isEmpty(type)) {
            type = getIntent().getStringExtra(OPEN_ORDER_KEY);
        }

        int position = -1;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "violate_regulations":
                    position = 0;
                    break;
                case "help":
                    position = 1;
                    break;
                case "drive":
                    position = 2;
                    break;
                case "DR_drive":
                    position = 3;
                    break;
            }
        } else if (currentPage != -10) {
            //未指定页面时保留当前页面
            position = currentPage;
        }

        updateSelectionState(position);
        switchFunction(position);
        functionAdapter.selectItem(position);
        // Assigned again because switchFunction skips its own assignment when the position is
        // unchanged.
        currentPage = position;
    }

    @Override
    public void onResult(BaseBean baseBean) {
        // Callback of the upgrade check started in onCreate.
        upgradeRedPoint.setVisibility(UpgradeCheckHelper.hasUpgrade() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, a focused EditText loses the soft keyboard if the touch lands outside it;
        // the event is then dispatched as usual. Other actions go to the window and then to
        // onTouchEvent, as in Activity's default dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideView(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private boolean isTouchOutsideView(View v, MotionEvent event) {
        // Only an EditText counts; a null or other focused view returns false. Example: a view at
        // left 100 and 200 wide spans x 100 to 300, so a touch at x 350 is outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationOnScreen(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() < left || event.getX() > right
                    || event.getY() < top || event.getY() > bottom) {
                return true;
            }
        }
        return false;
    }
}
