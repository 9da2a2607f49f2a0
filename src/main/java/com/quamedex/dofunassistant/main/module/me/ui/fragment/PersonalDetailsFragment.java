/*
 * Personal centre screen showing the user's name, vehicle, plate, three countdown bars (driving
 * licence, driver licence, insurance) and a profile completeness percentage. refreshData fills
 * everything from locally stored values through UserManager's static getters and
 * AnnualExaminationTimeUtils, on creation and on every onPageShow. The refresh icon instead asks
 * PersonalDetailsPresenter for server data, which returns through showInfo or showMessage and
 * overwrites the same views. The show methods and setProgressView set the has flags, and
 * updateProgress runs after them to turn those flags into the percentage reported to the host. The
 * screen also hosts a QR code popup and a manual upgrade check.
 */
package com.quamedex.dofunassistant.main.module.me.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.dofunassistant.main.QuameDexApplication;
import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.base.BaseFragment;
import com.quamedex.dofunassistant.main.contract.MainCallback;
import com.quamedex.dofunassistant.main.manager.FragmentController;
import com.quamedex.dofunassistant.main.manager.UserManager;
import com.quamedex.dofunassistant.main.module.me.bean.ExaminedInfoBean;
import com.quamedex.dofunassistant.main.module.me.bean.PersonalInfoBean;
import com.quamedex.dofunassistant.main.module.me.contract.PersonalDetailsContract;
import com.quamedex.dofunassistant.main.module.me.presenter.PersonalDetailsPresenter;
import com.quamedex.dofunassistant.main.module.me.ui.view.ProgressView;
import com.quamedex.dofunassistant.main.module.me.utils.AnnualExaminationTimeUtils;
import com.quamedex.dofunassistant.main.utils.DFAgent;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.StringUtil;
import com.quamedex.dofunassistant.main.utils.TextUtil;
import com.quamedex.dofunassistant.main.utils.ToolsUtils;
import com.quamedex.dofunassistant.main.utils.UpgradeUtil;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;
import com.quamedex.dofunassistant.main.utils.toast.ToastManage;
import com.kaopiz.kprogresshud.KProgressHUD;

public class PersonalDetailsFragment extends BaseFragment implements View.OnClickListener, PersonalDetailsContract.View {

    private static final String TAG = "PersonalDetailsFragment";
    private RelativeLayout annualExamLayout;
    private RelativeLayout havePersonalInfoLayout;
    private RelativeLayout noPersonalInfoLayout;
    private ProgressView drivingLicenseView;
    private ProgressView driverLicenseView;
    private ProgressView insuranceView;
    private TextView vehicleCheckText;
    private TextView examinedText;
    private TextView insuranceText;
    private ImageView statusIcon;
    private TextView nameText;
    private TextView vehicleTypeText;
    private TextView vehiclePlateText;
    private TextView extraText;
    private ImageView vehicleIcon;
    private TextView phoneText;
    private ImageView logoutIcon;
    private ImageView changeIcon;
    private ImageView updateIcon;

    private TextView percentText;
    private RelativeLayout percentLayout;

    /**
     * Completeness flags read by updateProgress. hasVehicle and hasPlate are recomputed on every
     * showVehicleInfo call, while hasName and hasExamInfo are only ever set to true in this class.
     */
    private boolean hasName = false;
    private boolean hasVehicle = false;
    private boolean hasPlate = false;
    private boolean hasExamInfo = false;

    /**
     * Three shades each; setProgressView only uses index 2, the warning shade for expired bars and
     * the normal shade otherwise.
     */
    int[] warnColors = {Color.parseColor("#942131"), Color.parseColor("#CB3447"), Color.parseColor("#E0394B")};
    int[] okColors = {Color.parseColor("#01556F"), Color.parseColor("#158DBE"), Color.parseColor("#00A5E4")};
    private TextView networkVersionText;
    private ImageView qrcodeImage;
    private RelativeLayout qrcodeLayout;
    /**
     * Kept so the bitmap can be recycled when the popup closes.
     */
    Bitmap qrcodeBitmap = null;
    private KProgressHUD progressHud;
    private Animation loadingAnimation;
    private LinearInterpolator interpolator;
    /**
     * True between the loading animation's start and end callbacks; startUpdateAnimation returns
     * early while it is set, so repeated taps don't start extra requests.
     */
    private Boolean animating = false;

