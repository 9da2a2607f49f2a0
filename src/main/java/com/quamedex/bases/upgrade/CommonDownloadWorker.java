/*
 * A DownloadWorker that delegates to a CommonDownloader, created lazily on first use with this
 * object registered as its listener. Each downloader callback is forwarded twice. The base-class
 * notify methods queue the event on the main thread for the session's notifier, and the optional
 * external listener is then called directly on the callback's own thread.
 */
package com.quamedex.bases.upgrade;

import com.quamedex.bases.net.download.CommonDownloader;
import com.quamedex.bases.net.download.IDownloader;

import java.io.File;

public class CommonDownloadWorker extends DownloadWorker implements IDownloader.Listener {
    /**
     * Optional extra listener; every callback checks it for null.
     */
    private IDownloader.Listener listener;
    private IDownloader downloader;

    @Override
    public void download(String downloadUrl, File downloadFile) {
        getDownloader().download(downloadUrl, downloadFile);
    }

    /**
     * Synchronized so concurrent download and cancel calls share one downloader; calling cancel
     * first creates the downloader just to cancel it.
     */
    private synchronized IDownloader getDownloader() {
        if (null == downloader) {
            downloader = new CommonDownloader();
            ((CommonDownloader) downloader).setListener(this);
        }
        return downloader;
    }

    @Override
    public void cancel() {
        getDownloader().cancel();
    }

    @Override
    public void onStart() {
        // The notifier gets this event later through the main-thread queue, while the external
        // listener below is called right away.
        notifyStart();
        if (null != listener) {
            listener.onStart();
        }
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
        notifyProgress(currentBytes, totalBytes);
        if (null != listener) {
            listener.onProgress(currentBytes, totalBytes);
        }
    }

    @Override
    public void onFinish() {
        notifyFinish();
        if (null != listener) {
            listener.onFinish();
        }
    }

    @Override
    public void onSuccess(File file) {
        notifySuccess(file);
        if (null != listener) {
            listener.onSuccess(file);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        notifyError(throwable);
        if (null != listener) {
            listener.onError(throwable);
        }
    }

    public void setListener(IDownloader.Listener listener) {
        this.listener = listener;
    }
}
