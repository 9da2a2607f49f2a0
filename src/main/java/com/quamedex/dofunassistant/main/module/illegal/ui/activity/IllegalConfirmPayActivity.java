/*
 * Shows the QR-code payment window for the violations passed in the "list" extra. onCreate sums
 * the service fees and fines, shows the count and total, and asks the presenter to submit them.
 * The presenter then drives the window through showLoading, hideLoading, showNoNetwork and
 * showQrCodes, whose type switches between the code, success and error layouts. After a payment
 * succeeds, a four-second countdown or the close button finishes the window with result 108 and
 * isPaySuccess set. onDestroy stops the timers the window and presenter started.
 */
package com.quamedex.dofunassistant.main.module.illegal.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfo;
import com.quamedex.dofunassistant.main.module.illegal.contract.IllegalConfirmPayContract;
import com.quamedex.dofunassistant.main.module.illegal.presenter.IllegalConfirmPayPresenter;
import com.quamedex.dofunassistant.main.utils.DFAgent;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.toast.ToastManage;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：违章缴费的确认扫码支付窗口
 */

public class IllegalConfirmPayActivity extends Activity implements IllegalConfirmPayContract.View, View.OnClickListener {

    private static final String logTag = "IllegalConfirmPayActivity";

    /**
     * Created during field initialization, before onCreate; the presenter's constructor calls
     * setPresenter on this window, which assigns this same instance.
     */
    private IllegalConfirmPayContract.Presenter presenter = new IllegalConfirmPayPresenter(this, this);
    /**
     * Drops trailing zeros and keeps at most two decimals, e.g. 320.50 shows as "320.5" and 320.0
     * as "320".
     */
    private DecimalFormat moneyFormat = new DecimalFormat("#.##");

    private List<IllegalInfo> illegalInfoList = new ArrayList<>();
    private double totalAmount = 0d; //总的金额

    private boolean paySuccess = false; //支付成功标志位
    private CountDownTimer successCountdown; //支付成功倒计时
    /**
     * Never changed in this class, so retries pass false.
     */
    boolean retryFlag = false; //重新提交时传给presenter的标志

    ImageView closeButton; //关闭按钮
    TextView severalSingleText; //XX单
    TextView scanCodeText; //扫码文字
    ImageView wechatCodeImage; //微信二维码
    ImageView aliCodeImage; //支付宝二维码

    RelativeLayout codeLayout; //二维码所在父布局
    RelativeLayout paySuccessLayout;
    RelativeLayout payServiceErrorLayout;
    TextView tryAgainServiceText;

    RelativeLayout confirmPayDialogLayout;
    RelativeLayout priceLayout;
    TextView paySuccessCountdownText;

    private KProgressHUD progressHud; //加载提示框

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e(logTag, "onCreate()");
        DFAgent.onPageStart(this, "违章确认支付界面");
        setFinishOnTouchOutside(false); //点击区域外不关闭本窗口
        setContentView(R.layout.dialog_illegal_confirm_pay);
        // Views must be bound before updateTotal, which writes to the count and price texts.
        bindViews();
        bindClickListeners();

