/*
 * Appends GPS fixes and three-axis sensor samples for one trip to two temporary files, as
 * comma-separated lines ending in CRLF. Each file is opened on its first write, and close()
 * flushes and closes whichever were opened. I/O errors are printed and swallowed, so callers get
 * no signal that a row was lost.
 */
package com.norrelix.data.trip;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

class TripWriter {
    private FileWriter tripWriter;
    private FileWriter sensorWriter;
    private String tripPath;
    private String sensorPath;


    /**
     * Only resolves the two paths; no file is touched until the first write.
     */
    TripWriter(long tripId) {
        tripPath = TripHelper.getTempGpsPath(tripId);
        sensorPath = TripHelper.getTempSensorPath(tripId);
    }

    /**
     * Each writer has its own try block, so an error on the first still lets the second be flushed
     * and closed.
     */
    void close() {
        if (tripWriter != null) {
            try {
                tripWriter.flush();
                tripWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (sensorWriter != null) {
            try {
                sensorWriter.flush();
                sensorWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    void writeTrip(long ts,
                   double latitude,
                   double longitude,
                   float accuracy,
                   double speed,
                   double altitude,
                   float bearing,
                   String source,
                   int valid) {
        try {
            if (tripWriter == null) {
                // Append mode keeps rows already in the file for this trip id instead of
                // truncating it.
                tripWriter = new FileWriter(tripPath, true);
            }
            // Locale.US keeps the decimal point a dot, so it cannot clash with the comma
            // separator. For example, latitude 12.3456789 becomes 12.345679 and speed 3.14 becomes
            // 3.1; bearing and source are written unformatted.
            tripWriter.write(ts + ","
                    + String.format(Locale.US, "%.6f", latitude) + ","
                    + String.format(Locale.US, "%.6f", longitude) + ","
                    + String.format(Locale.US, "%.2f", accuracy) + ","
                    + String.format(Locale.US, "%.1f", speed) + ","
                    + String.format(Locale.US, "%.1f", altitude) + ","
                    + bearing + ","
                    + source + ","
                    + valid + "\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void writeSensor(long ts,
                     float gx,
                     float gy,
                     float gz) {
        try {
            if (sensorWriter == null) {
                sensorWriter = new FileWriter(sensorPath, true);
            }
            // Each axis is rounded to two decimals, so 0.126 is written as 0.13.
            sensorWriter.write(ts + ","
                    + String.format(Locale.US, "%.2f", gx) + ","
                    + String.format(Locale.US, "%.2f", gy) + ","
                    + String.format(Locale.US, "%.2f", gz) + "\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
