/*
 * Shows a driving evaluation screen with per-day trip figures, a driving grade with insurance
 * discount badges, and an ad panel with a QR code. On creation the views are bound and zeroed, and
 * then two loads start. The presenter loads the initial day's figures and calls back into the View
 * methods. UserManager separately fetches the grade and discount through its own callback. The
 * left and right arrows move currentTime by one day and ask the presenter again. Ad data and the
 * highest grade tier reached are kept in preferences, so initViews can restore the ad panel before
 * any reply arrives, and the stored tier can only rise.
 */
package com.quamedex.dofunassistant.main.module.evaluation.ui.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamedex.dofunassistant.main.QuameDexApplication;
import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.base.BaseFragment;
import com.quamedex.dofunassistant.main.base.DrivingEvaluationParam;
import com.quamedex.dofunassistant.main.base.IUserManager;
import com.quamedex.dofunassistant.main.manager.UserManager;
import com.quamedex.dofunassistant.main.module.evaluation.bean.DrivingEvaluationBean;
import com.quamedex.dofunassistant.main.module.evaluation.bean.NorreLixAdBean;
import com.quamedex.dofunassistant.main.module.evaluation.contract.DrivingEvaluationContract;
import com.quamedex.dofunassistant.main.module.evaluation.presenter.DrivingEvaluationPresenter;
import com.quamedex.dofunassistant.main.module.evaluation.ui.view.CustomTextView;
import com.quamedex.dofunassistant.main.ui.RoundCornerRelativeLayout;
import com.quamedex.dofunassistant.main.utils.DFAgent;
import com.quamedex.dofunassistant.main.utils.DateUtils;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.OkHttpUtils;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;
import com.quamedex.dofunassistant.main.utils.StringUtil;
import com.quamedex.dofunassistant.main.utils.TextUtil;
import com.quamedex.dofunassistant.main.utils.ToolsUtils;
import com.quamedex.dofunassistant.main.utils.toast.ToastManage;
import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Acts as the View half of the evaluation contract and handles every click itself; the null checks
 * on progressHud keep contract callbacks from touching it after onDestroyView has cleared it.
 */
public class DrivingEvaluationFragment extends BaseFragment implements View.OnClickListener, DrivingEvaluationContract.View {

    private static final String TAG = "DrivingEvaluationFragment";

    private DrivingEvaluationPresenter presenter;

    private View rootView;

    private ImageView switchLeft, switchRight;
    private TextView datetime;
    private CustomTextView score, award, kilometer, driveTime, kilometerPerHour;
    private TextView money;

    private CustomTextView sharpTurn, rapidAcceleration, rapidDeceleration;
    private CustomTextView discountAValue;
    private CustomTextView discountBcValue;
    private CustomTextView discountDeValue;
    private ImageView discountDe;
    private ImageView discountBc;
    private ImageView discountA;
    private ImageView discountBlackDe;
    private ImageView discountBlackBc;
    private ImageView discountBlackA;
    private TextView levelValue;
    private TextView showLevel;
    private TextView thirtyDay;
    private TextView driveLevel;
    private ImageView insurancePremium;
    private TextView insurance;
    private CustomTextView insuranceDiscount;

    private ImageView explain;
    private RoundCornerRelativeLayout norrelixDetails;
    private RoundCornerRelativeLayout norrelixAd;
    private RelativeLayout networkInvalid;
    private TextView userNumber;
    private ImageView qrcode;
    private RelativeLayout adLayout;
    private KProgressHUD progressHud;

    /**
     * Offset in milliseconds from the initially shown day, moved in steps of 86400000 ms (one day)
     * by the arrows; 0 is the initial day, which isZeroDate labels with the yesterday string. For
     * example, two left clicks give -172800000.
     */
    private long currentTime;

    private static final int TYPE_NONE = 0;
    private static final int TYPE_FIRST = 1;
    private static final int TYPE_SECOND = 2;

