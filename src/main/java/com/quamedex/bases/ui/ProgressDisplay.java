package com.quamedex.bases.ui;

import android.content.Context;

import com.quamedex.bases.download.DownState;

/**
 * Receiver of download events. T is the payload type passed with state changes, and a raw use
 * receives Object.
 */
public interface ProgressDisplay<T> {

    /**
     * if you need to do something before start downloading, you can implement this.
     *
     * @param application Application
     */
    void onPrepare(Context application);

    /**
     * receive the download progress.
     *
     * @param progress percent
     */
    void updateProgress(int progress);
    /**
     * download status
     * @param state status value
     * @param file file
     */
    void onDownloadStateChanged(DownState state, T file);

    /**
     * 销毁时调用，避免内存泄漏
     */
    void destroy();

    /**
     * 展示进度
     */
    void showProgress();
}
