/*
 * Inverts each upload result so that an operator taking a predicate matches failed uploads: false
 * becomes true and true becomes false.
 */
package com.norrelix.data.trip;

import rx.functions.Func1;

class FailedUploadPredicate implements Func1 {
   final TripTransfer transfer;

   FailedUploadPredicate(TripTransfer transfer) {
      this.transfer = transfer;
   }

   /**
    * With first(), the run stops at the first false result. If every upload returns true, first()
    * ends in onError.
    */
   public Boolean negate(Boolean value) {
      return !value;
   }

   @Override
   public Object call(Object o) {
      // A null element fails when negate unboxes it.
      return this.negate((Boolean)o);
   }
}
