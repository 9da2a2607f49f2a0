/*
 * Second step of a trip upload. It sends the part map built for a trip through the data API's
 * uploadTrip call and passes on that call's HashMap reply.
 */
package com.norrelix.data.trip;

import com.norrelix.data.api.DataRequest;

import java.util.HashMap;

import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;

class TripPartsUploader implements Func1 {
   final TripTransfer transfer;

   TripPartsUploader(TripTransfer transfer) {
      this.transfer = transfer;
   }

   /**
    * A null map means no usable GPS file was found. It becomes an error so the upload call is
    * never made without parts.
    */
   public Observable<HashMap> upload(HashMap<String, RequestBody> params) {
      // The error carries the message "invalid data".
      return params == null?Observable.error(new Exception("invalid data")):DataRequest.createDataCallApi().uploadTrip(params);
   }

   @Override
   public Object call(Object o) {
      return this.upload((HashMap)o);
   }
}
