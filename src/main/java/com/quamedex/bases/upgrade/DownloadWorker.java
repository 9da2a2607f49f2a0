/*
 * Base for download implementations. Subclasses do the transfer and report events through the
 * notify methods, and each of these posts a Runnable to the main looper that forwards the event to
 * the attached session's UpgradeCheckNotifier. The session attaches itself and sets the field back
 * to null when it finishes. Each Runnable reads the field when it runs, so events queued before
 * the session ends but run after it are dropped.
 */
package com.quamedex.bases.upgrade;

import android.os.Handler;

import com.quamedex.bases.utils.AppUtils;

import java.io.File;

/**
 * 执行下载的类,并产生事件(start,progress,success,error)通知.
 */
public abstract class DownloadWorker {
    /**
     * Null until attached and again after the session finishes.
     */
    protected UpgradeSession session;
    /**
     * Built when the worker is constructed, so AppUtils.getApplication() must already return the
     * application by then; the main looper puts notifier callbacks on the UI thread.
     */
    private Handler handler = new Handler(AppUtils.getApplication().getMainLooper());

    final void attach(UpgradeSession session) {
        this.session = session;
    }

    public abstract void download(String downloadUrl, File downloadFile);

    public abstract void cancel();

    protected final void notifyStart() {

        // The notifier's download hooks are empty by default, so this only has an effect when the
        // notifier subclass overrides onDownloadStart.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != session) {
                    session.getUpgradeCheckNotifier().onDownloadStart();
                }
            }
        });

    }

    /**
     * The final parameters are captured by the Runnable, so it reports the byte counts as they
     * were at post time.
     */
    protected final void notifyProgress(final long currentBytes, final long totalBytes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != session) {
                    session.getUpgradeCheckNotifier().onDownloadProgress(currentBytes, totalBytes);
                }
            }
        });
    }

    protected final void notifyFinish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != session) {
                    session.getUpgradeCheckNotifier().onDownloadFinish();
                }
            }
        });
    }


    protected final void notifySuccess(final File file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != session) {
                    session.getUpgradeCheckNotifier().onDownloadSuccess(file);
                }
            }
        });
    }

    protected final void notifyError(final Throwable e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != session) {
                    session.getUpgradeCheckNotifier().onDownloadError(e);
                }
            }
        });
    }
}
