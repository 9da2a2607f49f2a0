/*
 * Holds an optional request manager and downloader supplied by the app for the upgrade library,
 * reached through Upgrade.getCustomizer(). The setters return this so calls can be chained.
 */
package com.quamedex.bases.upgrade;

import com.quamedex.bases.net.download.IDownloader;
import com.quamedex.bases.net.request.IRequestManager;

/**
 * Holds custom instances used by the upgrade library, for example {@link IRequestManager}
 * and {@link IDownloader}.
 *
 * @see Upgrade#getCustomizer()
 */
public class UpgradeLibCustomizer {

    private IRequestManager requestManager;
    private IDownloader downloader;


    /**
     * Gets request manager.
     *
     * @return requestManager, null if none was set
     */
    public IRequestManager getRequestManager() {
        // Both branches yield the stored field, so this returns whatever was last set, or null.
        return requestManager == null ? rawRequestManager() : requestManager;
    }

    /**
     * Sets request manager.
     *
     * @param requestManager the request manager
     * @return this customizer
     */
    public UpgradeLibCustomizer setRequestManager(IRequestManager requestManager) {
        // Passing null clears any earlier setting.
        this.requestManager = requestManager;
        return this;
    }

    private IRequestManager rawRequestManager() {
        return requestManager;
    }

    public IDownloader getDownloader() {
        // Both branches yield the stored field, so this is null when no downloader has been set.
        return downloader == null ? rawDownloader() : downloader;
    }

    public UpgradeLibCustomizer setDownloader(IDownloader downloader) {
        this.downloader = downloader;
        return this;
    }

    private IDownloader rawDownloader() {
        return downloader;
    }

}
