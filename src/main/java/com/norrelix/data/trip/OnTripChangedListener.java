package com.norrelix.data.trip;

/**
 * Callbacks driven by Monitor. Trip ids passed here are TripInfo.startTime values.
 */
interface OnTripChangedListener {

    //获取行程配置
    void fetchConfiguration();

    //生成一个新的行程
    void onNewTripReady();

    //开启一个新的行程
    void startTrip(TripInfo trip);

    //结束该行程
    TripInfo stopTrip();

    //确认该行程
    void finalizeTrip(long tripId);

    //删除该行程
    void discardTrip(long tripId);

    //根据行程Id，上传该行程
    void uploadTrip(long tripId);

    //上传所有行程
    void uploadTrips();

    //获取该行程的状态
    void fetchTripStatus();
}
