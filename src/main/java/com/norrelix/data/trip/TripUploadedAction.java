/*
 * Success handler for a live trip upload. It deletes the trip's local files and, in debug mode,
 * shows that the data was sent and a trip will be generated later.
 */
package com.norrelix.data.trip;

import com.norrelix.data.utils.L;

import java.util.HashMap;

import rx.functions.Action1;

class TripUploadedAction implements Action1 {
   final TripTransfer transfer;
   final long tripId;

   TripUploadedAction(TripTransfer transfer, long tripId) {
      this.transfer = transfer;
      this.tripId = tripId;
   }

   /**
    * Runs after the server accepted the upload, so the trip's local files are deleted only once
    * they were sent.
    */
   public void onUploaded(HashMap response) {
      TripHelper.deleteTripFiles(this.tripId);
      // The reply map is not read, so any successful reply counts as accepted.
      L.show(this.transfer.context, "数据上传成功，稍后会生成行程");
   }

   @Override
   public void call(Object o) {
      this.onUploaded((HashMap)o);
   }
}
