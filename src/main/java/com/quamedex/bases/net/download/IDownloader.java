/*
 * Contract for a download of a URL into a file that can be cancelled, with a listener for start,
 * progress, finish and the result.
 */
package com.quamedex.bases.net.download;

import java.io.File;

/**
 * 下载器: downloads a url into a file and reports through {@link Listener}.
 */
public interface IDownloader {

    void download(String url, File file);

    void cancel();

    interface Listener {
        void onStart();

        void onProgress(long currentBytes, long totalBytes);

        void onFinish();

        void onSuccess(File file);

        void onError(Throwable throwable);
    }
}
