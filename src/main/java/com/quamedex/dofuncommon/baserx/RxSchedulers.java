/*
 * Scheduler transformer meant for use with compose(). With switching on, subscription and upstream
 * work move to the io pool, and every notification, errors included, arrives on the Android main
 * thread.
 */
package com.quamedex.dofuncommon.baserx;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxSchedulers {

    /**
     * @param switchThread true: the work runs on the io scheduler and the results arrive on the
     *                     main thread; false: the stream stays on the thread that subscribes
     */
    public static <T> Observable.Transformer<T, T> applySchedulers(final boolean switchThread) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                if (!switchThread) {
                    // The stream is returned unchanged, so any work stays on the subscribing
                    // thread.
                    return observable;
                }
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
