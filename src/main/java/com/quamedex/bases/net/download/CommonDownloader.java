/*
 * Download state is shared between callers and worker threads. download() and cancel() are
 * synchronized on the downloader and swap the task field. Each worker thread sees cancellation
 * only through its own task's volatile flag. Every task reads the listener field at the moment it
 * reports, so all running tasks report to whichever listener is current.
 */
package com.quamedex.bases.net.download;

import com.quamedex.bases.utils.DFLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads with a GET over HttpURLConnection on a worker thread, one thread per download. The
 * listener is called on that thread: onStart, onProgress per block read, then onSuccess (after
 * the file is closed) or onError, and onFinish last. A cancelled download stops reading and only
 * reports onFinish.
 */
public class CommonDownloader implements IDownloader {

    /**
     * Must be set before download() starts a task, because the worker calls it directly on every
     * event.
     */
    private Listener listener;
    /**
     * Holds only the task started last, so cancel() reaches only that task.
     */
    private Task task;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void download(String url, File file) {
        task = new Task(url, file);
        new Thread(task, "DownloadThread").start();
    }

    @Override
    public synchronized void cancel() {
        if (task != null) {
            // The worker sees the flag at its next loop check. A read that is already blocked
            // first completes or times out.
            task.canceled = true;
            // Clearing the field makes a second cancel() do nothing.
            task = null;
        }
    }

    private class Task implements Runnable {
        private final String url;
        private final File file;
        private volatile boolean canceled;

        Task(String url, File file) {
            this.url = url;
            this.file = file;
        }

        @Override
        public void run() {
            DFLog.d("download url = %s, file = %s", url, file);
            listener.onStart();
            HttpURLConnection connection = null;
            InputStream is = null;
            OutputStream os = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Allows 8 s to connect and 8 s per read. A longer stall throws
                // SocketTimeoutException, which is reported through onError unless the task was
                // cancelled.
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);
                int responseCode = connection.getResponseCode();
                // Any code other than 200, such as 404 or 206, becomes an IOException and ends in
                // onError.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new IOException("download fail : responseCode = " + responseCode);
                }
                // getContentLength is -1 when the server sends no length, so onProgress can
                // receive -1 as totalBytes.
                long totalBytes = connection.getContentLength();
                is = connection.getInputStream();
                os = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                long currentBytes = 0;
                int count;
                // The flag is checked before each read, so at most the block being read is still
                // written after a cancel.
                while (!canceled && (count = is.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                    currentBytes += count;
                    listener.onProgress(currentBytes, totalBytes);
                }
                // The stream is closed before onSuccess so that the file is complete when the
                // listener opens it. Nulling os keeps finally from closing it again.
                os.close();
                os = null;
                if (!canceled) {
                    listener.onSuccess(file);
                }
            } catch (Exception e) {
                // An error that arrives after cancel is not reported, so a cancelled task yields
                // only onFinish.
                if (!canceled) {
                    listener.onError(e);
                }
            } finally {
                close(is);
                close(os);
                if (connection != null) {
                    connection.disconnect();
                }
                // Runs on every path: success, error and cancel.
                listener.onFinish();
            }
        }

        private void close(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    // A failed close is only printed and does not change the outcome already
                    // reported.
                    e.printStackTrace();
                }
            }
        }
    }
}
