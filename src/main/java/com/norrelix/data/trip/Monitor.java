/*
 * State machine that turns ignition on and off events into trip actions. onAccStateChanged accepts
 * ignition only when idle and flame-out only while recording. onIgnition decides from the previous
 * trip whether to merge, upload or discard it, then starts recording. onFlameOut stops recording
 * and decides whether the finished trip is uploaded, discarded or kept for the next ignition. The
 * current TripInfo is persisted after each decision so it survives a process restart. setSettings
 * and setListener must both be called before the first event.
 */
package com.norrelix.data.trip;

import android.content.Context;

import com.norrelix.data.utils.L;

/**
 * 监听状态变化
 */
class Monitor {

    private Context context;
    /**
     * Starts idle on every construction, even when a persisted trip was loaded. Only GPS_GPSING
     * and GPS_IDLE are ever stored here; the other codes are decision results.
     */
    private volatile int state = GPS_IDLE;
    static final int GPS_GPSING = 1;
    static final int GPS_IDLE = 2;
    static final int GPS_EVALUATE = 5;
    static final int GPS_UPLOAD = 3;
    static final int GPS_REMOVE = 4;
    private OnTripChangedListener listener;
    private TripSettings settings;
    private TripInfo trip;

    Monitor(Context context) {
        this.context = context.getApplicationContext();
        trip = TripHelper.loadTripInfo(this.context);
    }

    private void onIgnition() {
        // A GPS_IDLE result matches none of the branches: the previous TripInfo, with its original
        // startTime, is passed to startTrip again, so recording continues the same trip.
        int command = evaluateTrip(trip);
        if (command == GPS_GPSING) {
            trip = new TripInfo();
            trip.startTime = System.currentTimeMillis();
            listener.uploadTrips();
            listener.fetchConfiguration();
            listener.onNewTripReady();
        } else if (command == GPS_UPLOAD) {
            // 上传该行程
            listener.finalizeTrip(trip.startTime);
            listener.uploadTrips();
            trip = new TripInfo();
            trip.startTime = System.currentTimeMillis();
            listener.fetchConfiguration();
        } else if (command == GPS_REMOVE) {
            // 删除该行程
            listener.discardTrip(trip.startTime);
            trip = new TripInfo();
            trip.startTime = System.currentTimeMillis();
            listener.fetchConfiguration();
        }

        // 开启新行程
        listener.startTrip(trip);
        state = GPS_GPSING;
        // 保存起来
        TripHelper.saveTripInfo(context, trip);
    }

    private void onFlameOut() {
        state = GPS_IDLE;
        // The returned trip is the object the tracker updated, carrying the point count and last
        // speed evaluated below; a null return skips all handling and saves nothing.
        trip = listener.stopTrip();
        // When the trip is kept as GPS_IDLE it is saved with its endTime, so the next ignition
        // measures the gap from that time; in the other two cases null is saved.
        if (trip != null) {
            trip.endTime = System.currentTimeMillis();
            int code = evaluateFinishedTrip(trip);
            if (code == GPS_EVALUATE) {
                // 上传该行程
                listener.finalizeTrip(trip.startTime);
                listener.uploadTrip(trip.startTime);
                listener.fetchTripStatus();
                trip = null;
            } else if (code == GPS_REMOVE) {
                // 删除该行程
                listener.discardTrip(trip.startTime);
                trip = null;
            }
            // 保存起来
            TripHelper.saveTripInfo(context, trip);
        }


    }

    //熄火的情况下进行的行程有效性判断
    private int evaluateFinishedTrip(TripInfo trip) {
        int state = GPS_REMOVE;
        if (trip != null) {
            // Examples with the default settings: endSpeed 0.2 with 400 points gives GPS_EVALUATE,
            // and 0 points gives GPS_REMOVE. 400 points at endSpeed 1.5, or 250 points at 0.2,
            // gives GPS_IDLE, so the trip is kept.
            if (trip.endSpeed < settings.speedThreshold && trip.pointCount > settings.lineThreshold) {
                L.log(context, "经纬度数据有效，即将上传行程");
                state = GPS_EVALUATE;
            } else {
                state = GPS_IDLE;   //计入下一段行程
                if (trip.pointCount == 0) {
                    L.log(context, "经纬度数据无效，无法生成行程");
                    state = GPS_REMOVE;
                } else if (trip.endSpeed > settings.speedThreshold) {
                    L.log(context, "行程结束速度>0.6，将计入一下段行程");
                } else {
                    L.log(context, "行程记录小于300行，将计入一下段行程");
                }
            }
        }
        return state;
    }

    // 校验点火以后的行程有效性
    private int evaluateTrip(TripInfo trip) {
        long duration;
        long lines;
        int code = GPS_UPLOAD;
        if (trip == null) {
            code = GPS_GPSING;   //第一次点火，直接开启行程
            L.log(context, "开启新行程");
        } else {
            // Examples with the default 300000 ms interval: a gap of 200000 ms returns GPS_IDLE to
            // merge. A gap of 400000 ms returns GPS_UPLOAD if the trip has more than 300 points
            // and GPS_REMOVE otherwise.
            duration = System.currentTimeMillis() - trip.endTime;
            lines = trip.pointCount;
            if (duration <= settings.intervalMillis) {
                L.log(context, "上一段行程未结束，合并行程");
                code = GPS_IDLE;      //两次点火间隔小于5分钟，则把同一行程的数据放到一起
            } else if (lines > settings.lineThreshold) {
                L.log(context, "上段行程lines>300且时间间隔>5分钟，稍后上传该行程");
                code = GPS_UPLOAD;    //时间间隔大于5分钟,且行程lines>300，则上传该行程
            } else {
                L.log(context, "上段行程lines<300且时间间隔>5分钟，删除该行程");
                code = GPS_REMOVE;      //时间间隔大于5分钟,且行程lines<300，则删除该行程
            }
        }
        return code;
    }

    void setListener(OnTripChangedListener listener) {
        this.listener = listener;
    }

    void setSettings(TripSettings settings) {
        this.settings = settings;
    }

    //监听ACC点火事件
    synchronized void onAccStateChanged(String action) {
        // Synchronized so that two events cannot interleave one transition; any action other than
        // these two strings is ignored.
        if ("action_acc_on".equals(action)) {
            if (state == GPS_IDLE) {
                L.log(context, "点火" + toString());
                onIgnition();
            } else {
                //点火失败
                L.log(context, "行程进行中，点火失效" + toString());
            }
        } else if ("action_acc_off".equals(action)) {
            if (state == GPS_GPSING) {
                onFlameOut();
                L.log(context, "熄火" + toString());
            } else {
                //熄火失败
                L.log(context, "行程未开启，熄火失效" + toString());
            }
        }
    }

}
