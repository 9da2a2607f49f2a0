/*
 * File-backed string cache. get returns one shared instance per cache directory, put writes a
 * key's value as UTF-8 into a file named after the key, getAsString reads it back and remove
 * deletes it. Values never expire and survive restarts until they are removed, although the system
 * may clear the app's cache directory. Only get is synchronized; reads and writes on an instance
 * take no lock.
 */
package com.quamedex.dofuncommon.baseutils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Disk cache of strings: one file per key under the app's cache directory.
 */
public class ACache {
    /**
     * Keyed by absolute path, so every Context of the app receives the same instance.
     */
    private static final Map<String, ACache> instances = new HashMap<>();
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            // The directory is created only when the first instance is made.
            dir.mkdirs();
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        FileOutputStream out = null;
        try {
            // Overwrites any earlier value. A null value throws NullPointerException, which the
            // catch below does not cover.
            out = new FileOutputStream(fileOf(key));
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            // Write errors are only printed, and the caller gets no signal.
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * null when nothing is stored under the key.
     */
    public String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The array is sized from the file length, and the loop keeps reading because one read
            // may return fewer bytes, for example 3 and then 2 for a 5-byte file.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    // The stream ended before the expected length, so only the bytes actually read
                    // are decoded.
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public boolean remove(String key) {
        // Returns false when nothing was stored under the key.
        return fileOf(key).delete();
    }

    private File fileOf(String key) {
        // The file name is the key's hash code in decimal, so "abc" gives 96354, and a negative
        // hash gives a name that starts with "-".
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
