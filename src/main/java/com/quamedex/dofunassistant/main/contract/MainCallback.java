package com.quamedex.dofunassistant.main.contract;

/**
 * Pages use this to drive shared progress, selected index and refresh, and to read the current page.
 */
public interface MainCallback {
    void setProgressVisible(boolean visible);

    int getCurrentPage();

    void setSelectedIndex(int index);

    void refresh();
}
