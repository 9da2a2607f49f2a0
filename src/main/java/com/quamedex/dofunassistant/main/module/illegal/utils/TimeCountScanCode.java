/*
 * Counts down a scan timeout and, when time runs out, sends MSG_SCAN_TIMEOUT to the given Handler;
 * ticks do nothing, and calling cancel() before the end means no message is sent.
 */
package com.quamedex.dofunassistant.main.module.illegal.utils;

import android.os.CountDownTimer;
import android.os.Handler;

/**
 * 扫码超时计时
 */

public class TimeCountScanCode extends CountDownTimer {

    public static final int MSG_SCAN_TIMEOUT = 888;
    private Handler handler;

    public TimeCountScanCode(long millisInFuture, long countDownInterval, Handler handler) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        this.handler = handler;
    }

    @Override
    public void onFinish() {//计时完毕时触发
        handler.sendEmptyMessage(MSG_SCAN_TIMEOUT);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

}
