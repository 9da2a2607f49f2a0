/*
 * Holds one process-wide CommonDownloadWorker; the worker and its listener are created when the
 * class loads, and getWorker hands it out. The listener reacts only to the end of a download. On
 * success it tries to install the APK and broadcasts a dismiss-window action if that works;
 * otherwise it deletes the file and shows a toast. An error also shows a toast, while start,
 * progress and finish are ignored.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.content.Intent;

import com.quamedex.bases.net.download.IDownloader;
import com.quamedex.bases.upgrade.CommonDownloadWorker;
import com.quamedex.bases.upgrade.DownloadWorker;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.Utils;
import com.quamedex.bases.utils.ToastUtil;

import java.io.File;

public class DefaultDownloadWorkerGetter {
    private DefaultDownloadWorkerGetter() {
    }

    private static CommonDownloadWorker worker = new CommonDownloadWorker();

    static {
        worker.setListener(new IDownloader.Listener() {
            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File target) {
                if (Utils.installApk(target)) {
                    Intent intent = new Intent("action.dismiss.window");
                    UpgradeManager.getInstance().getApplication().sendBroadcast(intent);
                } else {
                    target.delete();
                    ToastUtil.showToast(R.string.upgrade_install_update_package_fail);
                }
            }

            @Override
            public void onError(Throwable reason) {
                ToastUtil.showToast(R.string.upgrade_download_failed);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public static DownloadWorker getWorker() {
        return worker;
    }

}
