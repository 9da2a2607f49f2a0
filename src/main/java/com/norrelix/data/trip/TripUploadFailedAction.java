/*
 * Error handler for a live trip upload. It clears the trip's cache and keeps its files. In debug
 * mode it shows a message that the upload failed and will be retried at the next ignition,
 * followed directly by the error text.
 */
package com.norrelix.data.trip;

import com.norrelix.data.utils.L;

import rx.functions.Action1;

class TripUploadFailedAction implements Action1 {
   final TripTransfer transfer;
   final long tripId;

   TripUploadFailedAction(TripTransfer transfer, long tripId) {
      this.transfer = transfer;
      this.tripId = tripId;
   }

   /**
    * Only the cache is cleared and the trip files are kept, so the failed trip's data is not lost.
    */
   public void onUploadError(Throwable e) {
      TripHelper.clearTripCache(this.tripId);
      L.show(this.transfer.context, "数据上传失败，下一次点火时会重新上传数据" + e.getMessage());
   }

   @Override
   public void call(Object o) {
      this.onUploadError((Throwable)o);
   }
}
