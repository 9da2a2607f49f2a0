/*
 * Predicate over listed files that passes only those whose name ends in .loc.
 */
package com.norrelix.data.trip;

import java.io.File;

import rx.functions.Func1;

class LocFileFilter implements Func1 {
   final TripTransfer transfer;

   LocFileFilter(TripTransfer transfer) {
      this.transfer = transfer;
   }

   /**
    * Case-insensitive, so "TRIP.LOC" passes as well as "trip.loc". Other files in the directory
    * are skipped.
    */
   public Boolean isLocFile(File file) {
      String fileName = file.getName().toLowerCase();
      // Only the suffix counts, so "a.loc.bak" fails while a file named just ".loc" passes.
      return fileName.endsWith(".loc");
   }

   @Override
   public Object call(Object o) {
      return this.isLocFile((File)o);
   }
}