    private PersonalDetailsPresenter presenter;

    /**
     * The current upgrade check, stopped before a new one starts and when the view is destroyed.
     */
    private UpgradeSession upgradeSession;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_personal_details, null, false);
        // The presenter is built here directly with the application context; setPresenter does not
        // receive it.
        presenter = new PersonalDetailsPresenter(QuameDexApplication.getContext(), this);
        // Page tracking starts here and is closed by onPageEnd in onDestroyView.
        DFAgent.onPageStart(callback, "个人中心界面");
        // initViews has to run before refreshData, which writes into the views that initViews
        // looks up.
        initViews(rootView);
        refreshData();
        return rootView;
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Reloads local data each time the page is shown again, so stored changes appear without a
        // server request.
        refreshData();
    }

    private void refreshData() {
        showVehicleInfo(UserManager.getBrandName(), UserManager.getModelName(), UserManager.getLicenceNo(), UserManager.getBrandId());
        showNameInfo(UserManager.getNickName(), UserManager.getAvatar(), UserManager.getMobile());
        // A null bean means there is no stored examination info.
        ExaminedInfoBean bean = AnnualExaminationTimeUtils.loadExaminedInfo();

        if (bean != null) {
            setProgressView(drivingLicenseView, bean.getDrivingLicenseTotalTime(), bean.getDrivingLicenseRemainTime());
            setProgressView(driverLicenseView, bean.getDriverLicenseTotalTime(), bean.getDriverLicenseRemainTime());
            setProgressView(insuranceView, bean.getInsuranceTotalTime(), bean.getInsuranceRemainTime());
        } else {
            // The (-1, 0) pair is the marker that setProgressView shows as unapproved; that branch
            // returns before setting hasExamInfo.
            setProgressView(drivingLicenseView, -1, 0);
            setProgressView(driverLicenseView, -1, 0);
            setProgressView(insuranceView, -1, 0);
        }
        // Runs last so the percentage reflects the flags that the calls above just set.
        updateProgress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_change:
                DFAgent.onEvent(QuameDexApplication.getContext(), "点击修改资料");
                // The change icon only opens the QR code popup.
                setQrcodeVisible(true);
                break;
            case R.id.personal_info_update:
                DFAgent.onEvent(QuameDexApplication.getContext(), "点击更新资料");
                // Starts the spin animation and the server request together.
                startUpdateAnimation();
                break;
            case R.id.close_view:
                setQrcodeVisible(false);
                break;
            case R.id.textView_version_local:
                DFAgent.onEvent(callback, "点击版本信息");
                LogUtils.e("PersonalDetailsFragment", "点击版本信息");
                // Any running check is stopped first, so only one upgrade session is active.
                UpgradeUtil.stopUpgrade(upgradeSession);
                upgradeSession = UpgradeUtil.startUpgradeCheck(true);
                break;
            case R.id.details_logout:
                // Logout here only records the event.
                DFAgent.onEvent(QuameDexApplication.getContext(), "点击退出登录");
                break;
            default:
                break;
        }
    }

    private void setQrcodeVisible(boolean visible) {
        if (visible) {
            qrcodeLayout.setVisibility(View.VISIBLE);
            // The code is regenerated at size 260 each time the popup opens; a null result leaves
            // the image view unchanged.
            qrcodeBitmap = ToolsUtils.createQrCode("http://platform.example/wechat/carmodifyinfoauth", 260);
            if (qrcodeBitmap != null) {
                qrcodeImage.setImageBitmap(qrcodeBitmap);
            }
        } else {
            if (qrcodeBitmap != null) {
                // Recycling frees the bitmap's pixel memory; nulling the field keeps a second
                // close from recycling it again.
                qrcodeBitmap.recycle();
                qrcodeBitmap = null;
            }
            qrcodeLayout.setVisibility(View.GONE);
        }

    }

    // Profile completeness: name, vehicle and plate count 20% each, examination info 40%
    private void updateProgress() {
        int progress = 0;
        if (hasName) {
            progress += 20;
        }
        if (hasVehicle) {
            progress += 20;
        }
        if (hasPlate) {
            progress += 20;
        }
        if (hasExamInfo) {
            progress += 40;
        }
        // Example: name and plate present with no vehicle or exam info gives 40%, shown in the
        // label; all four flags give 100 and hide the label.
        if (progress == 100) {
            percentLayout.setVisibility(View.INVISIBLE);
        } else {
            percentLayout.setVisibility(View.VISIBLE);
            percentText.setText(progress + "%");
        }
        // The host receives true only when the profile is complete.
        if (callback != null) {
            ((MainCallback) callback).getUserInfoStatus(progress == 100);
        }
    }

    private void startUpdateAnimation() {
        if (animating) return;
        LogUtils.e(TAG, "进入动画");
        // A new animation object is loaded on every tap that passes the guard.
        loadingAnimation = AnimationUtils.loadAnimation(QuameDexApplication.getContext(), R.anim.loading);
        interpolator = new LinearInterpolator();
        loadingAnimation.setInterpolator(interpolator);
        if (loadingAnimation != null && !loadingAnimation.hasStarted()) {
            updateIcon.startAnimation(loadingAnimation);
        }
        // The listener is attached after startAnimation and still catches onAnimationStart,
        // because a view animation begins on the next draw rather than during the call.
        loadingAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Results arrive through showInfo or showMessage via the presenter's main-thread handler.
        requestPersonalInfo();
    }

    private void requestPersonalInfo() {
        presenter.loadInfo();
    }

    @Override
    public void initViews(View view) {
        drivingLicenseView = (ProgressView) view.findViewById(R.id.driving_license_pv);
        driverLicenseView = (ProgressView) view.findViewById(R.id.driver_license_pv);
        insuranceView = (ProgressView) view.findViewById(R.id.insurance_pv);
        vehicleCheckText = (TextView) view.findViewById(R.id.month_vehicle_check);
        examinedText = (TextView) view.findViewById(R.id.month_vehicle_examined);
        insuranceText = (TextView) view.findViewById(R.id.month_vehicle_insurance);
        nameText = (TextView) view.findViewById(R.id.details_name);
        vehicleTypeText = (TextView) view.findViewById(R.id.vehicle_type);
        vehiclePlateText = (TextView) view.findViewById(R.id.vehicle_plate);
        vehicleIcon = (ImageView) view.findViewById(R.id.personal_vehicle_icon);
        phoneText = (TextView) view.findViewById(R.id.details_phone);
        logoutIcon = (ImageView) view.findViewById(R.id.details_logout);
        changeIcon = (ImageView) view.findViewById(R.id.personal_change);
        updateIcon = (ImageView) view.findViewById(R.id.personal_info_update);
        annualExamLayout = (RelativeLayout) view.findViewById(R.id.annual_examination_info_layout);
        havePersonalInfoLayout = (RelativeLayout) view.findViewById(R.id.have_personal_info_layout);
        noPersonalInfoLayout = (RelativeLayout) view.findViewById(R.id.no_personal_info_layout);
        qrcodeLayout = (RelativeLayout) view.findViewById(R.id.popup_qrcode_view);
        percentText = (TextView) view.findViewById(R.id.personal_percent);
        percentLayout = (RelativeLayout) view.findViewById(R.id.personal_info_complete_percent_layout);

        networkVersionText = (TextView) view.findViewById(R.id.vehicle_network_version);

        TextView closeView = (TextView) view.findViewById(R.id.close_view);
        view.findViewById(R.id.textView_version_local).setOnClickListener(this);
        qrcodeImage = (ImageView) view.findViewById(R.id.img_code);

        // Swallow touches so they don't reach views behind the QR code popup
        qrcodeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        nameText.setOnClickListener(this);
        havePersonalInfoLayout.setOnClickListener(this);
        noPersonalInfoLayout.setOnClickListener(this);
        changeIcon.setOnClickListener(this);
        updateIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        closeView.setOnClickListener(this);
        qrcodeLayout.setOnClickListener(this);

        // Built once here; showLoading shows it, and showMessage and dismissDialog dismiss it.
        // setCancellable(true) lets the user cancel it.
        progressHud = KProgressHUD.create(callback)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.loading))
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // Each bar starts empty out of 100 and labelled unapproved until refreshData or showInfo
        // fills it.
        resetProgressViews();
    }

    private void resetProgressViews() {
        drivingLicenseView.setMaxCount(100);
        drivingLicenseView.setCurrentCount(0);
        drivingLicenseView.setText(StringUtil.getResourceString(R.string.unapproved));

        driverLicenseView.setMaxCount(100);
        driverLicenseView.setCurrentCount(0);
        driverLicenseView.setText(StringUtil.getResourceString(R.string.unapproved));

        insuranceView.setMaxCount(100);
        insuranceView.setCurrentCount(0);
        insuranceView.setText(StringUtil.getResourceString(R.string.unapproved));
    }

    /**
     * Returns without changes while the fragment is detached or has no host callback. The name is
     * shown and counted only if it passes TextUtil.isEmptyOrNA; a name that fails this check
     * leaves the previous text in place. A usable avatar only prompts the host through
     * getUserHeadImage(-1); the image is not loaded here.
     */
    private void showNameInfo(String nameStr, String avatar, String phone) {
        LogUtils.logMessage("加载本地 " + nameStr + " " + avatar + " " + phone);
        if (getActivity() == null || callback == null) {
            return;
        }
        if (!TextUtil.isEmptyOrNA(nameStr)) {
            hasName = true;
            nameText.setText(nameStr);
        }
        if (!TextUtil.isEmptyOrNA(avatar) && callback != null) {
            ((MainCallback) callback).getUserHeadImage(-1);
        }
    }

    /**
     * The vehicle type needs brand name, model name and brand id all to pass TextUtil.isEmptyOrNA.
     * The brand icon URL is the image base URL plus "b", the brand id and ".jpg", so brand id 12
     * loads b12.jpg. The plate is judged on its own.
     */
    private void showVehicleInfo(String brandName, String modelName, String plateNo, String brandId) {
        LogUtils.logMessage("加载本地 " + brandName + " " + modelName + " " + plateNo + " " + brandId);
        if (getActivity() == null) {
            return;
        }
        if (!TextUtil.isEmptyOrNA(brandName) && !TextUtil.isEmptyOrNA(modelName) && !TextUtil.isEmptyOrNA(brandId)) {
            hasVehicle = true;
            vehicleTypeText.setText(brandName + " " + modelName);
            vehicleIcon.setVisibility(View.VISIBLE);
            String url = AppConstant.QuameDexUrl.getImageBaseUrl() + "b" + brandId + ".jpg";
            LogUtils.e(TAG, "汽车图标 " + url);
            Glide.with(this).load(url).into(vehicleIcon);
        } else {
            hasVehicle = false;
            vehicleTypeText.setText(StringUtil.getResourceString(R.string.no_vehicel_type));
            vehicleIcon.setVisibility(View.INVISIBLE);
        }
        hasPlate = !TextUtil.isEmptyOrNA(plateNo);
        vehiclePlateText.setText(hasPlate ? plateNo : StringUtil.getResourceString(R.string.no_license_plate));
        // The info layout shows if either the model name or the plate is usable, so a plate with
        // no brand still shows it, with the no-vehicle-type text in place of the type.
        boolean hasInfo = !TextUtil.isEmptyOrNA(modelName) || !TextUtil.isEmptyOrNA(plateNo);
        havePersonalInfoLayout.setVisibility(hasInfo ? View.VISIBLE : View.GONE);
        noPersonalInfoLayout.setVisibility(hasInfo ? View.GONE : View.VISIBLE);
    }

    /**
     * Three cases. The (-1, 0) marker shows unapproved with an empty bar and returns without
     * touching hasExamInfo. A remain of zero or less shows expired as a full 1-of-1 bar in the
     * warning colour. Otherwise the bar's maximum is total, its fill is the used part and its
     * score is remain truncated to int. Every case except the marker sets hasExamInfo.
     */
    private void setProgressView(ProgressView progressView, float total, float remain) {
        // Any other pair with total -1 falls through to the cases below; (-1, -1), for example,
        // shows expired.
        if (total == -1 && remain == 0) {
            progressView.setText(StringUtil.getResourceString(R.string.unapproved));
            progressView.setScore(-1);
            progressView.setMaxCount(0);
            progressView.setCurrentCount(0);
            progressView.refresh();
            return;
        }
        if (remain <= 0) {
            progressView.setText(StringUtil.getResourceString(R.string.expired));
            progressView.setScore(-1);
            progressView.setColor(warnColors[2]);
            progressView.setMaxCount(1);
            progressView.setCurrentCount(1);
        } else if (remain > 0) {
            // Example: total 12 and remain 3 give maximum 12, fill 9 and score 3; remain 15
            // against total 12 gives a negative used value, clamped to an empty fill.
            float used = total - remain;
            progressView.setMaxCount(total);
            progressView.setScore((int) remain);
            progressView.setColor(okColors[2]);
            if (used < 0) used = 0;
            progressView.setCurrentCount(used);
        }
        progressView.refresh();
        hasExamInfo = true;
    }

    /**
     * Empty: this view creates its presenter itself in onCreateView.
     */
    @Override
    public void setPresenter(PersonalDetailsContract.Presenter presenter) {
    }

    @Override
    public void showLoading() {
        if (progressHud != null) {
            progressHud.show();
        }
    }

    @Override
    public void showMessage(int resultCode) {
        if (progressHud != null) {
            progressHud.dismiss();
        }
        // Only ERROR_NOT_BOUND acts, and only when it differs from ERROR_GENERIC: the screen
        // switches to BindingRemindFragment and the host is told to log the user out. Other codes
        // only close the loading dialog.
        if (UserManager.ERROR_GENERIC != resultCode && UserManager.ERROR_NOT_BOUND == resultCode) {
            FragmentController.getInstance().showFragmentDefault(BindingRemindFragment.class);
            if (callback != null) {
                ((MainCallback) callback).userLogout();
            }
        }
    }

    @Override
    public void dismissDialog() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
        // Also shows a long toast saying the server connection failed.
        ToastManage.showToast(QuameDexApplication.getContext(), StringUtil.getResourceString(R.string.tv_connect_server_failed), Toast.LENGTH_LONG);
    }

    @Override
    public void showInfo(PersonalInfoBean bean) {
        // Server data overwrites the same bars and flags that refreshData set, and the percentage
        // is recomputed after all of them. Without examined info (dates that give no month counts)
        // the bars stay as they are.
        if (bean.getExaminedInfoBean() != null) {
            setProgressView(drivingLicenseView, bean.getExaminedInfoBean().getDrivingLicenseTotalTime(), bean.getExaminedInfoBean().getDrivingLicenseRemainTime());
            setProgressView(driverLicenseView, bean.getExaminedInfoBean().getDriverLicenseTotalTime(), bean.getExaminedInfoBean().getDriverLicenseRemainTime());
            setProgressView(insuranceView, bean.getExaminedInfoBean().getInsuranceTotalTime(), bean.getExaminedInfoBean().getInsuranceRemainTime());
        }
        showVehicleInfo(bean.getBrandname(), bean.getModelname(), bean.getLicenceno(), bean.getBrandid());
        showNameInfo(bean.getUserName(), bean.getAvatar(), null);
        updateProgress();
    }

    @Override
    public boolean isInputValid() {
        // Always reports valid.
        return true;
    }

    @Override
    public void onDestroyView() {
        // Releasing first drops any queued showInfo or showMessage posts, so none of them runs
        // against views being torn down.
        presenter.release();
        UpgradeUtil.stopUpgrade(upgradeSession);
        super.onDestroyView();
        // Closes the page tracking begun in onCreateView.
        DFAgent.onPageEnd(QuameDexApplication.getContext(), "个人中心界面");
    }
}
