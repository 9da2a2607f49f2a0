package com.norrelix.data.trip;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

class TripTransfer$7$1 implements Observable.OnSubscribe {
   final TripTransfer$7 outer;
   final File file;

   TripTransfer$7$1(TripTransfer$7 outer, File file) {
      this.outer = outer;
      this.file = file;
   }

   /**
    * The subscriber goes straight to uploadHistoryTrip, which emits one Boolean and completes.
    * concatMap waits for that before taking the next file.
    */
   public void loadAndUploadTrip(Subscriber<? super Boolean> subscriber) {
      long tripId = TripHelper.parseTripId(this.file);
      this.outer.transfer.uploadHistoryTrip(tripId, subscriber);
   }

   @Override
   public void call(Object o) {
      this.loadAndUploadTrip((Subscriber)o);
   }
}
