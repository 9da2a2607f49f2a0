/*
 * Maps each trip file to a cold Observable<Boolean>. Subscribing to it uploads that file and emits
 * whether the upload succeeded.
 */
package com.norrelix.data.trip;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

class TripFileUploadMapper implements Func1 {
   final TripTransfer transfer;

   TripFileUploadMapper(TripTransfer transfer) {
      this.transfer = transfer;
   }

   /**
    * Created lazily, so no upload starts until concatMap subscribes, which keeps the uploads one
    * after another.
    */
   public Observable<Boolean> toUploadObservable(File file) {
      // Each file gets its own OnSubscribe, which holds this mapper and reaches the shared
      // transfer through it.
      return Observable.create(new TripFileUploadOnSubscribe(this, file));
   }

   @Override
   public Object call(Object o) {
      return this.toUploadObservable((File)o);
   }
}
