/*
 * End subscriber of the history upload run. It ignores each per-file result and only resets the
 * transfer's uploading flag when the run ends.
 */
package com.norrelix.data.trip;

import rx.Subscriber;

class UploadRunSubscriber extends Subscriber {
   final TripTransfer transfer;

   UploadRunSubscriber(TripTransfer transfer) {
      this.transfer = transfer;
   }

   public void onResult(Boolean result) {
      // only the end of the upload run matters here
   }

   /**
    * Both terminal paths must clear the flag, or upload() would return early forever.
    */
   @Override
   public void onCompleted() {
      this.transfer.uploading = false;
   }

   @Override
   public void onError(Throwable e) {
      this.transfer.uploading = false;
   }

   @Override
   public void onNext(Object o) {
      // A null element passes the cast and reaches onResult as null, where it is ignored.
      this.onResult((Boolean)o);
   }
}
