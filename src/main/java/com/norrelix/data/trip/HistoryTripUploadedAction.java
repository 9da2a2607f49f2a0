/*
 * Success handler for one history-trip upload. Once the server has replied, it shows the trip id
 * in debug mode, deletes that trip's files and reports true to the per-file subscriber.
 */
package com.norrelix.data.trip;

import com.norrelix.data.utils.L;

import java.util.HashMap;

import rx.Subscriber;
import rx.functions.Action1;

class HistoryTripUploadedAction implements Action1 {
   final TripTransfer transfer;
   final long tripId;
   final Subscriber subscriber;

   HistoryTripUploadedAction(TripTransfer transfer, long tripId, Subscriber subscriber) {
      this.transfer = transfer;
      this.tripId = tripId;
      this.subscriber = subscriber;
   }

   /**
    * Emits true and completes, so the concatMap in upload() moves on to the next file and first()
    * keeps waiting.
    */
   public void onUploaded(HashMap response) {
      L.show(this.transfer.context, "历史行程上传成功:" + this.tripId);
      // The files are deleted before onNext, so they are gone before the run takes the next file.
      // The reply map is not read.
      TripHelper.deleteTripFiles(this.tripId);
      this.subscriber.onNext(true);
      this.subscriber.onCompleted();
   }

   @Override
   public void call(Object o) {
      this.onUploaded((HashMap)o);
   }
}
