/*
 * Drives QR-code payment for a set of traffic violations. submitPayment fetches WeChat and Alipay
 * codes on a background thread. On success the main-thread handler shows the codes, starts polling
 * payment state with the interval and order numbers the server returned, and starts a one-minute
 * scan countdown. Poll results from the timer thread reach the view through the same handler,
 * either as message 999 for a paid order or as posted error views. When the handler receives
 * TimeCountScanCode.MSG_SCAN_TIMEOUT, the presenter resubmits with the saved flag, list and
 * amount. stopPolling must be called when the window goes away so neither timer keeps running.
 */
package com.quamedex.dofunassistant.main.module.illegal.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfo;
import com.quamedex.dofunassistant.main.module.illegal.contract.IllegalConfirmPayContract;
import com.quamedex.dofunassistant.main.module.illegal.model.IllegalConfirmPayModel;
import com.quamedex.dofunassistant.main.module.illegal.utils.TimeCountScanCode;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.OkHttpUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：管理并协调确认支付Action和UI的行为
 */

public class IllegalConfirmPayPresenter implements IllegalConfirmPayContract.Presenter {

    private static final String logTag = "IllegalConfirmPayPresenter";

    private Context context;
    private IllegalConfirmPayContract.View view;
    private IllegalConfirmPayModel model;
    TimeCountScanCode timeCountScanCode; //扫码倒计时

    /**
     * 支付码
     */
    private String payCode;
    /**
     * 总金额
     */
    private double totalAmount;
    /**
     * 待支付的违章列表
     */

    private List<IllegalInfo> illegalInfos;
    /**
     * 轮询计时器
     */
    private Timer pollTimer;

    /**
     * 查询间隔（秒）
     */
    private long pollIntervalSeconds = 5;

    /**
     * 处理二维码时间
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so view calls that start on timer or worker threads are
        // funnelled through here or through handler.post.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TimeCountScanCode.MSG_SCAN_TIMEOUT:  //二维码过期
                    //是否有网络
                    if (!OkHttpUtils.isNetworkConnected(context)) {
                        // Without a network the expired code is not renewed; type 3 hides every
                        // payment layout in the activity.
                        view.hideLoading();
                        view.showQrCodes(3, null, null);
                        return;
                    }
                    //重新submit，终止之前的轮询并重新开始
                    submitPayment(retryFlag, illegalInfos, totalAmount);
                    // submitPayment has just cancelled the old timer, so this restarts polling for
                    // the previous code at the previous interval. It keeps going until the new
                    // codes arrive and onSuccess replaces the timer again.
                    startPolling(pollIntervalSeconds, payCode);

                    break;
                // 999 is sent from onPaid on the timer thread; the view switches to its success
                // state.
                case 999:    //支付成功
                    view.showQrCodes(1, null, null);
                    break;
            }
        }
    };

    /**
     * 提交时传入的标志，二维码过期重新提交时沿用
     */
    private boolean retryFlag = false;

    /**
     * 获取二维码接口回调
     */
    IllegalConfirmPayModel.GetQRCodeListener qrCodeListener = new IllegalConfirmPayModel.GetQRCodeListener() {
        @Override
        public void onSuccess(final Bitmap wechatBitmap, final Bitmap aliBitmap, final long seconds, final String wOrderNum, final String aliOrderNum) {
            // fetchQrCodes is called on a worker thread, so the view and timer work is posted to
            // the main handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 查询间隔时间和请求码
                    startPolling(seconds, wOrderNum + "_" + aliOrderNum);
                    restartScanCountdown(true);
                    //隐藏加载框并显示二维码
                    view.hideLoading();
                    view.showQrCodes(0, wechatBitmap, aliBitmap);

                }
            });
        }

        @Override
        public void onError(final int code) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only codes 0 to 2 change the view; any other code makes no view change.
                    if (code == 0 || code == 1 || code == 2) {
                        // 获取失败，显示支付异常视图
                        view.showQrCodes(4, null, null);
                    }
                }
            });
        }
    };

    /**
     * Registers itself with the view through setPresenter, so the view's presenter field points at
     * this instance.
     */
    public IllegalConfirmPayPresenter(Context context, IllegalConfirmPayContract.View view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        this.model = new IllegalConfirmPayModel(context);
    }

    @Override
    public void start() {

    }

    @Override
    public void submitPayment(final boolean flag, final List<IllegalInfo> infos, final double amount) {
        // Cancels any running poll and countdown before a new request, so timers from an earlier
        // code stop first.
        stopPolling();
        view.showLoading();
        if (!OkHttpUtils.isNetworkConnected(context)) {
            view.showNoNetwork();
            return;
        }
        // The flag, list and amount are saved only once the network check passes; the scan-timeout
        // path reuses them to resubmit.
        retryFlag = flag;
        illegalInfos = infos;
        totalAmount = amount;
        // A new plain thread is started on every submit; it reports back through qrCodeListener.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                model.fetchQrCodes(infos, qrCodeListener);
            }
        });
         thread.start();
    }

    /**
     * 停止轮询和扫码倒计时
     */
    @Override
    public void stopPolling() {
        // The fields are not cleared, so a later startPolling or restartScanCountdown still finds
        // and cancels these instances first.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        if (timeCountScanCode != null) {
            timeCountScanCode.cancel();
        }
    }

    /**
     * 开始轮训
     */
    private void startPolling(final long seconds, final String path) {
        // Kept in fields so the scan-timeout handler can restart polling with the same interval
        // and code.
        pollIntervalSeconds = seconds;
        payCode = path;
        if (pollTimer != null) {
            LogUtils.e(logTag, "清空之前timer定时器!");
            pollTimer.cancel();
        }
        // A cancelled java.util.Timer cannot be rescheduled, so a new one is created each time.
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread and reads the payCode field on each run. With
                // seconds = 5 the first query goes out after 1000 ms and then every 5000 ms.
                model.pollPaymentState(payCode, new IllegalConfirmPayModel.QRCodeStateListener() {
                    @Override
                    public void onPaid() {
                        // Both timers stop before the success message, so no later polls or scan
                        // timeout are scheduled.
                        if (pollTimer != null) {
                            pollTimer.cancel();
                        }
                        if (timeCountScanCode != null) {
                            timeCountScanCode.cancel();
                        }
                        handler.sendEmptyMessage(999);
                    }

                    @Override
                    public void onError(final int code) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Codes 0 to 2 show the payment-error view and code 3 the expired
                                // view. Other codes are ignored, and polling continues in every
                                // case.
                                if (code == 0 || code == 1 || code == 2) {
                                    view.showQrCodes(4, null, null);
                                } else if (code == 3) {

                                    view.showQrCodes(3, null, null);
                                }
                            }
                        });
                    }
                });
            }
        }, 1000,
                1000 * pollIntervalSeconds
        );
    }

    /**
     * 终止并重新开启之前扫码倒计时
     *
     * @param forceStart 是否重新开始倒计时
     */
    private void restartScanCountdown(boolean forceStart) {
        if (timeCountScanCode != null) {
            LogUtils.e(logTag, "清空之前timeCountUtil定时器!");
            timeCountScanCode.cancel();
        }
        if (forceStart) {
            // 60 000 ms in total with a 1000 ms tick; the handler is passed in so the countdown
            // can deliver the timeout message handled above.
            timeCountScanCode = new TimeCountScanCode(1 * 60 * 1000, 1000, handler);
            timeCountScanCode.start();
        }
    }

}
