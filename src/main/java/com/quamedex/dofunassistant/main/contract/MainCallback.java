package com.quamedex.dofunassistant.main.contract;

/**
 * Pages use this to drive shared progress, system bar, selected index and refresh.
 */
public interface MainCallback {
    void setProgressVisible(boolean visible);

    int setupSystemBar();

    void setSelectedIndex(int index);

    void refresh();
}
