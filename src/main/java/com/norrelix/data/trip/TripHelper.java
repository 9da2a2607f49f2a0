/*
 * Static helpers that persist the current TripInfo and TripSettings in shared preferences under
 * fixed keys. They also manage a trip's GPS and sensor files, named by its start time through
 * FileUtils. During a trip, data goes to ".tmp" paths; commitTripFiles renames these to the final
 * paths and discardTempFiles deletes them.
 */
package com.norrelix.data.trip;

import android.content.Context;

import com.norrelix.data.utils.FileUtils;
import com.norrelix.data.utils.SharePrfUtil;

import java.io.File;

class TripHelper {

    static long parseTripId(File file) {
        String fileName = file.getName();
        // Takes the name up to the first dot, so "1234.dat" gives 1234; a name with no dot or a
        // non-numeric prefix throws.
        return Long.parseLong(fileName.substring(0, fileName.indexOf(".")));
    }

    static TripInfo loadTripInfo(Context context) {
        return SharePrfUtil.getValue(context, "key_trip_info", TripInfo.class);
    }

    static void saveTripInfo(Context context, TripInfo trip) {
        SharePrfUtil.putObject(context, "key_trip_info", trip);
    }

    static TripSettings loadSettings(Context context) {
        return SharePrfUtil.getValue(context, "key_trip_settings", TripSettings.class);
    }

    static void saveSettings(Context context, TripSettings settings) {
        SharePrfUtil.putObject(context, "key_trip_settings", settings);
    }

    static String getGpsPath(long tripTime) {
        return FileUtils.getLocPath(tripTime);
    }

    static String getSensorPath(long tripTime) {
        return FileUtils.getSePath(tripTime);
    }

    static String getTempGpsPath(long tripTime) {
        return FileUtils.getLocPath(tripTime) + ".tmp";
    }

    static String getTempSensorPath(long tripTime) {
        return FileUtils.getSePath(tripTime) + ".tmp";
    }

    static void commitTripFiles(long tripTime) {
        File temp = new File(getTempGpsPath(tripTime));
        // A missing or empty temp file is left as it is and not renamed.
        if (temp.exists() && temp.length() > 0) {
            temp.renameTo(new File(FileUtils.getLocPath(tripTime)));
        }
        temp = new File(getTempSensorPath(tripTime));
        if (temp.exists() && temp.length() > 0) {
            temp.renameTo(new File(FileUtils.getSePath(tripTime)));
        }
    }

    static void discardTempFiles(long tripTime) {
        FileUtils.deleteFile(getTempGpsPath(tripTime));
        FileUtils.deleteFile(getTempSensorPath(tripTime));
    }

    static void deleteTripFiles(long tripTime) {
        FileUtils.deleteFile(getGpsPath(tripTime));
        FileUtils.deleteFile(getSensorPath(tripTime));
        // Also calls FileUtils.deleteGzipFiles, which takes no trip time.
        FileUtils.deleteGzipFiles();
    }

    static void clearTripCache(long tripTime) {
        FileUtils.deleteGzipFiles();
    }


}