    /**
     * Grade letters from the server; A, B with C, and D with E form the three badge columns, and
     * the highest column reached is stored as A, B or C under The_Highest_Level.
     */
    private static final String GRADE_A = "A";
    private static final String GRADE_B = "B";
    private static final String GRADE_C = "C";
    private static final String GRADE_D = "D";
    private static final String GRADE_E = "E";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with onPageEnd in onDestroyView under the same page name, so each created view
        // reports one page visit.
        DFAgent.onPageStart(QuameDexApplication.getContext(), "驾驶评测界面");
        rootView = inflater.inflate(R.layout.fragment_driving_evaluation, null, false);
        initViews(rootView);
        // Must follow initViews because it writes to the fields found there; it shows zeros until
        // the presenter's first reply.
        resetScores();
        presenter = new DrivingEvaluationPresenter(QuameDexApplication.getContext(), this);
        // Uses offset 0, the same as currentTime's starting value, so the date label and the
        // loaded data agree until an arrow is clicked.
        presenter.loadEvaluation(DateUtils.formatDayOffset(0L));
        // The grade fetch does not depend on the day shown; it runs once per view creation and not
        // on arrow clicks.
        loadEvaluation();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks connectivity each time the page resumes, so the offline banner comes back even
        // after the user closed it if the device is still offline.
        if (!OkHttpUtils.isNetworkConnected(getActivity())){
            networkInvalid.setVisibility(View.VISIBLE);
        } else {
            networkInvalid.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Same check as onResume, run when the fragment becomes visible.
        if (!OkHttpUtils.isNetworkConnected(getActivity())){
            networkInvalid.setVisibility(View.VISIBLE);
        } else {
            networkInvalid.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Left empty because the presenter is built directly in onCreateView with this fragment; any
     * presenter passed here is ignored.
     */
    @Override
    public void setPresenter(DrivingEvaluationContract.Presenter presenter) {

    }

    @Override
    public void showLoading() {
        // Guarded because onDestroyView sets progressHud to null.
        if (progressHud != null) progressHud.show();
    }

    @Override
    public void showEvaluation(DrivingEvaluationBean bean) {
        if (progressHud != null) progressHud.dismiss();
        bindScoreViews(bean);
    }

    @Override
    public void showAd(NorreLixAdBean bean) {
        // Returns without touching any view when there is no URL, so the cached ad restored in
        // initViews stays on screen.
        if (bean == null || TextUtils.isEmpty(bean.getUrl())) return;
        userNumber.setText(String.valueOf(bean.getUsers()));
        // Uses the same 140 size as the cached restore in initViews.
        Bitmap bitmap = ToolsUtils.createQrCode(bean.getUrl(), 140);
        // These keys are read back in initViews, so the next view creation can show the ad before
        // the network answers.
        PreferencesUtils.putString(QuameDexApplication.getContext(), "Accident_Insurance_Url", bean.getUrl());
        PreferencesUtils.putInt(QuameDexApplication.getContext(), "vehicle_users_number", bean.getUsers());
        adLayout.setVisibility(View.VISIBLE);
        qrcode.setImageBitmap(bitmap);
        // An overall of 0 leaves the previous money text in place; otherwise it is shown divided
        // by 100000000 with two decimals, so 250000000 becomes "2.50".
        if (bean.getOverall() != 0) {
            PreferencesUtils.putLong(QuameDexApplication.getContext(), "safeguard_money", bean.getOverall());
            money.setText(String.format("%.2f",bean.getOverall() / 100000000f));
        }
    }

    @Override
    public void showMessage(String message) {
        if (progressHud != null) progressHud.dismiss();
        // The exact text 无数据 means the day has no data: the figures are zeroed instead of showing
        // a toast, so the previous day's numbers do not linger.
        if (message.equals("无数据")) {
            resetScores();
        } else {
            ToastManage.showToast(QuameDexApplication.getContext(), message, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void hideLoading() {
        // Besides dismissing the spinner, this also shows the connection-failure toast, so it
        // serves as the failure path rather than a plain hide.
        if (progressHud != null) progressHud.dismiss();
        ToastManage.showToast(QuameDexApplication.getContext(), StringUtil.getResourceString(R.string.tv_connect_server_failed), Toast.LENGTH_LONG);
    }

    @Override
    public void initViews(View v) {
        switchLeft = v.findViewById(R.id.imageView_switch_left);
        switchRight = v.findViewById(R.id.imageView_switch_right);
        datetime = v.findViewById(R.id.textView_datetime);
        score = v.findViewById(R.id.textview_score);
        award = v.findViewById(R.id.textview_award);
        kilometer = v.findViewById(R.id.textView_kilometer);
        driveTime = v.findViewById(R.id.textview_drive_time);
        kilometerPerHour = v.findViewById(R.id.textView_kilometer_hour);
        rapidAcceleration = v.findViewById(R.id.textView_rapid_acceleration);
        rapidDeceleration = v.findViewById(R.id.textView_rapid_deceleration);
        sharpTurn = v.findViewById(R.id.textView_sharp_turn);

        discountDe = v.findViewById(R.id.discount_de);
        discountBc = v.findViewById(R.id.discount_bc);
        discountA = v.findViewById(R.id.discount_a);
        discountBlackDe = v.findViewById(R.id.discount_black_de);
        discountBlackBc = v.findViewById(R.id.discount_black_bc);
        discountBlackA = v.findViewById(R.id.discount_black_a);
        discountDeValue = v.findViewById(R.id.discount_de_value);
        discountBcValue = v.findViewById(R.id.discount_bc_value);
        discountAValue = v.findViewById(R.id.discount_a_value);
        levelValue = v.findViewById(R.id.textview_level_value);
        showLevel = v.findViewById(R.id.textview_show_level);
        thirtyDay = v.findViewById(R.id.textview_30day);
        driveLevel = v.findViewById(R.id.textview_drive_level);
        insurancePremium = v.findViewById(R.id.imageView_insurance_premium);
        insurance = v.findViewById(R.id.textview_insurance);
        insuranceDiscount = v.findViewById(R.id.textview_insurance_discount);

        explain = v.findViewById(R.id.imageview_driving_evaluation_explain);
        norrelixDetails = v.findViewById(R.id.norrelix_details);
        // The close button lives inside the details panel and is looked up relative to it.
        ImageView close = norrelixDetails.findViewById(R.id.norrelix_details_close);
        norrelixAd = v.findViewById(R.id.norrelix_ad);
        userNumber = norrelixAd.findViewById(R.id.textview_user_number);
        qrcode = norrelixAd.findViewById(R.id.norrelix_qrcode);
        money = norrelixAd.findViewById(R.id.textview_money);
        adLayout = norrelixAd.findViewById(R.id.layout_norrelix_layout);
        networkInvalid = v.findViewById(R.id.norrelix_network_invalid);
        // Both banner buttons are routed through onClick.
        networkInvalid.findViewById(R.id.norrelix_close).setOnClickListener(this);
        networkInvalid.findViewById(R.id.norrelix_open_network).setOnClickListener(this);
        // Built once per view and cleared in onDestroyView; cancellable, so the user can dismiss
        // it while a load is still running.
        progressHud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.loading))
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        switchLeft.setOnClickListener(this);
        switchRight.setOnClickListener(this);
        explain.setOnClickListener(this);
        close.setOnClickListener(this);
        norrelixAd.findViewById(R.id.norrelix_ad_close).setOnClickListener(this);

        // Restores the ad cached by showAd before any network reply; with no cached URL the ad
        // layout keeps its inflated visibility.
        String url =  PreferencesUtils.getStringOrDefault(QuameDexApplication.getContext(), "Accident_Insurance_Url", null);
        if (!TextUtils.isEmpty(url)) {
            Bitmap bitmap = ToolsUtils.createQrCode(url,140);
            qrcode.setImageBitmap(bitmap);
            adLayout.setVisibility(View.VISIBLE);
        }
        // Shows 0 when no user count has been cached yet.
        userNumber.setText(String.valueOf(PreferencesUtils.getIntOrDefault(QuameDexApplication.getContext(), "vehicle_users_number",0)));
        // The if covers only the next statement; a cached 0 leaves the money text as laid out.
        if (PreferencesUtils.getLongOrDefault(QuameDexApplication.getContext(), "safeguard_money",0) != 0)
        money.setText( String.format("%.2f",(PreferencesUtils.getLongOrDefault(QuameDexApplication.getContext(), "safeguard_money",0) / 100000000f)));
    }

    /**
     * 绑定评测页面数据(不包含保险评价部分)
     */
    private void bindScoreViews(DrivingEvaluationBean bean) {
        // Each figure is overwritten only when the server value is present and not NA, so a
        // missing field keeps whatever was shown before, such as the previous day's value.
        if (!TextUtil.isEmptyOrNA(bean.getScore())) {
            score.setText(bean.getScore());
        }

        if (!TextUtil.isEmptyOrNA(bean.getTobay())) {
            award.setText(bean.getTobay());
        }

        // Duration and mileage are both required because the speed is derived from the two.
        if (!(TextUtil.isEmptyOrNA(bean.getDuration()) || TextUtil.isEmptyOrNA(bean.getMileage()))) {
            // Duration is read as minutes and turned into seconds here; minutes and hours are then
            // derived back from the seconds.
            double duration = Double.valueOf(bean.getDuration()) * 60;
            double durationMin = duration / 60d;
            double durationHour = durationMin / 60d;

            double mileage = Double.valueOf(bean.getMileage());
            // Worked example: a duration of "90.5" gives 5430 s, 90.5 min and 1.508 h, shown as
            // "1:30:30". The parts are not zero-padded, unlike the "00:00:00" set by resetScores.
            String hms = (int) durationHour + ":" + (int) (durationMin % 60d) + ":" + (int) (duration % 60d);
            driveTime.setText(hms);
            kilometer.setText(String.valueOf(mileage));
            // Average speed is truncated to an int: 45 km over 1.508 h gives 29.
            kilometerPerHour.setText(String.valueOf((int)(mileage / durationHour)));
        }

        if (!TextUtil.isEmptyOrNA(bean.getRapidacce())) {
            rapidAcceleration.setText(bean.getRapidacce());
        }

        if (!TextUtil.isEmptyOrNA(bean.getRapiddece())) {
            rapidDeceleration.setText(bean.getRapiddece());
        }

        if (!TextUtil.isEmptyOrNA(bean.getSharpturn())) {
            sharpTurn.setText(bean.getSharpturn());
        }
    }

    /**
     * Fetches grade and discount for this device through UserManager rather than the presenter.
     * Errors are ignored, so the grade, discount and badge views keep their layout or earlier
     * state.
     */
    private void loadEvaluation() {
        UserManager.getInstance().fetchDrivingEvaluation(
                new DrivingEvaluationParam.Builder().loadDeviceId().build(),
                new IUserManager.DrivingEvaluationCallback() {
                    @Override
                    public void onSuccess(DrivingEvaluationBean bean) {
                        applyDrivingGrade(bean);
                    }

                    @Override
                    public void onError(int code) {
                    }
                },
                true
        );
    }

    /**
     * 应用驾驶评级
     */
    private void applyDrivingGrade(DrivingEvaluationBean bean) {
        /*
         评级和保险折扣
         */
        String grade = bean.getGrade();
        // The default "0" means no tier has been recorded yet.
        String preGrade = PreferencesUtils.getStringOrDefault(QuameDexApplication.getContext(), "The_Highest_Level", "0");
        String discount = bean.getDiscount();
        String discount_url = bean.getDiscount_url();

        // An empty or "0" discount is shown as plain text with 0.
        if (TextUtils.isEmpty(discount) || "0".equals(discount)) {
            insuranceDiscount.setText(StringUtil.formatResourceString(R.string.insurance_discount, "0"));
        } else {
            /*
                折扣数字以较大字体显示
             */
            String content = StringUtil.formatResourceString(R.string.insurance_discount, discount);
            int length = content.length();
            // Spans are placed at the first occurrence of the discount text: the text before it at
            // w_20, the digits at w_40 and the rest at w_20.
            int position = content.indexOf(discount);
            SpannableString span = new SpannableString(content);
            int len = discount.length();

            span.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.w_20)), 0, position, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置字体大小
            span.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.w_40)), position, position + len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置字体大小
            span.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.w_20)), position + len, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小
            insuranceDiscount.setText(span);
        }

        /*
        保险二维码：有地址时显示二维码图片。
         */
        if (!TextUtils.isEmpty(discount_url) && !discount_url.equals("0")) {
            // No code hides these views again, so once a URL arrives the QR code stays visible
            // with its last image.
            insurancePremium.setVisibility(View.VISIBLE);
            insurance.setVisibility(View.VISIBLE);
            Bitmap codeBitmap = ToolsUtils.createQrCode(discount_url, (int) QuameDexApplication.getContext().getResources().getDimension(R.dimen.w_230));
            if (codeBitmap != null) {
                insurancePremium.setImageBitmap(codeBitmap);
            }
        }

        // Grades "0", "N", empty or NA show the prompt views instead of the grade text.
        if (!TextUtil.isEmptyOrNA(grade) && !"0".equals(grade) && !"N".equals(grade)) {
            String content = StringUtil.formatResourceString(R.string.driving_level_value, grade);
            levelValue.setText(content);
            showLevel.setVisibility(View.INVISIBLE);
            thirtyDay.setVisibility(View.INVISIBLE);
            levelValue.setVisibility(View.VISIBLE);
            driveLevel.setVisibility(View.VISIBLE);
        } else {
            showLevel.setVisibility(View.VISIBLE);
            thirtyDay.setVisibility(View.VISIBLE);
            levelValue.setVisibility(View.INVISIBLE);
            driveLevel.setVisibility(View.INVISIBLE);
        }

        /*
           黑标，彩标控制
           preGrade为曾达到的最高级别（A、B、C三档）：未记录时按当前评级初始化，当前评级更高时更新。
         */
        if ("0".equals(preGrade) && !"0".equals(grade)) {
            // Runs only when no tier is stored: A maps to A, B or C to B, and D or E to C. Each is
            // written to the local variable and to preferences, so the branches below see the new
            // tier at once. Other grades, such as N, store nothing.
            if (GRADE_A.equals(grade)) {
                preGrade = GRADE_A;
                PreferencesUtils.putString(QuameDexApplication.getContext(), "The_Highest_Level", "A");
            } else if (GRADE_B.equals(grade) || GRADE_C.equals(grade)) {
                preGrade = GRADE_B;
                PreferencesUtils.putString(QuameDexApplication.getContext(), "The_Highest_Level", "B");
            } else if (GRADE_D.equals(grade) || GRADE_E.equals(grade)) {
                preGrade = GRADE_C;
                PreferencesUtils.putString(QuameDexApplication.getContext(), "The_Highest_Level", "C");
            }
        }

        // Tier A shows all three discount values and black badges, and the current grade picks
        // which coloured badge covers its black one. No branch ever stores a tier lower than the
        // one read, so the stored tier only rises.
        if(GRADE_A.equals(preGrade)){
            discountAValue.setVisibility(View.VISIBLE);
            discountBcValue.setVisibility(View.VISIBLE);
            discountDeValue.setVisibility(View.VISIBLE);
            discountBlackA.setVisibility(View.VISIBLE);
            discountBlackBc.setVisibility(View.VISIBLE);
            discountBlackDe.setVisibility(View.VISIBLE);
            // A grade matching no case leaves the coloured badges in their earlier state.
            switch (grade) {
                case GRADE_A:
                    discountA.setVisibility(View.VISIBLE);
                    discountBc.setVisibility(View.INVISIBLE);
                    discountDe.setVisibility(View.INVISIBLE);
                    break;
                case GRADE_B:
                case GRADE_C:
                    discountA.setVisibility(View.INVISIBLE);
                    discountBc.setVisibility(View.VISIBLE);
                    discountDe.setVisibility(View.INVISIBLE);
                    break;
                case GRADE_D:
                case GRADE_E:
                    discountA.setVisibility(View.INVISIBLE);
                    discountBc.setVisibility(View.INVISIBLE);
                    discountDe.setVisibility(View.VISIBLE);
                    break;
            }
        }else if(GRADE_B.equals(preGrade)){
            // Tier B hides the A column unless the current grade is A, which also stores tier A
            // for the next call; the local preGrade is not changed. Example: a first result of C
            // stores B, then lands here, where case C colours the B/C badge.
            discountBcValue.setVisibility(View.VISIBLE);
            discountDeValue.setVisibility(View.VISIBLE);
            discountBlackBc.setVisibility(View.VISIBLE);
            discountBlackDe.setVisibility(View.VISIBLE);
            switch (grade) {
                case GRADE_A:
                    PreferencesUtils.putString(QuameDexApplication.getContext(), "The_Highest_Level", "A");
                    discountA.setVisibility(View.VISIBLE);
                    discountAValue.setVisibility(View.VISIBLE);
                    discountBc.setVisibility(View.INVISIBLE);
                    discountDe.setVisibility(View.INVISIBLE);
                    break;
                case GRADE_B:
                case GRADE_C:
                    discountA.setVisibility(View.INVISIBLE);
                    discountBlackA.setVisibility(View.INVISIBLE);
                    discountAValue.setVisibility(View.INVISIBLE);
                    discountBc.setVisibility(View.VISIBLE);
                    discountDe.setVisibility(View.INVISIBLE);
                    break;
                case GRADE_D:
                case GRADE_E:
                    discountA.setVisibility(View.INVISIBLE);
                    discountBlackA.setVisibility(View.INVISIBLE);
                    discountAValue.setVisibility(View.INVISIBLE);
                    discountBc.setVisibility(View.INVISIBLE);
                    discountDe.setVisibility(View.VISIBLE);
                    break;
            }
        }else if(GRADE_C.equals(preGrade)){
            // Tier C shows only the D/E column by default. Grade A stores tier A and grade B or C
            // stores tier B; in the B or C case the B/C column is revealed right away.
            discountDeValue.setVisibility(View.VISIBLE);
            discountBlackDe.setVisibility(View.VISIBLE);
            switch (grade) {
                case GRADE_A:
                    PreferencesUtils.putString(QuameDexApplication.getContext(), "The_Highest_Level", "A");
                    discountA.setVisibility(View.VISIBLE);
                    discountBc.setVisibility(View.INVISIBLE);
                    discountDe.setVisibility(View.INVISIBLE);
                    break;
                case GRADE_B:
                case GRADE_C:
                    PreferencesUtils.putString(QuameDexApplication.getContext(), "The_Highest_Level", "B");
                    discountA.setVisibility(View.INVISIBLE);
                    discountBlackA.setVisibility(View.INVISIBLE);
                    discountAValue.setVisibility(View.INVISIBLE);
                    discountBcValue.setVisibility(View.VISIBLE);
                    discountBc.setVisibility(View.VISIBLE);
                    discountDe.setVisibility(View.INVISIBLE);
                    break;
                case GRADE_D:
                case GRADE_E:
                    discountA.setVisibility(View.INVISIBLE);
                    discountBlackA.setVisibility(View.INVISIBLE);
                    discountAValue.setVisibility(View.INVISIBLE);
                    discountBc.setVisibility(View.INVISIBLE);
                    discountBlackBc.setVisibility(View.INVISIBLE);
                    discountBcValue.setVisibility(View.INVISIBLE);
                    discountDe.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Zeroes the trip figures and the discount text only; grade text, badges, QR codes and ad are
     * left as they are.
     */
    private void resetScores() {
        score.setText(String.valueOf(0));
        driveTime.setText("00:00:00");
        kilometer.setText(String.valueOf(0));
        award.setText(String.valueOf(0));
        kilometerPerHour.setText(String.valueOf(0));
        rapidAcceleration.setText(String.valueOf(0));
        rapidDeceleration.setText(String.valueOf(0));
        sharpTurn.setText(String.valueOf(0));
        insuranceDiscount.setText(StringUtil.formatResourceString(R.string.insurance_discount, "0"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_switch_left:
                DFAgent.onEvent(QuameDexApplication.getContext(), "点击查看驾驶评测前一天数据");
                // Steps back one day in milliseconds; from 0 this gives -86400000.
                currentTime -= 86400000L;
                String previousDay = DateUtils.formatDayOffset(currentTime);
                // Offset 0 is labelled with the yesterday string, and any other offset with the
                // formatted day, which is also what the presenter receives.
                datetime.setText(isZeroDate(currentTime) ? StringUtil.getResourceString(R.string.yesterday) : previousDay);
                presenter.loadEvaluation(previousDay);
                break;

            case R.id.imageView_switch_right:
                DFAgent.onEvent(QuameDexApplication.getContext(), "点击查看驾驶评测后一天数据");
                currentTime += 86400000L;
                String nextDay = DateUtils.formatDayOffset(currentTime);
                // A result of "0" undoes the step, so currentTime, the label and the loaded data
                // stay on the current day.
                if (nextDay.equals("0")) {
                    currentTime -= 86400000L;
                } else {
                    datetime.setText(isZeroDate(currentTime) ? StringUtil.getResourceString(R.string.yesterday) : nextDay);
                    presenter.loadEvaluation(nextDay);
                }
                break;

            case R.id.imageview_driving_evaluation_explain:
                setDetailsVisible(true);
                break;

            case R.id.norrelix_details_close:
                setDetailsVisible(false);
                break;

            case R.id.norrelix_close:
                hideNetworkInvalid();
                break;

            case R.id.norrelix_open_network:
                openWirelessSettings();
                break;

            case R.id.norrelix_ad_close:
                hideAdBanner();
                break;
        }
    }

    private void openWirelessSettings() {
        Intent intent;
        // Above API level 10 the wireless settings action is used; older devices get an explicit
        // component in the system Settings app.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(component);
        }
        startActivity(intent);

    }

    private void hideNetworkInvalid() {
        // The banner can reappear on the next onResume or onVisible if the device is still
        // offline.
        networkInvalid.setVisibility(View.INVISIBLE);
    }

    private void setDetailsVisible(boolean visible) {
        if (visible) {
            // INVISIBLE keeps the panel's layout space, so the surrounding views do not shift when
            // it toggles.
            norrelixDetails.setVisibility(View.VISIBLE);
        } else {
            norrelixDetails.setVisibility(View.INVISIBLE);
        }
    }

    private void hideAdBanner() {
        // GONE removes the ad's space. Nothing in this class shows norrelixAd again, so it stays
        // hidden until the view is recreated.
        norrelixAd.setVisibility(View.GONE);
    }

    private boolean isZeroDate(long date) {
        // Logs the offset in minutes; the result is true only for the initial day.
        LogUtils.e(TAG, "时间 " + (date / 1000 / 60));
        return date == 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.e(TAG, "onDestroyView");
        // The spinner is dismissed before the reference is cleared so it is not left on screen;
        // the cleared reference makes the guarded callbacks skip it until initViews builds a new
        // one.
        progressHud.dismiss();
        progressHud = null;
        DFAgent.onPageEnd(QuameDexApplication.getContext(), "驾驶评测界面");
    }
}
