/*
 * Runs when a per-file observable is subscribed. It reads the trip id from the file and hands the
 * subscriber to the transfer's history upload for that id.
 */
package com.norrelix.data.trip;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

class TripFileUploadOnSubscribe implements Observable.OnSubscribe {
   final TripFileUploadMapper outer;
   final File file;

   TripFileUploadOnSubscribe(TripFileUploadMapper outer, File file) {
      this.outer = outer;
      this.file = file;
   }

   /**
    * The subscriber goes straight to uploadHistoryTrip, which emits one Boolean and completes.
    * concatMap waits for that before taking the next file.
    */
   public void loadAndUploadTrip(Subscriber<? super Boolean> subscriber) {
      long tripId = TripHelper.parseTripId(this.file);
      // Each subscription starts a fresh upload, so subscribing twice to the same observable would
      // upload the trip twice.
      this.outer.transfer.uploadHistoryTrip(tripId, subscriber);
   }

   @Override
   public void call(Object o) {
      this.loadAndUploadTrip((Subscriber)o);
   }
}
