/*
 * Turns a trip id into the multipart parts for its upload. The parts are the GPS file and, if it
 * has data, the sensor file, each gzip-compressed and keyed so that the part header carries a
 * filename. If the GPS file is missing or empty, both files are deleted and null is returned, and
 * the next step turns that null into an error.
 */
package com.norrelix.data.trip;

import com.norrelix.data.api.GzipRequestBody;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.functions.Func1;

class TripPartsBuilder implements Func1 {
   final TripTransfer transfer;

   TripPartsBuilder(TripTransfer transfer) {
      this.transfer = transfer;
   }

   /**
    * Each key carries a filename attribute, e.g. a file named a.loc gives the key trip";
    * filename="a.loc.gz".
    */
   public HashMap<String, RequestBody> buildFileParts(Long tripId) {
      File tripFile = new File(TripHelper.getGpsPath(tripId.longValue()));
      File sensorFile = new File(TripHelper.getSensorPath(tripId.longValue()));
      // Null stays the result unless the GPS file exists and is non-empty.
      HashMap parts = null;
      // The sensor part is added only when the GPS file has data. The map holds at most two parts.
      if(tripFile.exists() && tripFile.length() > 0L) {
         parts = new HashMap(2);
         RequestBody tripData = GzipRequestBody.ofCompressedFile(MediaType.parse("application/x-gzip"), tripFile);
         // The embedded quotes end the part name early, so the rest of the key becomes a filename
         // attribute when it is written inside the quoted name.
         parts.put("trip\"; filename=\"" + tripFile.getName() + ".gz", tripData);
         if(sensorFile.exists() && sensorFile.length() > 0L) {
            RequestBody sensorData = GzipRequestBody.ofCompressedFile(MediaType.parse("application/x-gzip"), sensorFile);
            parts.put("sensor\"; filename=\"" + sensorFile.getName() + ".gz", sensorData);
         }
      } else {
         // Deleting both drops the trip, because a sensor file is only ever sent together with GPS
         // data. File.delete on a missing file just returns false.
         tripFile.delete();
         sensorFile.delete();
      }

      return parts;
   }

   @Override
   public Object call(Object o) {
      return this.buildFileParts((Long)o);
   }
}
