package com.norrelix.data.trip;

import android.content.Context;

import com.norrelix.data.utils.FileUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uploads stored trip files through chained Rx steps; file and network work runs on the io
 * scheduler and results arrive on the main thread.
 */
class TripTransfer {
    Context context;
    boolean uploading;

    TripTransfer(Context context) {
        this.context = context;
    }

    /**
     * Only one run at a time: the flag is set here and cleared only by TripTransfer$5 when the run
     * completes or errors.
     */
    void upload() {
        if (uploading) {
            return;
        }
        uploading = true;
        // uploads the stored trips one by one and stops at the first failure
        Observable.just(FileUtils.getDataDir())
                .flatMap(new TripTransfer$9(this))
                .filter(new TripTransfer$8(this))
                .concatMap(new TripTransfer$7(this))
                .first(new TripTransfer$6(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TripTransfer$5(this));
    }

    /**
     * On success the trip's files are deleted; on failure only its cache is cleared.
     */
    void uploadTrip(final long tripId) {
        Observable.just(tripId)
                .map(new TripTransfer$4(this))
                .flatMap(new TripTransfer$3(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TripTransfer$1(this, tripId), new TripTransfer$2(this, tripId));
    }

    /**
     * The outcome goes to loadSubscriber as one true or false followed by completion, never as
     * onError.
     */
    void uploadHistoryTrip(final long tripId, final Subscriber<? super Boolean> loadSubscriber) {
        Observable.just(tripId)
                .map(new TripTransfer$4(this))
                .flatMap(new TripTransfer$3(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TripTransfer$10(this, tripId, loadSubscriber),
                        new TripTransfer$11(this, tripId, loadSubscriber));
    }
}
