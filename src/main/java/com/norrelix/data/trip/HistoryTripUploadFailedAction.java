/*
 * Error handler for one history-trip upload. It logs the failure and shows it in debug mode. It
 * then clears that trip's cache and turns the error into a false result on the subscriber that the
 * per-file observable was given.
 */
package com.norrelix.data.trip;

import com.norrelix.data.utils.L;

import rx.Subscriber;
import rx.functions.Action1;

class HistoryTripUploadFailedAction implements Action1 {
   final TripTransfer transfer;
   final long tripId;
   final Subscriber subscriber;

   HistoryTripUploadFailedAction(TripTransfer transfer, long tripId, Subscriber subscriber) {
      this.transfer = transfer;
      this.tripId = tripId;
      this.subscriber = subscriber;
   }

   /**
    * A failure becomes onNext(false) plus onCompleted instead of onError, so first() in upload()
    * ends the run cleanly. The trip files are not deleted here.
    */
   public void onUploadError(Throwable e) {
      L.log("upload error:" + e.getMessage());
      // The id and the message are joined with no separator, so trip 12 failing with "timeout"
      // shows "file:12timeout". A null message shows as "null".
      L.show(this.transfer.context, "历史行程上传失败: file:" + this.tripId + e.getMessage());
      // The cache is cleared before onNext, so anything reacting to the false result already sees
      // it cleared.
      TripHelper.clearTripCache(this.tripId);
      this.subscriber.onNext(false);
      this.subscriber.onCompleted();
   }

   @Override
   public void call(Object o) {
      this.onUploadError((Throwable)o);
   }
}
