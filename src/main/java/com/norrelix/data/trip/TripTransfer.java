/*
 * Starts trip uploads as RxJava chains that do their work on the io scheduler and deliver results
 * on the Android main thread. A shared flag keeps the batch run over stored trip files to one at a
 * time. Single-trip uploads, including history uploads that report to a caller's subscriber, start
 * a new chain on every call.
 */
package com.norrelix.data.trip;

import android.content.Context;

import com.norrelix.data.utils.FileUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class TripTransfer {
    Context context;
    /**
     * While true, upload() returns without starting a chain.
     */
    boolean uploading;

    TripTransfer(Context context) {
        this.context = context;
    }

    /**
     * Only one run at a time: the flag is set here and cleared only by UploadRunSubscriber when the
     * run completes or errors.
     */
    void upload() {
        if (uploading) {
            return;
        }
        uploading = true;
        // uploads the stored trips one by one and stops at the first failure
        Observable.just(FileUtils.getDataDir())
                .flatMap(new TripFileLister(this))
                .filter(new LocFileFilter(this))
                .concatMap(new TripFileUploadMapper(this))
                .first(new FailedUploadPredicate(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UploadRunSubscriber(this));
    }

    /**
     * Unlike upload(), this is not guarded by the flag, so each call starts its own chain; both
     * callbacks receive tripId to identify the trip.
     */
    void uploadTrip(final long tripId) {
        Observable.just(tripId)
                .map(new TripPartsBuilder(this))
                .flatMap(new TripPartsUploader(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TripUploadedAction(this, tripId), new TripUploadFailedAction(this, tripId));
    }

    /**
     * Same chain as uploadTrip, but the outcome is passed on to loadSubscriber through the two
     * history actions.
     */
    void uploadHistoryTrip(final long tripId, final Subscriber<? super Boolean> loadSubscriber) {
        Observable.just(tripId)
                .map(new TripPartsBuilder(this))
                .flatMap(new TripPartsUploader(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HistoryTripUploadedAction(this, tripId, loadSubscriber),
                        new HistoryTripUploadFailedAction(this, tripId, loadSubscriber));
    }
}
