/*
 * Maps a directory path to an Observable of the entries directly inside it. A missing path or a
 * plain file becomes an error.
 */
package com.norrelix.data.trip;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

class TripFileLister implements Func1 {
   final TripTransfer transfer;

   TripFileLister(TripTransfer transfer) {
      this.transfer = transfer;
   }

   /**
    * A missing directory becomes an error, which ends the run. An empty directory emits nothing
    * and the run completes.
    */
   public Observable<File> listTripFiles(String path) {
      File dir = new File(path);
      // listFiles has no defined order, so files go out in whatever order the file system returns.
      // Subdirectories are emitted too, and nested entries are not.
      return dir.exists() && dir.isDirectory()?Observable.from(dir.listFiles()):Observable.error(new Exception("no files left"));
   }

   @Override
   public Object call(Object o) {
      return this.listTripFiles((String)o);
   }
}