        // This local list shadows the field; updateTotal copies its items into the field, which
        // the retry buttons later resubmit.
        ArrayList<IllegalInfo> illegalInfoList = getIntent().getParcelableArrayListExtra("list");
        updateTotal(illegalInfoList);
        // Submits at once, so loading begins as soon as the window opens.
        presenter.submitPayment(false, illegalInfoList, totalAmount);
    }

    /**
     * 倒序取列表最后6条
     *
     * @param list 原始list
     * @return 倒序后的最后6条
     */
    private List<IllegalInfo> takeLastSix(List<IllegalInfo> list) {
        List<IllegalInfo> toList = new ArrayList<>();
        // Walks downward from the last index for six steps, e.g. size 8 yields indices 7, 6, 5, 4,
        // 3 and 2, newest first.
        for (int i = list.size() - 1; i >= list.size() - 6; i--) {
            toList.add(list.get(i));
        }
        return toList;
    }

    private List<IllegalInfo> emptyList(List<IllegalInfo> list) {
        List<IllegalInfo> newList = new ArrayList<>();
        for (IllegalInfo i : list) {

        }
        return newList;
    }

    /**
     * 更新待支付总金额和提交单号显示
     *
     * @param infoList 违章数据列表
     */
    public void updateTotal(List<IllegalInfo> infoList) {
        // A null or empty list leaves the total at zero and the texts as laid out.
        if (infoList != null && infoList.size() > 0) {
            totalAmount = 0d;
            int size = infoList.size();
            for (int i = 0; i < size; i++) {
                IllegalInfo illegalInfo = infoList.get(i);
                // Each item adds its service fee plus fine, e.g. (10 + 200) and (10 + 100) give
                // 320, shown as "¥320".
                totalAmount += illegalInfo.getServiceFee() + illegalInfo.getFine();
                illegalInfoList.add(illegalInfo);
            }
            severalSingleText.setText(String.format(getString(R.string.all_single), illegalInfoList.size()));
            scanCodeText.setText("¥" + moneyFormat.format(totalAmount));
        }
    }

    @Override
    public void initViews(View view) {

    }


    public void bindViews() {
        //绑定UI控件
        closeButton = (ImageView) findViewById(R.id.imageView_close);
        severalSingleText = (TextView) findViewById(R.id.textView_several_single);
        scanCodeText = (TextView) findViewById(R.id.textView_scan_code);
        wechatCodeImage = (ImageView) findViewById(R.id.img_wechat_code);
        aliCodeImage = (ImageView) findViewById(R.id.img_ali_code);

        codeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_code);
        paySuccessLayout = (RelativeLayout) findViewById(R.id.relativeLayout_pay_success);
        payServiceErrorLayout = (RelativeLayout) findViewById(R.id.relativeLayout_pay_service_error);
        tryAgainServiceText = (TextView) findViewById(R.id.textView_try_again_service);

        confirmPayDialogLayout = (RelativeLayout) findViewById(R.id.relativeLayout_dialog_confirm_pay);
        paySuccessCountdownText = (TextView) findViewById(R.id.tv_pay_success_countdown);
        priceLayout = (RelativeLayout) findViewById(R.id.relativelayout_price);

        // Cancellable, so the user can dismiss the spinner with back while codes load;
        // showQrCodes, hideLoading and showNoNetwork also dismiss it.
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.qrcode_loading))
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        bindClickListeners();
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // In Android a null listener still makes the view clickable, so taps on the dialog body
        // are consumed with no action.
        confirmPayDialogLayout.setOnClickListener(null);
        // clickListener is set by a field initializer, so it already exists when this runs from
        // onCreate.
        tryAgainServiceText.setOnClickListener(clickListener);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_close:
                // Only a paid window returns result 108; otherwise finish leaves the default
                // cancelled result.
                if (paySuccess) {
                    LogUtils.e(logTag, "支付成功，准备回调setResult(108)");
                    Intent intent = new Intent();
                    intent.putExtra("isPaySuccess", true);
                    setResult(108, intent);
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 支付成功倒计时4s
     */
    private void startCountdown() {
        // 4000 ms with a 1000 ms tick; the seconds text truncates, e.g. 3999 ms left shows "
        // (3s)".
        successCountdown = new CountDownTimer(4 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                paySuccessCountdownText.setText("  (" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                // Mirrors the close button: result 108 with isPaySuccess only after success, then
                // finish.
                if (paySuccess) {
                    LogUtils.e(logTag, "支付成功，准备回调setResult(108)");
                    Intent intent = new Intent();
                    intent.putExtra("isPaySuccess", true);
                    setResult(108, intent);
                }
                finish();
            }
        }.start();
    }

    @Override
    public void closeScreen() {
        LogUtils.e(this.logTag, "closeScreen()");
        finish();
    }

    @Override
    public void setPresenter(IllegalConfirmPayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showNoNetwork() {
        // Dismisses the spinner that submitPayment showed just before its network check.
        if (progressHud != null) progressHud.dismiss();
        //无网络
        //Toast无网络
        ToastManage.show(this, getString(R.string.network_not_connected), Toast.LENGTH_LONG);

        // Swaps the code area for the error layout, whose retry text resubmits through
        // clickListener.
        codeLayout.setVisibility(View.INVISIBLE);
        payServiceErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        if (progressHud != null) progressHud.show();
    }

    @Override
    public void hideLoading() {
        if (progressHud != null) progressHud.dismiss();
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // No action is attached to this id.
                case R.id.textView_pay_problem:
                    break;
                case R.id.textView_try_again:
                case R.id.textView_try_again_service:
                    // Resubmits the list and total gathered in onCreate.
                    presenter.submitPayment(retryFlag, illegalInfoList, totalAmount);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void showQrCodes(int showType, Bitmap wechatBitmap, Bitmap aliBitmap) {
        if (progressHud != null) progressHud.dismiss();


        // Every layout is hidden first so each type shows at most one of them; types 2 and 3 and
        // unknown values leave all three hidden.
        codeLayout.setVisibility(View.INVISIBLE);
        paySuccessLayout.setVisibility(View.INVISIBLE);
        payServiceErrorLayout.setVisibility(View.INVISIBLE);

        switch (showType) {
            case 0: //扫码
                codeLayout.setVisibility(View.VISIBLE);
                // Null or recycled bitmaps are skipped, keeping whatever image the view already
                // had.
                if (wechatBitmap != null && !wechatBitmap.isRecycled()) {
                    wechatCodeImage.setImageBitmap(wechatBitmap);
                }

                if (aliBitmap != null && !aliBitmap.isRecycled()) {
                    aliCodeImage.setImageBitmap(aliBitmap);
                }
                break;
            case 1: //支付成功，显示成功视图，4s倒计时后关闭
                paySuccessLayout.setVisibility(View.VISIBLE);
                // paySuccess is set before the countdown starts, so its onFinish and the close
                // button both report success.
                priceLayout.setVisibility(View.INVISIBLE);
                paySuccess = true;
                startCountdown();
                break;
            case 2:
                break;
            case 3:
                break;
            case 4: //支付异常
                payServiceErrorLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e(logTag, "onDestroy()");
        // Stops polling, the scan countdown and the success countdown, so no timer keeps calling
        // into this window once it is gone.
        if (presenter != null) presenter.stopPolling();
        if (successCountdown != null) successCountdown.cancel();
        // Pairs with onPageStart in onCreate.
        DFAgent.onPageEnd(this, "违章确认支付界面");
    }

}
